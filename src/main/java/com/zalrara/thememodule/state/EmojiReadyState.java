package com.zalrara.thememodule.state;

/**
 * Ready to apply this package's emoji.
 */
public class EmojiReadyState extends ReadyState {
    public EmojiReadyState(String imePkgName) {
        super(imePkgName, "emoji");
    }
}
