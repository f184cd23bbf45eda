package net.valleto.prmotion;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.List;

import net.valleto.factory.LockViewFactory;
import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.BaseActivity;
import net.valleto.lockerbase.R;
import net.valleto.lockerview.baseview.BaseView;

/**
 * The wallpaper page (LockManager.showAdPage): five wallpapers, each a small lock screen preview
 * that can be set as the lock screen.
 */
@BaseActivity.PageName("PROMOTION_PAGE_WALLPAPER")
public class WallpaperPromotionActivity extends BaseActivity implements BaseView.ActionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must hold at least one entry: the first feeds the large view, and get(0) throws
        // on an empty list.
        List<ViewInfo> wallpapers = PromotionFactory.getWallpapers();
        BaseView view = (BaseView) LockViewFactory.inflateToContent(this,
                LockViewFactory.ViewType.PROMOTION_ALL, wallpapers.get(0));
        view.setPage(getPage());
        view.setActionListener(this);
        ViewGroup list = (ViewGroup) findViewById(R.id.list_container);
        // Every wallpaper, the first included, also gets a small preview in the list.
        for (ViewInfo info : wallpapers) {
            BaseView preview = (BaseView) LockViewFactory.inflate(this, LockViewFactory.ViewType.PROMOTION_PREVIEW, info);
            preview.setPage(getPage());
            // All previews report to this activity, so close from any of them finishes the page.
            preview.setActionListener(this);
            // Each preview gets the fixed pixel size from the dimensions, whatever the list would
            // give it.
            list.addView(preview, getResources().getDimensionPixelSize(com.ikeyboard.theme.funnydental.R.dimen.lock_preview_width),
                    getResources().getDimensionPixelSize(com.ikeyboard.theme.funnydental.R.dimen.lock_preview_height));
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onBackPress() {
        onBackPressed();
    }
}
