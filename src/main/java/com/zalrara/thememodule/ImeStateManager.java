package com.zalrara.thememodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;

import com.zalrara.thememodule.configs.ImeVersionConfig;
import com.zalrara.thememodule.configs.ThemeBuildConfig;
import com.zalrara.thememodule.helper.KeyboardSupportHelper;
import com.zalrara.thememodule.models.KeyboardInfo;
import com.zalrara.thememodule.state.EmojiReadyState;
import com.zalrara.thememodule.state.EmptyState;
import com.zalrara.thememodule.state.InactiveState;
import com.zalrara.thememodule.state.LowVersionState;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.SoundReadyState;
import com.zalrara.thememodule.state.State;
import com.zalrara.thememodule.state.StickerReadyState;
import com.zalrara.thememodule.state.ThemeReadyState;
import com.zalrara.thememodule.utils.PackageUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A process-wide singleton that picks one target keyboard package and maps it to a State.
 */
public class ImeStateManager {

    private static ImeStateManager sInstance;

    public static synchronized ImeStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImeStateManager();
        }
        return sInstance;
    }

    private List<KeyboardInfo> keyboardInfos;

    private static boolean filtered = false;
    private String mTargetPackageName;

    private ImeStateManager() {
    }

    /**
     * Sorts the caller's list in place by descending priority, so the highest priority is tried
     * first when picking a target.
     */
    public void setKeyboardInfos(List<KeyboardInfo> keyboardInfos) {
        this.keyboardInfos = keyboardInfos;
        if (null != this.keyboardInfos && keyboardInfos.size() >= 2) {
            Collections.sort(this.keyboardInfos, new Comparator<KeyboardInfo>() {
                public int compare(KeyboardInfo first, KeyboardInfo second) {
                    if (first.priority > second.priority) {
                        return -1;
                    } else if (first.priority < second.priority) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * mTargetPackageName is kept across calls and only set while it is null, so a target picked
     * once stays unless the loop finds the currently active keyboard.
     */
    public State getState(Context context) {
        if (keyboardInfos == null || keyboardInfos.size() == 0) {
            setDefaultKeyboardInfos();
        }
        filterKeyboards(context);
        // The filter can remove every entry, even the defaults, which gives an empty state.
        if (keyboardInfos == null || keyboardInfos.isEmpty()) {
            return new EmptyState("");
        }
        String activatedIMEPackageName = PackageUtils.getActivatedIMEPackageName(context);
        //默认选中已安装的键盘中优先级最高的那个，如果当前启用的键盘在列表里，就覆盖它
        for (KeyboardInfo keyboardInfo : keyboardInfos) {
            if (!PackageUtils.isPackageInstalled(context, keyboardInfo.packageName)) {
                continue;
            }
            //非主题包时跳过 petal
            if (!ThemeBuildConfig.isTHEME() && keyboardInfo.packageName.equals("com.ikeyboard.theme.petal")) {
                continue;
            }

            if (null == mTargetPackageName) {
                mTargetPackageName = keyboardInfo.packageName;
            }

            if (keyboardInfo.packageName.equals(activatedIMEPackageName)) {
                //如果当前启用的键盘在列表里，就优先使用当前的键盘
                mTargetPackageName = keyboardInfo.packageName;
                break;
            }

        }
        //没有找到可用的键盘时，依次尝试内置键盘、未启用的键盘，否则为未安装
        if (mTargetPackageName == null) {
            //如果当前启用的键盘是三方包内置的，也可以使用
            if (isPreloadPkg(activatedIMEPackageName)) {
                mTargetPackageName = activatedIMEPackageName;
            } else {
                List<InputMethodInfo> imeInfos = PackageUtils.getIMEList(context);
                String enabledPreloadIme = "";
                if (null != imeInfos) {
                    enabledPreloadIme = PackageUtils.getHitIMEPreloadPkgName(context, imeInfos);
                }
                if (TextUtils.isEmpty(enabledPreloadIme)) {
                    String unEnabledIme = PackageUtils.getUnEnabledImePkgName(context);
                    if (!TextUtils.isEmpty(unEnabledIme)) {
                        mTargetPackageName = unEnabledIme;
                        return new InactiveState(mTargetPackageName);
                    }
                    //键盘列表中的全部未安装
                    return new NotInstalledState(keyboardInfos.get(0).packageName);
                } else {
                    mTargetPackageName = enabledPreloadIme;
                }

            }
        }

        // A target that is installed but below its configured minimum version takes precedence
        // over the active or ready checks.
        if (PackageUtils.getPackageVersion(context, mTargetPackageName) < ImeVersionConfig.getSupportVersion(mTargetPackageName)) {
            return new LowVersionState(mTargetPackageName);
        }
        // The target is ready only when it is the active IME. The ready state then depends on the
        // build flags in this order: theme, emoji, sticker, sound.
        return !mTargetPackageName.equals(activatedIMEPackageName)
                ? new InactiveState(mTargetPackageName)
                : ThemeBuildConfig.isTHEME() ? new ThemeReadyState(mTargetPackageName)
                : ((ThemeBuildConfig.isEMOJI() ? new EmojiReadyState(mTargetPackageName) :
                (ThemeBuildConfig.isSTICKER() ? new StickerReadyState(mTargetPackageName) :
                        (ThemeBuildConfig.isSOUND() ? new SoundReadyState(mTargetPackageName) : new EmptyState(null)))));
    }

    public boolean isPreloadPkg(String targetPackageName) {
        return !TextUtils.isEmpty(targetPackageName) && ("com.mediatek.inputmethod.framework".equals(targetPackageName) || "com.guli.inputmethod".equals(targetPackageName) || "com.suinitt.inputmethod".equals(targetPackageName) || isGeneralPreloadPkg(targetPackageName));
    }

    private boolean isGeneralPreloadPkg(String targetPackageName) {
        // Matches names like com.xqisiemoji.inputmethod but excludes the main
        // com.qisiemoji.inputmethod package itself.
        return !TextUtils.isEmpty(targetPackageName) && (targetPackageName.startsWith("com.") && targetPackageName.endsWith("qisiemoji.inputmethod") && !targetPackageName.equals("com.qisiemoji.inputmethod"));
    }

    private void filterKeyboards(Context context) {
        Log.e("ImeStateManager", "filterKeyboards  " + !filtered);
        Log.e("ImeStateManager", "filterKeyboards  " + !filtered);
        keyboardInfos = new KeyboardSupportHelper(keyboardInfos).filter(context);
        Log.e("ImeStateManager", "filterKeyboards  " + keyboardInfos.size());
    }

    /**
     * Priority counts down from pkgs.length, so the first package listed gets the highest value,
     * e.g. 6 down to 1 for the six-entry list.
     */
    private void setDefaultKeyboardInfos() {
        filtered = false;
        Log.e("ImeStateManager", "new keyboards Info");
        String[] pkgs;
        if (ThemeBuildConfig.isKikaOrPro()) {
            pkgs = new String[]{"com.qisiemoji.inputmethod", "com.emoji.coolkeyboard", "com.emoji.ikeyboard", "com.kikatech.keyboard.emoji.indian", "com.ikeyboard.theme.petal", "emoji.keyboard.teclado.FB.insta.whats.snap"};
        } else {
            pkgs = new String[]{"com.emoji.ikeyboard", "emoji.keyboard.teclado.FB.insta.whats.snap"};
        }

        keyboardInfos = new LinkedList<>();
        for (int i = 0; i < pkgs.length; i++) {
            KeyboardInfo info = new KeyboardInfo();
            info.priority = pkgs.length - i;
            info.packageName = pkgs[i];
            keyboardInfos.add(info);
        }
    }


    /**
     * Overwrites keyboardInfos with the defaults, which drops any list given through
     * setKeyboardInfos. An installed IME that is both a default and a preload package is appended
     * twice.
     */
    public String getKikaIMEName(Context context) {

        setDefaultKeyboardInfos();
        StringBuilder sb = new StringBuilder("");
        List<InputMethodInfo> imeInfos = PackageUtils.getIMEList(context);
        if (imeInfos != null && !imeInfos.isEmpty()) {
            for (InputMethodInfo info : imeInfos) {
                if (!TextUtils.isEmpty(info.getPackageName())) {
                    for (KeyboardInfo keyboardInfo : keyboardInfos) {
                        if (info.getPackageName().equals(keyboardInfo.packageName)) {
                            sb.append(info.getPackageName());
                            sb.append(",");
                        }
                    }
                    if (!"com.qisiemoji.inputmethod".equals(info.getPackageName())) {
                        if (isPreloadPkg(info.getPackageName())) {
                            sb.append(info.getPackageName());
                            sb.append(",");
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    public String getTargetPackageName() {
        return mTargetPackageName;
    }
}
