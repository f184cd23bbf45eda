/*
 * Shows one keyboard theme's preview, designer and download button, and sends the user to its
 * store page. onCreate binds the views and draws a first pass from the Theme or Item passed in the
 * intent. It then fetches the full Theme by key and redraws once it arrives with a download URL
 * and preview. The info panel slides up in onPostCreate; the back button, back press and the base
 * class's home handling all slide the container down before finishing. A banner ad loads into the
 * ad container, with a loading indicator shown until it loads or fails.
 */
package com.bralerix.plugin.kika.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrotix.app.view.RatioImageView;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.kika.widget.SwipeBackLayout;
import com.bralerix.plugin.kika.widget.transformations.CropCircleTransformation;
import com.bralerix.plugin.managers.AdManager;

import retrofit2.Call;
import retrofit2.Response;

public class ThemeDetailActivity extends BaseActivity implements View.OnClickListener {
    CoordinatorLayout rootLayout;
    FrameLayout adContainer;
    View layoutContainer;
    View layoutInfo;
    View btnBack;
    SwipeBackLayout layoutMain;
    View layoutDesigner;
    RatioImageView imagePreview;
    AppCompatImageView imageAvatar;
    AppCompatTextView textAuthor;
    AppCompatButton buttonDownload;
    AdView adView;
    /**
     * Null until the intent carries a theme or the fetch returns one; the download event takes its
     * name from here.
     */
    private Theme mTheme;
    /**
     * Set by either buildUi overload; onClick reads mItemUrl, so the latest build decides which
     * link the download button opens.
     */
    private String mItemName;
    private String mItemUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        layoutContainer = findViewById(com.elrotix.app.R.id.container);
        layoutInfo = findViewById(R.id.layout_info);
        btnBack = findViewById(com.elrotix.app.R.id.btn_back);
        layoutMain = (SwipeBackLayout) findViewById(R.id.layout_main);
        layoutDesigner = findViewById(R.id.layout_designer);
        imagePreview = (RatioImageView) findViewById(R.id.image_preview);
        imageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
        textAuthor = (AppCompatTextView) findViewById(R.id.text_author);
        buttonDownload = (AppCompatButton) findViewById(R.id.button_download);
        adContainer = (FrameLayout) findViewById(com.google.android.gms.R.id.ad_container);


        layoutMain.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        buttonDownload.setOnClickListener(this);
        layoutDesigner.setOnClickListener(this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                exitAnimation();
            }
        });

        // A full Theme extra takes priority; without one the lighter Item extra fills the screen
        // first. Either way the key is fetched so the screen is refreshed from the server.
        mTheme = getIntent().getParcelableExtra("key_theme");
        if (mTheme == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            buildUi(item);
            fetchTheme(item.key);
        } else {
            buildUi(mTheme);
            fetchTheme(mTheme.key);
        }

        setAdmobBannerAd();
    }

    @Override
    public View getRootLayout() {
        // Snackbars from the base class attach to this coordinator layout instead of the decor
        // view's first child.
        return rootLayout;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the content view, so layoutInfo exists when the slide-in
        // animation is attached.
        enterAnimation();
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    private synchronized void enterAnimation() {
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        layoutInfo.setAnimation(anim);
        anim.start();
    }

    @Override
    public void finish() {
        // Replaces the default closing transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    private synchronized void exitAnimation() {
        // Moves the whole container down by the info panel's height over the platform's medium
        // animation time, and only finishes once that animation ends, so the slide is visible.
        layoutContainer.animate()
                .translationY(layoutInfo.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    private synchronized void buildUi(Theme theme) {
        // Theme values overwrite whatever the Item pass stored, so a fetched theme's link and name
        // win.
        mItemUrl = theme.downloadUrl;
        mItemName = theme.name;

        Glide.with(this)
                .load(theme.preview)
                .centerCrop()
                .placeholder(R.color.default_gray)
                .error(R.color.default_gray)
                .into(imagePreview);
        // The designer row is only shown and filled when the theme has an author; the avatar is
        // cropped to a circle and its source image is disk-cached.
        if (theme.author != null) {
            layoutDesigner.setVisibility(View.VISIBLE);
            textAuthor.setText(getString(R.string.theme_designer_name, theme.author.name));

            Glide.with(ThemeDetailActivity.this)
                    .load(theme.author.icon)
                    .asBitmap()
                    .centerCrop()
                    .error(R.color.default_gray)
                    .transform(new CropCircleTransformation(ThemeDetailActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageAvatar);
        }

        // An installed package disables the button and gives it the downloaded background;
        // otherwise it stays clickable with the primary background.
        if (PackageUtil.isPackageInstalled(getApplicationContext(), theme.pkgName)) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    private synchronized void buildUi(Item item) {
        // A null Item leaves the views and the stored link untouched.
        if (item != null) {
            Glide.with(this)
                    .load(item.image)
                    .centerCrop()
                    .placeholder(R.color.default_gray)
                    .error(R.color.default_gray)
                    .into(imagePreview);

            mItemUrl = item.downloadUrl;
            mItemName = item.name;
            // The Item pass never shows the designer row; it only appears if a fetched theme has
            // an author.
            layoutDesigner.setVisibility(View.GONE);

            if (PackageUtil.isPackageInstalled(getApplicationContext(), item.pkgName)) {
                buttonDownload.setEnabled(false);
                buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
            } else {
                buttonDownload.setEnabled(true);
                buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
            }
        }
    }

    private void fetchTheme(String key) {
        final Call<ResultData<Theme>> call = RequestManager.getInstance().api().fetchTheme(key);
        call.enqueue(new RequestManager.Callback<ResultData<Theme>>() {
            @Override
            public void success(Response<ResultData<Theme>> response, ResultData<Theme> result) {
                mTheme = result.data;
                // The result is kept in mTheme even when incomplete, but the screen is only
                // redrawn when the theme has both a download URL and a preview.
                if (mTheme == null || TextUtils.isEmpty(mTheme.downloadUrl) || TextUtils.isEmpty(mTheme.preview)) {
                    return;
                }

                buildUi(mTheme);
            }
        });
        // Registered with the base class so the call is cancelled if the activity is destroyed
        // first.
        addRequest(call);
    }

    @Override
    public void onClick(final View v) {
        // Only the download button acts here; clicks on the designer row fall through, and an
        // empty link does nothing.
        if (v.equals(buttonDownload) && !TextUtils.isEmpty(mItemUrl)) {
            // If no store or browser could take the URL, a snackbar reports it and the screen
            // stays open; on success the screen closes.
            if (!openPlayStore(mItemUrl)) {
                showSnackbar(R.string.error_start_activity_url);
            } else {
                supportFinishAfterTransition();
            }
            // The download event carries the theme name only when a Theme is known; an Item-only
            // screen logs without it.
            if (mTheme != null && mTheme.name != null) {
                KAE.LogEvent(this, "theme_detail", "download", "item", "n", mTheme.name);
            } else {
                KAE.LogEvent(this, "theme_detail", "download", "item");
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back press animates out instead of finishing at once; the finish happens in
        // exitAnimation's end listener.
        exitAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KAE.LogEvent(this, "theme_detail", "show", "item");
    }
    private void setAdmobBannerAd() {
        // The AdView is created in code and put first in the container, ahead of any views the
        // layout already placed there.
        adView = new AdView(this);
        adContainer.addView(adView, 0);
        final View adIcon = findViewById(com.elrotix.app.R.id.icon_ad);
        // The ad icon stays hidden and the loading indicator visible until the load either
        // succeeds, which reveals the icon, or fails.
        adIcon.setVisibility(View.GONE);
        startAnim();
        AdManager.getInstance()
                .loadAdmobBannerAd(AdConstants.AdUnit.Banner_detail.ordinal(), adView, new SimpleAdListener() {
                    @Override
                    public void onAdStartLoad(boolean isDefaultId) {
                    }

                    @Override
                    public void onAdLoaded() {
                        stopAnim();
                        adIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        adIcon.setVisibility(View.GONE);
                        stopAnim();
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
    }

    private void startAnim() {
        findViewById(R.id.LoadingIndicatorView).setVisibility(View.VISIBLE);
    }

    private void stopAnim() {
        findViewById(R.id.LoadingIndicatorView).setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        // The banner is destroyed so it stops its work once the activity is gone.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }


}
