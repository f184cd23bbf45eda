/*
 * Routes taps on preview list items. The item whose key equals
 * ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW calls back to the OnActiveClickListener. Any other
 * item has its package passed to PackageUtil.gotoGooglePlay with the tag "preview", and a tracking
 * event is logged for it.
 */
package com.bralerix.plugin.views.adapters;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.common.track.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;

public class OnThemePreviewItemClickListener implements com.mcxtzhang.commonadapter.rv.OnItemClickListener {

    private OnActiveClickListener mOnActiveClick;


    /**
     * The listener is called without a null check, so a non-null one is expected.
     */
    public OnThemePreviewItemClickListener(OnActiveClickListener listener) {
        mOnActiveClick = listener;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object obj, int position) {
        Item item = (Item) obj;
        if (ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
            mOnActiveClick.onActiveClick();
            Tracker.onEvent(App.getContext(), "active_click", "item_preview");
        } else {
            PackageUtil.gotoGooglePlay(App.getContext(), item.pkgName, "preview");

            Bundle bundle = new Bundle();
            bundle.putString("name", item.pkgName);
            // Uses the item's stored mOriginPosition rather than the adapter position passed in.
            bundle.putString("position", item.mOriginPosition + "");
            bundle.putString("groupid", DataCenter.getInstance().groupId);
            if (BuildConfig.EMOJI) {
                Tracker.onEvent(App.getContext(), "guess_click", "item_preview", bundle);
            } else {
                Tracker.onCountEvent(App.getContext(), "theme_banner_click", bundle);
            }
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
        // Long presses are not consumed.
        return false;
    }
}
