/*
 * Handles taps on recommended theme items. It passes the item's package name to
 * PackageUtil.gotoGooglePlay with the tag "recommend", then records a tracking event that carries
 * the name, the position and the DataCenter group id.
 */
package com.bralerix.plugin.views.adapters;

import android.os.Bundle;
import android.view.View;

import com.common.track.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;

public class OnThemeItemClickListener implements OnItemClickListener<Item> {
    @Override
    public void onItemClick(View view, int position, Item item) {
        PackageUtil.gotoGooglePlay(App.getContext(), item.pkgName, "recommend");
        Bundle bundle = new Bundle();
        bundle.putString("name", item.pkgName);
        // The position is stored as a string, so 3 becomes "3".
        bundle.putString("position", position + "");
        bundle.putString("groupid", DataCenter.getInstance().groupId);
        // The EMOJI build flag chooses which of the two event names is recorded.
        if (BuildConfig.EMOJI) {
            Tracker.onEvent(App.getContext(), "guess_click", "item_recommend", bundle);
        } else {
            Tracker.onCountEvent(App.getContext(), "theme_recommend_click", bundle);
        }
    }
}
