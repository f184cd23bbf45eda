/*
 * Base for the app's activities. It tracks Retrofit calls that subclasses register through
 * addRequest. In onDestroy it cancels those calls, dismisses any dialog and clears Glide's memory
 * cache. It also routes title or home menu taps to onBackPressed, opens store links through
 * GooglePlay, and shows short snackbars on a root layout that subclasses may override.
 */
package com.bralerix.plugin.kika.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bralerix.plugin.kika.utils.GooglePlay;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    private List<Call> mRequestList;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the list exists by the time a subclass's onCreate
        // calls addRequest.
        mRequestList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // Cancelling before the list is cleared stops network calls this activity started from
        // finishing after it is gone.
        cancelRequests(mRequestList);
        mRequestList.clear();
        mRequestList = null;
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    protected void cancelRequests(List<Call> requestList) {
        // Only calls that were already executed or enqueued and are not yet cancelled get
        // cancelled; null entries are skipped.
        for (int i = requestList.size() - 1; i >= 0; --i) {
            Call call = requestList.get(i);
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    protected void addRequest(Call call) {
        mRequestList.add(call);
    }

    public boolean openPlayStore(String url) {
        return GooglePlay.startGooglePlayOrByBrowser(this, url);
    }

    public View getRootLayout() {
        View rootView = getWindow().getDecorView();
        if (rootView == null) {
            return null;
        }

        // The decor view's first child is the snackbar anchor; with no children there is nothing
        // to attach to.
        if (((ViewGroup) rootView).getChildCount() == 0) {
            return null;
        }

        return ((ViewGroup) rootView).getChildAt(0);
    }

    public void showSnackbar(int contentId) {
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(), contentId, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.title:
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
