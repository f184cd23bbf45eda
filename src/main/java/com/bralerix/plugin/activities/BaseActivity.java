/*
 * Base screen that reports page events to Tracker: it logs a page_enter event on creation and a
 * back event on back press, forwards resume and pause to Tracker, and flushes queued ReportEvent
 * and MoreTimeEvent data when the screen finishes or the Home key is pressed. The page name comes
 * from a PageName annotation on the subclass and is cached after the first lookup.
 */
package com.bralerix.plugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.track.event.MoreTimeEvent;
import com.common.track.event.ReportEvent;
import com.elrotix.app.LOG;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends AppCompatActivity {

    private String mPageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTime = System.currentTimeMillis();
        Tracker.onEvent(this, getPage(), "page_enter");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.onResume(this);
        // Registering here and unregistering in onPause keeps the receiver registered only while
        // the screen is in the foreground, with each register matched by one unregister.
        register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.onPause(this);
        unregister();
    }

    @Override
    public void onBackPressed() {
        Tracker.onEvent(this, getPage(), "back");
        super.onBackPressed();
        Log.e("back", "event");
    }

    @Override
    public void finish() {
        // Queued events are flushed on every finish, before the screen closes.
        ReportEvent.sendAll();
        MoreTimeEvent.sendAll();
        super.finish();
        Log.e("finsih", "event");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory image cache whenever a screen of this type is destroyed.
        Glide.get(this).clearMemory();
    }

    protected String getPage() {
        if (mPageName != null) {
            return mPageName;
        }

        // Works only because PageName has RUNTIME retention; without the annotation the name falls
        // back to "page".
        PageName annotation = getClass().getAnnotation(PageName.class);
        if (annotation != null) {
            mPageName = annotation.value();
        }

        if (mPageName == null) {
            mPageName = "page";
        }
        return mPageName;
    }

    private long mTime;

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenReceiver, filter);
    }

    private void unregister() {
        unregisterReceiver(screenReceiver);
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent != null ? intent.getAction() : null;
            if (action == null)
                return;
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    String reason = intent.getStringExtra("reason");
                    // The system sends this broadcast with reason "homekey" when Home is pressed,
                    // which does not call finish, so events are flushed here as well.
                    if ("homekey".equals(reason)) {
                        LOG.e("home");
                        ReportEvent.sendAll();
                        MoreTimeEvent.sendAll();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PageName {

        String value();
    }
}
