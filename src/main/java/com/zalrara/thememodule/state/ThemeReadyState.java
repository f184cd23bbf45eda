package com.zalrara.thememodule.state;

/**
 * Ready to apply this package's theme.
 */
public class ThemeReadyState extends ReadyState {
    public ThemeReadyState(String imePkgName) {
        super(imePkgName, "theme");
    }
}
