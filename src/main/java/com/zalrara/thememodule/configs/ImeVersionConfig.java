package com.zalrara.thememodule.configs;

import java.util.HashMap;
import java.util.Map;

/**
 * The keyboards this theme can be applied to, each with the lowest version code that can apply it.
 */
public class ImeVersionConfig {
    /**
     * Package name to the lowest version code that can apply the theme.
     */
    private static final Map<String, Integer> SUPPORT_VERSIONS = new HashMap<>();

    static {
        SUPPORT_VERSIONS.put("com.qisiemoji.inputmethod", 1000);
        SUPPORT_VERSIONS.put("com.emoji.coolkeyboard", 1000);
        SUPPORT_VERSIONS.put("com.emoji.ikeyboard", 1000);
        SUPPORT_VERSIONS.put("com.kikatech.keyboard.emoji.indian", 1000);
        SUPPORT_VERSIONS.put("com.ikeyboard.theme.petal", 1);
        SUPPORT_VERSIONS.put("emoji.keyboard.teclado.FB.insta.whats.snap", 1000);
    }

    /**
     * 0 for a keyboard not listed here (the preloaded ones), -1 for null.
     */
    public static int getSupportVersion(String pkg) {
        // A null package gets -1, which sets it apart from an unlisted one (0).
        if (pkg == null) {
            return -1;
        }
        Integer version = SUPPORT_VERSIONS.get(pkg);
        return version == null ? 0 : version;
    }

    /**
     * Only listed keyboards pass; getSupportVersion's 0 for unlisted ones does not make them
     * supported.
     */
    public static boolean isSupported(String pkg) {
        return pkg != null && SUPPORT_VERSIONS.containsKey(pkg);
    }
}
