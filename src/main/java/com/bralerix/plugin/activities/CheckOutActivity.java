/*
 * Screen that closes itself with result code 2 in three ways: when the soft keyboard goes away,
 * when the root layout is tapped, or when back is pressed. Each path calls
 * supportFinishAfterTransition, so an exit transition runs if one is set.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.views.SoftKeyboardStateWatcher;
import com.elrotix.app.LOG;

public class CheckOutActivity extends AppCompatActivity {

    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    private SoftKeyboardStateWatcher.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            LOG.d("onSoftKeyboardOpened", "keyboardHeightInPx: " + keyboardHeightInPx);
        }

        @Override
        public void onSoftKeyboardClosed() {
            setResult(2);
            supportFinishAfterTransition();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        View rootView = findViewById(R.id.root_layout);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                supportFinishAfterTransition();
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The watcher gets the root view and the display height in pixels, and reports through the
        // listener attached in onResume.
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher(rootView, dm.heightPixels);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSoftKeyboardStateWatcher != null) {
            // Listening only between onResume and onPause means a keyboard closing while the
            // screen is hidden does not finish it.
            mSoftKeyboardStateWatcher.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.removeSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so onBackPressed never runs; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            supportFinishAfterTransition();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
