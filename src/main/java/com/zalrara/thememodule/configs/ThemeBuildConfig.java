package com.zalrara.thememodule.configs;

/**
 * What this theme package holds, set once by the app at start (ThemeManager's setIsXXX) and read on
 * every ImeStateManager.getState call.
 */
public class ThemeBuildConfig {
    /**
     * These are static and start with these defaults, so each is read as its default until its
     * setter runs.
     */
    private static boolean THEME = true;
    private static boolean EMOJI = false;
    private static boolean STICKER = false;
    private static boolean SOUND = false;
    private static boolean KIKA_OR_PRO = true;
    private static boolean SUPER_THEME = false;

    public static boolean isTHEME() {
        return THEME;
    }

    public static void setTHEME(boolean theme) {
        THEME = theme;
    }

    public static boolean isEMOJI() {
        return EMOJI;
    }

    public static void setEMOJI(boolean emoji) {
        EMOJI = emoji;
    }

    public static boolean isSTICKER() {
        return STICKER;
    }

    public static void setSTICKER(boolean sticker) {
        STICKER = sticker;
    }

    public static boolean isSOUND() {
        return SOUND;
    }

    public static void setSOUND(boolean sound) {
        SOUND = sound;
    }

    public static boolean isKikaOrPro() {
        return KIKA_OR_PRO;
    }

    public static void setKikaOrPro(boolean kikaOrPro) {
        KIKA_OR_PRO = kikaOrPro;
    }

    /**
     * Only stored; this class reads it nowhere.
     */
    public static void setSuperTheme(boolean superTheme) {
        SUPER_THEME = superTheme;
    }
}
