package com.zalrara.thememodule.helper;

import android.content.Context;

import com.zalrara.thememodule.configs.ImeVersionConfig;
import com.zalrara.thememodule.models.KeyboardInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Drops the keyboards this theme cannot be applied to (those ImeVersionConfig does not list).
 */
public class KeyboardSupportHelper {
    private final List<KeyboardInfo> mKeyboardInfos;

    public KeyboardSupportHelper(List<KeyboardInfo> keyboardInfos) {
        mKeyboardInfos = keyboardInfos;
    }

    /**
     * Always returns a new list, never null. It keeps the input order and skips null entries and
     * entries with unlisted packages.
     */
    public List<KeyboardInfo> filter(Context context) {
        List<KeyboardInfo> supported = new LinkedList<>();
        if (mKeyboardInfos != null) {
            for (KeyboardInfo info : mKeyboardInfos) {
                if (info != null && ImeVersionConfig.isSupported(info.packageName)) {
                    supported.add(info);
                }
            }
        }
        return supported;
    }
}
