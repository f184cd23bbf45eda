/*
 * Callback that OnThemePreviewItemClickListener calls when the active-preview item is tapped.
 */
package com.bralerix.plugin.views.adapters;

public interface OnActiveClickListener {
    void onActiveClick();
}
