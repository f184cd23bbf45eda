package com.bralerix.plugin.managers;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.ui.data.DataManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Holds the theme lists of the main page, fetched once from the server.
 */
public class DataCenter {
    /**
     * The server's theme group, sent with the show and click events.
     */
    public String groupId = "0";

    /**
     * One Gson shared by all callers of getGson().
     */
    private final Gson mGson = new Gson();
    private List<Item> mAllData;
    private List<Item> mBannerData;
    private List<Item> mGuessData;
    /**
     * The number of replies still awaited; above zero only while a fetch is in flight.
     */
    private int mPending;

    private DataCenter() {
    }

    private static final class HOLDER {
        private static final DataCenter INSTANCE = new DataCenter();
    }

    public static DataCenter getInstance() {
        return HOLDER.INSTANCE;
    }

    public Gson getGson() {
        return mGson;
    }

    public List<Item> getAllData() {
        return mAllData;
    }

    public List<Item> getAllBannerThemeData() {
        return mBannerData;
    }

    public List<Item> getAllGuessThemeData() {
        return mGuessData;
    }

    private boolean isLoaded() {
        // Loaded once any list holds an item, so lists that stayed null or empty after a failed
        // fetch are fetched again on the next call.
        return !(isEmpty(mAllData) && isEmpty(mBannerData) && isEmpty(mGuessData));
    }

    private static boolean isEmpty(List<Item> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Hands the stored lists on at once when they are loaded; else fetches them (the combined list
     * in the EMOJI build, the banner and guess lists otherwise) and hands them on when all replies
     * are in.
     */
    public void requestWithCheck() {
        if (isLoaded()) {
            DataManager.getInstance().onRequestSuccess();
            return;
        }
        // A fetch is already running and its last reply hands the lists on, so a second call adds
        // no requests.
        if (mPending > 0) {
            return;
        }
        String[] lists = BuildConfig.EMOJI ? new String[]{"all"} : new String[]{"banner", "guess"};
        // Counted down once per reply, whatever its outcome. The wait always ends, and
        // onRequestSuccess runs even when every request failed.
        mPending = lists.length;
        for (final String list : lists) {
            RequestManager.getInstance().api().fetchThemes(list).enqueue(new RequestManager.Callback<ResultData<List<Item>>>() {
                @Override
                public void success(Response<ResultData<List<Item>>> response, ResultData<List<Item>> result) {
                    // A reply without data stores null for that list.
                    store(list, result == null ? null : result.data);
                    onReply();
                }

                @Override
                public void clientError(Response<ResultData<List<Item>>> response, RequestManager.Error error, String errorDetail) {
                    super.clientError(response, error, errorDetail);
                    onReply();
                }

                @Override
                public void serverError(Response<ResultData<List<Item>>> response, String detail) {
                    super.serverError(response, detail);
                    onReply();
                }

                @Override
                public void networkError(IOException e) {
                    super.networkError(e);
                    onReply();
                }
            });
        }
    }

    private void store(String list, List<Item> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    // Keeps the item's index in the server's reply: the third item gets 2. Null
                    // entries are skipped but keep their place.
                    items.get(i).mOriginPosition = i;
                }
            }
        }
        if ("all".equals(list)) {
            mAllData = items;
        } else if ("banner".equals(list)) {
            mBannerData = items;
        } else {
            mGuessData = items;
        }
    }

    private void onReply() {
        if (--mPending == 0) {
            DataManager.getInstance().onRequestSuccess();
        }
    }
}
