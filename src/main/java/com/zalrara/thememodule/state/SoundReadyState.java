package com.zalrara.thememodule.state;

/**
 * Ready to apply this package's sound.
 */
public class SoundReadyState extends ReadyState {
    /**
     * Broadcasts "sound" as theme_type.
     */
    public SoundReadyState(String imePkgName) {
        super(imePkgName, "sound");
    }
}
