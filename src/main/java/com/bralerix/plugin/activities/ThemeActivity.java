/*
 * Runs the fullscreen home screen of a keyboard theme app: a swipeable stack of theme preview
 * cards, a horizontal list of recommended themes, a bottom banner ad and a bottom button that
 * either runs the activation flow or opens a store page. ThemePresenter loads the data and reports
 * back through onPreviewItemLoadSuccess and onRecommendDataLoadSuccess. Each swipe updates
 * mCurrentPreviewItem, which sets the bottom button's label and action. mShowAlert,
 * mActiveActionState and mActiveActionFlag carry state from onNewIntent, onBackPressed and
 * onActiveClick into onStart and onResume to decide whether a main ad is shown. onCreate registers
 * an online-config receiver, and onDestroy removes it.
 */
package com.bralerix.plugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.NotInstalledState;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.back.BackAd;
import com.bralerix.plugin.config.OnlineConfigManager;
import com.bralerix.plugin.guide.GuideHelper;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.managers.StateManager;
import com.bralerix.plugin.rate.RateHelper;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.state.ReadyState;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.state.ThemeReadyState;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.ui.observe.SwipeStateListener;
import com.bralerix.plugin.ui.presenter.ThemePresenter;
import com.bralerix.plugin.ui.swipe.SwipeActionManager;
import com.bralerix.plugin.views.adapters.OnActiveClickListener;
import com.bralerix.plugin.views.adapters.OnItemClickListener;
import com.bralerix.plugin.views.adapters.OnThemeItemClickListener;
import com.bralerix.plugin.views.adapters.OnThemePreviewItemClickListener;
import com.bralerix.plugin.views.adapters.SpacesItemDecoration;
import com.bralerix.plugin.views.adapters.ThemePreviewAdapter;
import com.bralerix.plugin.views.adapters.ThemeRecommendAdapter;
import com.bralerix.plugin.views.swipecard.CardConfig;
import com.bralerix.plugin.views.swipecard.OnSwipeListener;
import com.bralerix.plugin.views.swipecard.OverLayCardLayoutManager;
import com.bralerix.plugin.views.swipecard.SwipeCallback;
import com.elrotix.app.LOG;
import com.elrotix.app.ElroTix;
import com.elrotix.app.models.PushMsgContentElroTixList;

import im.amomo.loading.LoadingIndicatorView;

import java.util.LinkedList;
import java.util.List;

import net.valleto.lockerbase.LockConfig;

/**
 * Home page
 */
@BaseActivity.PageName("page_main")
public class ThemeActivity extends BaseActivity implements View.OnClickListener, OnPreviewModelChangeListener, OnRecommendDataChangeListener, OnActiveClickListener {

    private RecyclerView mThemePreviewListView;
    private RecyclerView mThemeRecommendListView;
    private LoadingIndicatorView mThemeRecommendLoading;
    private TextView mMore;
    private ViewStubCompat mGuideContainer;
    private ThemePreviewAdapter mPreviewAdapter;
    private ThemeRecommendAdapter mRecommendAdapter;
    private FrameLayout mAdContainer;
    private OnItemClickListener mThemeItemClickListener;
    private AdView mAdView;

    private View mContentView;

    private OnSwipeListener mOnSwipeListener;
    /**
     * Card the user is looking at, updated on each swipe; while null it counts as the
     * active-preview card, so the button acts as "activate".
     */
    private Item mCurrentPreviewItem;
    private TextView mActive;
    /**
     * One-shot flag read and cleared by onStart; while true, the next start skips the main ad.
     */
    private boolean mShowAlert = false;
    private boolean mPreviewLoaded = false;
    private ThemePresenter mThemePresenter;
    private SwipeActionManager mSwipeActionManager;
    private SwipeStateListener mSwipeStateListener;
    private SwipeCallback<Item> mSwipeCallback;
    /**
     * State returned by the last activation click, with the flag its action() returned; onStart
     * and onResume check them for an ad shown during activation.
     */
    private State mActiveActionState;
    private int mActiveActionFlag;
    private BackAd mBackAd;
    /**
     * Stays false until a showMainAd call with true succeeds, so the first-time variant is tried
     * again on each start until one ad is shown.
     */
    private boolean mFirstShowBrandAd;
    private ImageView mLockPromotionIcon;
    private BroadcastReceiver mOnlineConfigReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Root view kept in a field so ElroTix.show in onNewIntent can attach to it.
        mContentView = LayoutInflater.from(this).inflate(R.layout.main_theme, null);
        setContentView(mContentView);
        // Init Views
        mActive = (TextView) findViewById(R.id.btn_active);
        // setBannerAd adds the AdView at child index 1, so this container must already hold at
        // least one child.
        mAdContainer = (FrameLayout) findViewById(com.google.android.gms.R.id.ad_container);
        mThemeRecommendListView = (RecyclerView) findViewById(R.id.theme_item_recommend);
        mThemeRecommendLoading = (LoadingIndicatorView) findViewById(R.id.theme_item_loading);
        mThemePreviewListView = (RecyclerView) findViewById(R.id.theme_item_preview);
        mMore = (TextView) findViewById(R.id.more_theme);
        mGuideContainer = (ViewStubCompat) findViewById(R.id.guide);
        mLockPromotionIcon = (ImageView) findViewById(R.id.promotion_locker);
        mThemeItemClickListener = new OnThemeItemClickListener();

        // The swipe listener and SwipeActionManager must exist before any preview list with more
        // than one item reaches setPreviewAdapter, because that list's SwipeCallback captures
        // mOnSwipeListener.
        setSwipeListener();

        // Initialize Data
        mThemePresenter = new ThemePresenter(this, this);
        // Creates mAdView here, so onPostCreate has a view to load the banner into.
        setBannerAd();
        setBtnBottom();
        setBtnMoreTheme();

        setRecommendThemesLayout();
        setPreviewThemesLayout();

        showGuide();

        //  lock screen promotion icon
        LockPromotionManager.processLockPromotionIcon(mLockPromotionIcon);

        // Processes the launch intent through the same path as later intents, so a ElroTix
        // launch also sets mShowAlert before the first onStart.
        onNewIntent(getIntent());

        // Scheduling can throw SecurityException; catching it lets creation go on without the
        // notification.
        try {
            ActiveNotificationService.trySchedule();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        mBackAd = new BackAd(this);
        mBackAd.attach();

        // The receiver is registered before updateConfig runs, so an update broadcast sent after
        // the fetch can reach it.
        registerOnlineConfigNotify();
        OnlineConfigManager.getInstance().updateConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without an installed keyboard, go back to the splash page.
        if (ImeStateManager.getInstance().getState(this) instanceof NotInstalledState) {
            // CLEAR_TOP with NEW_TASK reopens the splash page, and finish removes this page from
            // the back stack.
            Intent backIntent = new Intent(this, SplashActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(backIntent);
            finish();
            return;
        }

        // While an activation action reports that an ad was shown, the start skips all main-ad
        // logic; onResume then reports the ad to the state and replaces the flag, so later starts
        // run the ad logic again.
        if (mActiveActionState != null && (mActiveActionFlag == ReadyState.ACTION_AD_SHOWN
                || mActiveActionFlag == ThemeReadyState.ACTION_AD_SHOWN_THEME)) {
            return;
        }

        // mShowAlert acts as a one-shot suppression: when set (by a ElroTix intent, a handled
        // back press or a shown brand ad), this start skips the main ad and clears the flag, so
        // the next start may show one again.
        if (!mShowAlert) {
            // Example: on the first start showMainAd(null, true) returns true, which sets both
            // flags; the second start only clears mShowAlert; the third calls showMainAd(null,
            // false).
            if (!mFirstShowBrandAd) {
                mFirstShowBrandAd = AdManager.getInstance().showMainAd(null, true);
                mShowAlert = mFirstShowBrandAd;
            } else {
                mShowAlert = AdManager.getInstance().showMainAd(null, false);
            }
        } else {
            mShowAlert = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActiveActionState != null
                && (mActiveActionFlag == ReadyState.ACTION_AD_SHOWN
                || mActiveActionFlag == ThemeReadyState.ACTION_AD_SHOWN_THEME)) {
            // Tells the activation state its ad was shown, then overwrites the flag so this branch
            // and the early return in onStart run only once per action.
            mActiveActionState.onAdShown();
            mActiveActionFlag = 146;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // 预加载一批广告
        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(), mAdView,
                null);
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_active.ordinal(), null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents whose "openType" extra equals "ElroTix" are handled; any other value, or a
        // missing one, leaves mShowAlert unchanged.
        if (intent != null) {
            String openType = intent.getStringExtra("openType");
            if (!TextUtils.isEmpty(openType)) {
                if ("ElroTix".equals(openType)) {
                    // Defaults to true, so a ElroTix open without the extra suppresses the next
                    // main ad.
                    mShowAlert = intent.getBooleanExtra("showAlert", true);
                    // The "data" extra is parsed with the shared Gson instance into a
                    // PushMsgContentElroTixList, which ElroTix.show renders over the content view.
                    String jsonString = intent.getStringExtra("data");
                    ElroTix.show(this, DataCenter.getInstance().getGson().fromJson(jsonString, PushMsgContentElroTixList.class), mContentView);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Unbinding stops the presenter's load callbacks from reaching a destroyed page.
        mThemePresenter.unbind();
        mBackAd.detach();
        unrigisterOnlineBroadcastReceiver();

        if (mLockPromotionIcon != null) {
            mLockPromotionIcon.clearAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        Tracker.onEvent(getApplicationContext(), "back_click");
        // When BackAd handles the press, the page stays open and mShowAlert is set, so the next
        // onStart skips the main ad.
        if (!mBackAd.onBackPressed(ImeStateManager.getInstance()
                .getTargetPackageName())) {
            super.onBackPressed();
        } else {
            mShowAlert = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_active:
                onBtnBottomClicked();
                break;
            case R.id.more_theme:
            case R.id.btn_more_drawable_right:
                onMoreThemeClick();
                break;
            case R.id.theme_preview_reset:
                onThemeResetClick();
                break;
        }
    }

    public void onThemeResetClick() {
        // Builds a new preview list from the adapter's current data, sizes CardConfig to it and
        // resets the button to "activate"; the list must not be empty, since its last element
        // becomes the current card.
        List<Item> refreshData = mThemePresenter.resetPreviewData(mPreviewAdapter.getDatas());
        CardConfig.initConfig(this, refreshData.size());
        setPreviewAdapter(refreshData);
        mCurrentPreviewItem = refreshData.get(refreshData.size() - 1);
        setBtnAsActive();
        Tracker.onEvent(this, "theme_reset");
    }

    public void setBannerAd() {
        // The view has no ad unit yet; onPostCreate loads a banner into it. Gravity.BOTTOM pins it
        // to the container's bottom edge.
        mAdView = new AdView(getBaseContext());
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mAdContainer.addView(mAdView, 1, rl);
    }

    private void setSwipeListener() {
        setSwipeState();

        mOnSwipeListener = new OnSwipeListener() {
            @Override
            public void onSwipe(int position, Item nextTarget, int swipeType, RecyclerView.ViewHolder holder) {
                // Button changes by transition: active to theme shows "download" and logs the
                // banner view; theme to theme only logs; theme to active shows "activate"; active
                // to active changes nothing.
                if (isActiveItem(mCurrentPreviewItem) && !isActiveItem(nextTarget)) {
                    LOG.e("setBtnAsDownload");
                    setBtnAsDownload();
                    // Banner-view tracking is skipped in builds where BuildConfig.EMOJI is true.
                    if (!BuildConfig.EMOJI) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", nextTarget.pkgName);
                        bundle.putString("position", nextTarget.mOriginPosition + "");
                        bundle.putString("groupid", DataCenter.getInstance().groupId);
                        Tracker.onCountEvent(App.getContext(), "theme_banner_show", bundle);
                    }
                } else if (!isActiveItem(mCurrentPreviewItem)) {
                    if (!isActiveItem(nextTarget)) {
                        if (!BuildConfig.EMOJI) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", nextTarget.pkgName);
                            bundle.putString("position", nextTarget.mOriginPosition + "");
                            bundle.putString("groupid", DataCenter.getInstance().groupId);
                            Tracker.onCountEvent(App.getContext(), "theme_banner_show", bundle);
                        }
                    } else {
                        LOG.e("setBtnAsActive");
                        setBtnAsActive();
                    }
                }
                // The action manager receives the previous card before mCurrentPreviewItem moves
                // to nextTarget, so this order must be kept.
                mSwipeActionManager.onSwipe(position, mCurrentPreviewItem, nextTarget, swipeType, holder);
                mCurrentPreviewItem = nextTarget;
                Tracker.onEvent(getApplicationContext(), "rotation_slide");
            }

            @Override
            public void onFling(double x, int position, Item nextTarget, int swipeType, RecyclerView.ViewHolder holder) {
                mSwipeActionManager.onFling(x, position, mCurrentPreviewItem, nextTarget, swipeType, holder);
            }
        };
    }

    private boolean isActiveItem(Item item) {
        // An item is the activation card when its key equals the string
        // "VIEW_TYPE_ACTIVE_PREVIEW"; getEmptyItem sets that key from ThemePreviewAdapter's
        // constant.
        return item != null ? "VIEW_TYPE_ACTIVE_PREVIEW".equals(item.key) : true;
    }

    private void setBtnBottom() {
        mActive.setOnClickListener(this);
        setBtnAsActive();
    }

    private void setBtnAsActive() {
        mActive.setText(R.string.activate_theme);
        mActive.setBackgroundResource(R.drawable.btn_active);
        mActive.setTextColor(getResources().getColor(R.color.active_text_color));
    }

    private void setBtnAsDownload() {
        mActive.setText(R.string.download);
        mActive.setTextColor(getResources().getColor(R.color.download_text_color));
        mActive.setBackgroundResource(R.drawable.btn_preview_download);
    }

    private void onThemeItemClick(Item item) {
        if (item != null) {
            // A null item opens nothing; otherwise its package's store page opens with the
            // "bottom_button" source tag.
            PackageUtil.gotoGooglePlay(getApplicationContext(), item.pkgName, "bottom_button");
        }
    }

    private void showGuide() {
        new GuideHelper().show(mGuideContainer);
    }

    private void setBtnMoreTheme() {
        mMore.setOnClickListener(this);
    }

    private void setRecommendThemesLayout() {
        // Span count 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        mThemeRecommendListView.setLayoutManager(layoutManager);
        mThemeRecommendListView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.theme_item_margin)));
    }

    private void setRecommendThemesData(List<Item> recommendDatas) {
        // A null or empty list keeps the loading indicator visible and returns early, leaving any
        // earlier adapter in place.
        if (recommendDatas == null || recommendDatas.size() == 0) {
            mThemeRecommendLoading.setVisibility(View.VISIBLE);
            return;
        }

        mRecommendAdapter = new ThemeRecommendAdapter();
        mRecommendAdapter.setItems(recommendDatas);
        mThemeRecommendListView.setAdapter(mRecommendAdapter);
        mRecommendAdapter.setOnItemClickListener(mThemeItemClickListener);

        mThemeRecommendLoading.setVisibility(View.GONE);
    }

    private void setPreviewThemesLayout() {
        OverLayCardLayoutManager layoutManager =
                new OverLayCardLayoutManager();
        mThemePreviewListView.setLayoutManager(layoutManager);
        mThemePreviewListView.addItemDecoration(new SpacesItemDecoration(
                (int) getResources().getDimension(R.dimen.theme_item_preview_margin)));
        // Until real data arrives, the stack shows one placeholder activation card.
        if (!mPreviewLoaded) {
            setPreviewThemesData();
        }
    }

    private void setPreviewThemesData() {
        // One placeholder card, with CardConfig sized to that single item.
        List<Item> items = new LinkedList<>();
        items.add(getEmptyItem());
        CardConfig.initConfig(this, items.size());
        setPreviewAdapter(items);
    }

    /**
     * The adapter is created once, on the first call; later calls only swap its data.
     */
    private synchronized void setPreviewAdapter(List<Item> items) {
        LOG.e("preview data");
        if (mPreviewAdapter == null) {
            mPreviewAdapter = new ThemePreviewAdapter(getApplicationContext(), items, R.layout.item_theme_preview);
            mThemePreviewListView.setAdapter(mPreviewAdapter);

            mPreviewAdapter.setOnItemClickListener(new OnThemePreviewItemClickListener(this));
        }
        LOG.e(items.size());
        mPreviewAdapter.setDatas(items);
        // Swipe handling is attached only once there are at least two cards, so the lone
        // placeholder cannot be swiped away.
        if (items.size() > 1) {
            setPreviewLayoutCallback(items, mPreviewAdapter);
        }
        mPreviewAdapter.notifyDataSetChanged();
    }

    private void setPreviewLayoutCallback(List<Item> items, CommonAdapter<Item> adapter) {
        // An ItemTouchHelper is attached only on the first call; later lists go to the existing
        // callback through updateData, so helpers do not stack up on the RecyclerView.
        if (mSwipeCallback == null) {
            LOG.e("preview data");
            mSwipeCallback = new SwipeCallback<>(mThemePreviewListView, adapter, items, mOnSwipeListener);
            new ItemTouchHelper(mSwipeCallback).attachToRecyclerView(mThemePreviewListView);
        } else {
            LOG.e("update data");
            mSwipeCallback.updateData(items);
        }
    }

    private void setSwipeState() {
        // Listener and manager are created only when null, so repeated calls reuse one
        // SwipeActionManager.
        if (mSwipeStateListener == null) {
            mSwipeStateListener = new SwipeStateListener() {
                @Override
                public void onSwipe(int position) {

                }

                @Override
                public void onFling(double x, int position) {
                    switch (position) {
                        case 291:
                            break;
                        case 292:
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        if (mSwipeActionManager == null) {
            mSwipeActionManager = new SwipeActionManager(mSwipeStateListener);
        }
    }

    private Item getEmptyItem() {
        Item item = new Item();
        // This key makes isActiveItem treat the card as the activation card, so the button reads
        // "activate" while it is shown.
        item.key = ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW;
        return item;
    }

    private void onBtnBottomClicked() {
        // The current card chooses the action: the activation card runs the activation flow, and
        // any other card opens its store page.
        if (isActiveItem(mCurrentPreviewItem)) {
            onActiveClick();
            Tracker.onEvent(App.getContext(), "active_click", "item_button");
        } else {
            onThemeItemClick(mCurrentPreviewItem);
            Tracker.onEvent(App.getContext(), "guess_click", "item_button");
        }
    }

    private void onMoreThemeClick() {
        try {
            // getLaunchIntentForPackage returns null when the target package has no launch
            // activity; the call below then throws, and the catch opens a store developer page and
            // logs the fallback.
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(ImeStateManager.getInstance().getTargetPackageName());
            // CLEAR_TOP with NEW_TASK starts the target app in its own task, and "key_source"
            // tells it the launch came from "theme".
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_source", "theme");
            startActivity(intent);
            Tracker.onEvent(ThemeActivity.this.getApplicationContext(), "more_click",
                    "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
            PackageUtil.gotoGP(getApplicationContext(),
                    "https://play.google.com/store/apps/developer?id=Sample+Studio");

            Tracker.onEvent(ThemeActivity.this.getApplicationContext(), "more_click",
                    "item_more_url");
        }
    }

    @Override
    public void onActiveClick() {
        // The returned flag is kept with the state so onStart and onResume can spot an activation
        // that showed an ad.
        mActiveActionState = StateManager.getState(null);
        mActiveActionFlag = mActiveActionState.action(this);

        // 点击激活时取消激活提示
        ActiveNotificationService.cancel(true);
    }

    @Override
    public void onPreviewItemLoadSuccess(List<Item> items) {
        // Appends the activation card to the loaded list itself, so one loaded theme already gives
        // two cards and turns swiping on.
        items.add(getEmptyItem());
        CardConfig.initConfig(this, items.size());
        setPreviewAdapter(items);
        mPreviewLoaded = true;
    }

    @Override
    public void onRecommendDataLoadSuccess(List<Item> items) {
        setRecommendThemesData(items);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 together with resultCode 2 opens the rating prompt.
        if (requestCode == 1 && resultCode == 2) {
            RateHelper helper = new RateHelper(this);
            helper.show(this, null);
        }
    }

    private void registerOnlineConfigNotify() {
        if (mOnlineConfigReceiver == null) {
            // On each config update the receiver refreshes the lock promotion icon, and if the
            // config no longer allows the lock ad while the locker is on, it turns the locker off
            // and logs the event.
            mOnlineConfigReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mLockPromotionIcon != null) {
                        LockPromotionManager.processLockPromotionIcon(mLockPromotionIcon);

                        if (!LockPromotionManager.configShowLockAd() && LockConfig.isLockerEnabled()) {
                            LockConfig.setLockerEnabled(false);
                            Tracker.onEvent(getApplicationContext(),
                                    "config_close_lock_ad");
                        }
                    }
                }
            };
        }
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getApplicationContext());
        // The receiver gets only local broadcasts whose action is exactly this string.
        IntentFilter filter = new IntentFilter("com.kikatech.theme.action.CONFIG_UPDATE");
        instance.registerReceiver(mOnlineConfigReceiver, filter);
    }

    private void unrigisterOnlineBroadcastReceiver() {
        if (mOnlineConfigReceiver != null) {
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getApplicationContext());
            instance.unregisterReceiver(mOnlineConfigReceiver);
            // Clearing the field lets a later register call build a new receiver, and it keeps a
            // repeat call from unregistering twice.
            mOnlineConfigReceiver = null;
        }
    }
}
