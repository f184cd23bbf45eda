package net.valleto.lockerview.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.valleto.event.PromotionEvent;
import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.LockConfig;
import net.valleto.lockerbase.R;

/**
 * Root of the promotion pages and of their preview cards: shows its ViewInfo's lock view; close
 * goes to the ActionListener, "set" makes it the lock screen.
 */
public class PromotionView extends BaseView implements View.OnClickListener {

    public PromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either button may be missing from a layout, so each one is checked before the listener
        // is attached.
        for (int id : new int[]{R.id.btn_close, R.id.set_as_locker}) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_as_locker) {
            ViewInfo info = getViewInfo();
            // The chosen wallpaper becomes the lock screen's background (read by
            // PromotionFactory.getWallpaper).
            if (info != null && info.promotionType == PromotionFactory.Promotion.PROMOTION_WALLPAPER.ordinal()) {
                getContext().getSharedPreferences("locker", Context.MODE_PRIVATE).edit()
                        .putString("bg_path", info.mBackgroundUrl).apply();
            }
            // The locker is enabled before the lock screen opens, so LockService locks on the next
            // screen-off.
            LockConfig.setLockerEnabled(true);
            PromotionEvent.openLockScreen(getPage());
        }
        // Both buttons end here; "set" closes the view after applying.
        if (mActionListener != null) {
            mActionListener.onClose();
        }
    }
}
