package net.valleto.prmotion;

import android.os.Bundle;

import net.valleto.factory.LockViewFactory;
import net.valleto.factory.PromotionFactory;
import net.valleto.lockerbase.BaseActivity;
import net.valleto.lockerview.baseview.BaseView;

/**
 * The locker promotion page (LockManager.showPromotionPage): a preview of the lock screen and a
 * button that turns it on.
 */
@BaseActivity.PageName("PROMOTION_PAGE_LOCKER")
public class LockerPromotionActivity extends BaseActivity implements BaseView.ActionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root must be a BaseView, or the cast throws.
        BaseView view = (BaseView) LockViewFactory.inflateToContent(this,
                LockViewFactory.ViewType.PROMOTION_ALL_PREVIEW, PromotionFactory.getLockScreen(this));
        view.setPage(getPage());
        view.setActionListener(this);
    }

    @Override
    public void onClose() {
        // Close ends only this page.
        finish();
    }

    @Override
    public void onBackPress() {
        // Back from the view goes through the activity's own back handling.
        onBackPressed();
    }
}
