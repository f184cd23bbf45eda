package com.bralerix.plugin;

/**
 * The build flags of this theme (hand-written; read directly and by reflection in ThemeManager).
 */
public final class BuildConfig {
    public static final boolean SHOW_AD = true;
    public static final boolean KIKA_OR_PRO = true;
    public static final boolean EMOJI = false;
}
