package com.zalrara.thememodule;

import static com.zalrara.thememodule.Keyboards.COOL;
import static com.zalrara.thememodule.Keyboards.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalrara.thememodule.configs.ThemeBuildConfig;
import com.zalrara.thememodule.models.KeyboardInfo;
import com.zalrara.thememodule.state.EmojiReadyState;
import com.zalrara.thememodule.state.EmptyState;
import com.zalrara.thememodule.state.InactiveState;
import com.zalrara.thememodule.state.LowVersionState;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.State;
import com.zalrara.thememodule.state.ThemeReadyState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeStateManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each new Keyboards clears the singleton, so getInstance here rebuilds it from that setup.
     */
    private State state() {
        return ImeStateManager.getInstance().getState(context);
    }

    private static void assertState(Class<?> type, String pkg, State state) {
        assertTrue(state.getClass().getSimpleName(), type.isInstance(state));
        assertEquals(pkg, state.getImePkgName());
    }

    @Test
    public void highestPriorityInstalledKeyboardIsTargetedUnlessAnotherListedOneIsActive() throws Exception {
        // With both installed and neither enabled, MAIN is chosen over COOL, so MAIN ranks higher.
        new Keyboards().install(COOL, 2000).install(MAIN, 2000);
        assertState(InactiveState.class, MAIN, state());

        // A listed keyboard that is the default wins over the higher-ranked one and is ready.
        new Keyboards().install(COOL, 2000).install(MAIN, 2000).makeDefault(COOL);
        assertState(ThemeReadyState.class, COOL, state());
    }

    @Test
    public void noKeyboardMeansTheFirstListedIsToInstall() throws Exception {
        new Keyboards();
        // With nothing installed, the target is MAIN, the first listed.
        assertState(NotInstalledState.class, MAIN, state());
    }

    @Test
    public void keyboardBelowItsSupportedVersionIsLow() throws Exception {
        // Version 999 is below what MAIN supports; 2000 is enough in the other tests.
        new Keyboards().install(MAIN, 999).makeDefault(MAIN);
        assertState(LowVersionState.class, MAIN, state());
    }

    @Test
    public void preloadKeyboardsAreUsedWhenNoListedOneIsInstalled() throws Exception {
        new Keyboards().install("com.guli.inputmethod", 1).makeDefault("com.guli.inputmethod");
        assertState(ThemeReadyState.class, "com.guli.inputmethod", state());

        // Enabled but not default gives InactiveState, and so does only installed.
        new Keyboards().install("com.abqisiemoji.inputmethod", 1).enable("com.abqisiemoji.inputmethod");
        assertState(InactiveState.class, "com.abqisiemoji.inputmethod", state());

        new Keyboards().install("com.suinitt.inputmethod", 1);
        assertState(InactiveState.class, "com.suinitt.inputmethod", state());
    }

    @Test
    public void listWithNoSupportedKeyboardGivesTheEmptyState() throws Exception {
        new Keyboards().install(MAIN, 2000).makeDefault(MAIN);
        KeyboardInfo unsupported = new KeyboardInfo();
        unsupported.packageName = "com.unsupported.keyboard";
        List<KeyboardInfo> online = new ArrayList<>();
        online.add(unsupported);
        // Replacing the list with one naming no installed package gives EmptyState, even though
        // MAIN is the default.
        ImeStateManager.getInstance().setKeyboardInfos(online);
        assertTrue(state() instanceof EmptyState);
    }

    @Test
    public void emojiBuildGetsTheEmojiReadyState() throws Exception {
        new Keyboards().install(MAIN, 2000).makeDefault(MAIN);
        // ThemeBuildConfig flags are static, so they are restored in finally for the tests after
        // this one.
        ThemeBuildConfig.setTHEME(false);
        ThemeBuildConfig.setEMOJI(true);
        try {
            assertState(EmojiReadyState.class, MAIN, state());
        } finally {
            ThemeBuildConfig.setTHEME(true);
            ThemeBuildConfig.setEMOJI(false);
        }
    }
}
