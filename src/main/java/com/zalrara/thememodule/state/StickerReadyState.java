package com.zalrara.thememodule.state;

/**
 * Ready to apply this package's sticker.
 */
public class StickerReadyState extends ReadyState {
    public StickerReadyState(String imePkgName) {
        super(imePkgName, "sticker");
    }
}
