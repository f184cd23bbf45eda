package net.valleto.prmotion;

import android.os.Bundle;
import android.view.ViewGroup;

import net.valleto.AdProxy;
import net.valleto.factory.LockViewFactory;
import net.valleto.factory.PromotionFactory;
import net.valleto.lockerbase.BaseActivity;
import net.valleto.lockerbase.R;
import net.valleto.lockerview.baseview.BaseView;

/**
 * The lock ad page (LockManager.showLockAd): the lock screen's look with an ad and a button that
 * turns the lock screen on.
 */
@BaseActivity.PageName("PROMOTION_PAGE_LOCK_BACK")
public class LockerAdActivity extends BaseActivity implements BaseView.ActionListener {

    private AdProxy mAdProxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root must be a BaseView, or the cast throws.
        BaseView view = (BaseView) LockViewFactory.inflateToContent(this,
                LockViewFactory.ViewType.PROMOTION_LOCK_BACK, PromotionFactory.getLockScreen(this));
        view.setPage(getPage());
        view.setActionListener(this);
        mAdProxy = new AdProxy();
        // The container is looked up only after inflateToContent has put the layout in place.
        mAdProxy.fill((ViewGroup) findViewById(R.id.ads_container), this, null);
    }

    @Override
    protected void onDestroy() {
        // mAdProxy is always set in onCreate, so it is non-null here.
        mAdProxy.resetToInitStep();
        super.onDestroy();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onBackPress() {
        // Back from the lock view goes through the activity's own back handling.
        onBackPressed();
    }
}
