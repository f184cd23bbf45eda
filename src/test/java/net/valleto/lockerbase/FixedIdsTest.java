package net.valleto.lockerbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FixedIdsTest {

    @Test
    public void committedIdsReachTheBuiltResources() {
        View dialog = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.lock_screen_switch_dialog, null);
        // Both dialog button ids must resolve in the inflated layout.
        assertNotNull(dialog.findViewById(R.id.btn_positive));
        assertNotNull(dialog.findViewById(R.id.btn_negative));
        // app_name must give the same text through both modules' R classes.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.ikeyboard.theme.funnydental.R.string.app_name),
                RuntimeEnvironment.getApplication().getString(com.zalrara.thememodule.R.string.app_name));
    }
}
