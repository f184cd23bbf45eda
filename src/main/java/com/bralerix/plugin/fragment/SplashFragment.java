/*
 * Shows a splash screen with a rotating, changing loading image and a counting progress bar, then
 * opens ThemeActivity. onViewCreated picks timings by network state, starts config and ad loading
 * when online, and posts three handler tasks: emoji change, progress step and the jump to the main
 * screen. The jump happens when its delay ends or, if online, as soon as AdLoadReceiver hears
 * "ad_loaded". Pressing home finishes the activity and blocks the jump, and onDestroyView
 * unregisters both receivers and removes pending tasks.
 */
package com.bralerix.plugin.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.ThemeManager;
import com.bralerix.plugin.activities.ThemeActivity;
import com.bralerix.plugin.kika.utils.NetworkTools;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.elrotix.app.ElroTix;

import java.util.Random;

public class SplashFragment extends Fragment {
    /**
     * PROGRESS1 falls in 20..54 and PROGRESS2 in 55..79, so the status text always reaches step 2
     * before step 3; being static, both are picked once per class load.
     */
    private static final int PROGRESS1 = new Random().nextInt(35) + 20;
    private static final int PROGRESS2 = new Random().nextInt(25) + 55;
    /**
     * Set in onViewCreated: 7000 ms online, 3000 ms offline.
     */
    private int gotoMainDelay;
    /**
     * Delay between one-percent steps; 100 steps at 70 ms take about 7000 ms and at 30 ms about
     * 3000 ms, matching gotoMainDelay.
     */
    private int updateProgressInterval;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set when home is pressed; gotoMain then returns at once, so the finished activity does not
     * start ThemeActivity.
     */
    private boolean checkHomeKeyClicked;
    /**
     * 点击home键，广播接收器
     */
    private BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered with the context, so it gets the system's ACTION_CLOSE_SYSTEM_DIALOGS.
            if (intent == null) {
                return;
            }
            // Finishing here closes the splash when the user leaves; the flag stops any pending
            // gotoMain.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                checkHomeKeyClicked = true;
                getActivity().finish();
            }
        }
    };

    //Views
    private ImageView imeLogoIV;
    private ImageView loadingIV;
    private TextView statusTV;
    private ProgressBar loadingPB;
    private TextView progressTV;

    //Emoji动画
    private ValueAnimator valueAnimator;

    //成员
    private int curEmojiIndex = 0;
    /**
     * Frames cycled by updateEmoji every 600 ms.
     */
    private int[] emojiIds = {
            R.drawable.loading1,
            R.drawable.loading2,
            R.drawable.loading3,
            R.drawable.loading4,
            R.drawable.loading5,
    };


    private int progress = 0;

    /**
     * Bound to the thread that creates the fragment, so the posted tasks run there and can update
     * the views.
     */
    private Handler handler = new Handler();
    private Runnable updateEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmoji();
        }
    };
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    protected Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        imeLogoIV = (ImageView) view.findViewById(R.id.iv_keyboard_logo);
        loadingIV = (ImageView) view.findViewById(R.id.iv_loading);
        statusTV = (TextView) view.findViewById(R.id.tv_status);
        loadingPB = (ProgressBar) view.findViewById(R.id.pb_loading);
        progressTV = (TextView) view.findViewById(R.id.tv_progress);
        setupImeLogo();
        initEmojiAnim();
        // Kept for the ad receiver, which onViewCreated registers after this.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored in a static flag of PackageUtil for other code to read.
        PackageUtil.isFbInstalled = PackageUtil.isPackageInstalled(getContext(), "com.facebook.katana");
        new ElroTix((Application) App.getContext()).start();
        // Registered on the context, not locally, so the system's close-dialogs broadcast can
        // arrive.
        registerReceiver();
        if (NetworkTools.isNetworkConnected(getContext())) {
            updateProgressInterval = 70;
            gotoMainDelay = 7000;
            registerAdLoadReceiver();
            // Only when online: config update, main ad load and the receiver that can end the
            // splash early.
            ThemeManager.getImpl().updateOnlineConfig();
            AdManager.getInstance().loadMainAd(null);

        } else {
            updateProgressInterval = 30;
            gotoMainDelay = 3000;
            Toast.makeText(getContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }
        // All three tasks start in both cases; only their timings differ.
        postEmojiUpdateTask();
        postProgressTask();
        postGotoMainTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both unregister helpers swallow errors and null their receiver, so a second call after
        // an earlier unregister does nothing.
        unRegisterAdLoadReceiver();
        unregisterReceiver();
        removeAllHandleCallbacks();
    }

    private void setupImeLogo() {
        if (ThemeManager.getImpl().isForIkey()) {
            imeLogoIV.setImageResource(R.drawable.logo_with_word_ikey);
        } else {
            String pkgName = ImeStateManager.getInstance().getState(getContext()).getImePkgName();
            // Any other package name gets the kika logo.
            if (pkgName.equals("com.emoji.ikeyboard")) {
                imeLogoIV.setImageResource(R.drawable.logo_with_word_ikey);
            } else {
                imeLogoIV.setImageResource(R.drawable.logo_with_word_kika);
            }
        }
    }

    private void initEmojiAnim() {
        // Rotates around the Y axis once every 1200 ms, repeating until removeAllHandleCallbacks
        // cancels it.
        valueAnimator = ObjectAnimator.ofFloat(loadingIV, "rotationY", 0, 360).setDuration(1200);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private void postEmojiUpdateTask() {
        // Removing first keeps at most one pending emoji task.
        handler.removeCallbacks(updateEmojiRunnable);
        handler.postDelayed(updateEmojiRunnable, 600);
    }

    private void postProgressTask() {
        handler.removeCallbacks(updateProgressRunnable);
        handler.postDelayed(updateProgressRunnable, updateProgressInterval);
    }

    private void postGotoMainTask() {
        handler.removeCallbacks(gotoMainRunnable);
        handler.postDelayed(gotoMainRunnable, gotoMainDelay);
    }

    private void updateEmoji() {
        // Wraps after the last frame: with five frames, index 4 plus 1 gives 0.
        curEmojiIndex = (curEmojiIndex + 1) % emojiIds.length;
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        postEmojiUpdateTask();
    }

    private void updateProgress() {
        // At 100 no further task is posted, so the progress loop ends; the jump still waits for
        // gotoMainRunnable or the ad broadcast.
        if (progress < 100) {
            progress++;
            loadingPB.setProgress(progress);
            progressTV.setText(progress + "%");
            // Exact equality works because progress rises by one and passes every value.
            if (progress == PROGRESS1) {
                statusTV.setText(R.string.check_progress_2);
            } else if (progress == PROGRESS2) {
                statusTV.setText(R.string.check_progress_3);
            }
            postProgressTask();
        }
    }

    private void gotoMain() {
        if (checkHomeKeyClicked) {
            return;
        }
        // Unregistering first means a home press after this point no longer finishes the activity.
        unregisterReceiver();
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached; then nothing is started.
        if (activity != null) {
            Intent intent = new Intent(activity, ThemeActivity.class);
            Intent fromIntent = activity.getIntent();
            // The ElroTix extras are passed on only when all three are present; openType is
            // always replaced with "ElroTix".
            if (fromIntent.hasExtra("data") && fromIntent.hasExtra("openType") && fromIntent.hasExtra("showAlert")) {
                intent.putExtra("data", fromIntent.getStringExtra("data"));
                intent.putExtra("openType", "ElroTix");
                intent.putExtra("showAlert", fromIntent.getBooleanExtra("showAlert", true));
            }
            // CLEAR_TOP removes activities above an existing ThemeActivity in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        }
    }

    private void registerAdLoadReceiver() {
        // The receiver is created once and reused on later registrations.
        if (mAdLoadReceiver == null) {
            mAdLoadReceiver = new AdLoadReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_loaded");
        filter.addAction("ad_failed_to_load");
        localBroadcastManager.registerReceiver(mAdLoadReceiver, filter);
    }

    private void unRegisterAdLoadReceiver() {
        if (mAdLoadReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(mAdLoadReceiver);
                mAdLoadReceiver = null;
            } catch (Exception ex) {
            }
        }
    }

    private void unregisterReceiver() {
        if (mNavigationKeyEventReceiver != null) {
            try {
                getContext().unregisterReceiver(mNavigationKeyEventReceiver);
                mNavigationKeyEventReceiver = null;
            } catch (Exception ex) {
            }

        }
    }

    private void registerReceiver() {
        // A null field means it was already unregistered, so it is not registered again.
        if (mNavigationKeyEventReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(mNavigationKeyEventReceiver, filter);
    }

    private void removeAllHandleCallbacks() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        handler.removeCallbacks(gotoMainRunnable);
        updateEmojiRunnable = null;
        updateProgressRunnable = null;
        gotoMainRunnable = null;
        // Stops the endless rotation started in initEmojiAnim.
        valueAnimator.cancel();
        loadingIV.clearAnimation();
    }

    /**
     * Created by the first registerAdLoadReceiver call and set back to null after unregistering.
     */
    private AdLoadReceiver mAdLoadReceiver;

    private class AdLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ad_loaded":
                    // Pending tasks are removed before gotoMain so the timed jump cannot start
                    // ThemeActivity a second time.
                    removeAllHandleCallbacks();
                    gotoMain();
                    break;
                // A failed ad changes nothing; the splash waits for gotoMainDelay.
                case "ad_failed_to_load":
                    break;
            }
        }
    }
}
