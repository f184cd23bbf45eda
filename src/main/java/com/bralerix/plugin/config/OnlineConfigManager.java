/*
 * Fetches the online configuration at most once a day and stores it in the shared preferences
 * reached through ConfigPair.sp. updateConfig checks the stored "update_time" and, when a day has
 * passed, starts an IOTask whose background step only enqueues a request through RequestManager.
 * The success callback hands the parsed ResultData to onProgressUpdate on the main thread. That
 * step saves each pair, sends the update broadcast, reports the saved values to Tracker and
 * records the new update time. Failed requests, or no network, leave the time untouched, so the
 * next call tries again.
 */
package com.bralerix.plugin.config;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.bralerix.plugin.config.model.ConfigPair;
import com.bralerix.plugin.config.model.ContentList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.utils.NetworkTools;
import com.bralerix.plugin.managers.App;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

import net.valleto.event.Tracker;

import retrofit2.Response;

public class OnlineConfigManager {

    private OnlineConfigManager() {
    }

    /**
     * Holder class: INSTANCE is created only when getInstance first touches SINGLETON, so creation
     * is lazy and happens once.
     */
    private static class SINGLETON {
        private static OnlineConfigManager INSTANCE = new OnlineConfigManager();
    }

    public static OnlineConfigManager getInstance() {
        return SINGLETON.INSTANCE;
    }

    private IOTask mOnlineUpdateTask;

    public void updateConfig() {
        if (needUpdate()) {
            updateInternal();
        }
    }

    // At most one update per day
    private boolean needUpdate() {
        // The time is written only in onProgressUpdate after a successful response. Example: a
        // value stored 23 hours ago gives 82,800,000 ms, below DAY_IN_MILLIS of 86,400,000, so no
        // update runs.
        long last_update_time = ConfigPair.sp.getLong("update_time", 0);
        long now = System.currentTimeMillis();
        // A stored time of 0 (never updated) always passes.
        return now - last_update_time >= DateUtils.DAY_IN_MILLIS;
    }

    private void updateInternal() {
        mOnlineUpdateTask = new IOTask();
        mOnlineUpdateTask.execute();
    }

    public class IOTask extends AsyncTask<String, ResultData<ContentList>, String> {
        @Override
        protected String doInBackground(String... params) {
            // fetch only enqueues the call and returns, so this method ends before the response
            // arrives; the result comes back through publishProgress.
            fetch();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(ResultData<ContentList>... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                ResultData<ContentList> resultData = values[0];
                ContentList data = resultData.data;
                List<ConfigPair> configPairList = data.getContentList();
                // A null or empty list saves nothing and sends no broadcast, but the update time
                // below is still stored, so the next attempt waits a day.
                if (configPairList == null || configPairList.isEmpty()) {
                } else {
                    data.save();
                    data.sendNotifyBroadcast();

                    //report what saved
                    Bundle bundle = new Bundle();
                    for (ListIterator<ConfigPair> configPairListIterator = configPairList.listIterator(); configPairListIterator.hasNext(); ) {
                        ConfigPair configItem = configPairListIterator.next();
                        // getValue falls back to the stored value when the pair's own value is
                        // empty, so the report shows what is kept.
                        bundle.putString(configItem.getKey(), configItem.getValue());
                    }
                    Tracker.onEvent(App.getContext(), "config_load_success", "event", bundle);
                }
            }
            ConfigPair.sp.edit().putLong("update_time", System.currentTimeMillis()).apply();
        }

        private void fetch() {
            // Without a connection nothing is published, so update_time stays unchanged and the
            // next updateConfig call retries.
            if (!NetworkTools.isNetworkConnected(App.getContext())) {
                return;
            }
            RequestManager.getInstance().getOnlineConfigApi().fetchItem().enqueue(new RequestManager.Callback<ResultData<ContentList>>() {
                @Override
                public void success(Response<ResultData<ContentList>> response, ResultData<ContentList> item) {
                    // publishProgress runs onProgressUpdate on the main thread; it is the only
                    // path by which a result gets saved.
                    publishProgress(item);
                }

                @Override
                public void clientError(Response<ResultData<ContentList>> response, RequestManager.Error error, String errorDetail) {
                    super.clientError(response, error, errorDetail);
                }

                // Server and network errors are dropped without storing a time, so they do not
                // hold back the next attempt.
                @Override
                public void serverError(Response<ResultData<ContentList>> response, String detail) {
                }

                @Override
                public void networkError(IOException e) {
                }
            });
        }
    } //IOTask ends
}
