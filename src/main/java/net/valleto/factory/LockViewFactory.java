/*
 * Inflates lock-screen and promotion layouts chosen by ViewType and gives each resulting BaseView
 * its ViewInfo, either as a detached view or as an activity's content. The layout is picked by the
 * enum's ordinal, so layoutRes and the ViewType constants must keep the same order and length.
 */
package net.valleto.factory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerview.baseview.BaseView;

public class LockViewFactory {

    /**
     * The last two entries are the same layout, so PROMOTION_ALL_PREVIEW and PROMOTION_ALL inflate
     * identical views.
     */
    public static int[] layoutRes = new int[]{
            R.layout.promotion_lock_screen,
            R.layout.promotion_preview_view_small,
            R.layout.promotion_lock_back,
            R.layout.promotion_all_bottom,
            R.layout.promotion_all_bottom
    };

    public static View inflate(Context context, ViewType type, ViewInfo info) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's root must be a BaseView or this cast throws; info is not checked for null
        // here.
        BaseView lockview = (BaseView) inflater.inflate(layoutRes[type.ordinal()], null);
        lockview.setViewInfo(info);
        return lockview;
    }

    public static View inflateToContent(Activity act, ViewType type, ViewInfo info) {
        BaseView lockview = null;
        if (act != null && info != null) {
            // The chosen layout needs a BaseView with id root; a null act or info skips everything
            // and returns null.
            act.setContentView(layoutRes[type.ordinal()]);
            lockview = (BaseView) act.findViewById(R.id.root);
            lockview.setViewInfo(info);
        }
        return lockview;
    }

    public enum ViewType {
        LOCK_SCREEN,
        PROMOTION_PREVIEW,
        PROMOTION_LOCK_BACK,
        PROMOTION_ALL_PREVIEW,
        PROMOTION_ALL
    }
}
