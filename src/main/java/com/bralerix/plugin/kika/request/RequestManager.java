package com.bralerix.plugin.kika.request;

import android.util.Log;

import com.bralerix.plugin.config.model.ContentList;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;
import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.models.KeyboardInfo;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The theme server's client. Its base URL is the string resource server_base_url.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    private static RequestManager sInstance;

    private final Api mApi;
    private final OnlineConfigApi mOnlineConfigApi;

    /**
     * Retrofit requires the base URL to end in "/". The relative paths below, such as
     * "themes/{list}", resolve under it.
     */
    private RequestManager(String baseUrl) {
        // Both interfaces share one Retrofit and DataCenter's Gson, so every reply decodes the
        // same way.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(DataCenter.getInstance().getGson()))
                .build();
        mApi = retrofit.create(Api.class);
        mOnlineConfigApi = retrofit.create(OnlineConfigApi.class);
    }

    /**
     * Synchronized so that concurrent first calls build a single client.
     */
    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager(App.getContext().getString(R.string.server_base_url));
        }
        return sInstance;
    }

    public Api api() {
        return mApi;
    }

    public OnlineConfigApi getOnlineConfigApi() {
        return mOnlineConfigApi;
    }

    public interface Api {
        /**
         * One theme list of the main page: "banner", "guess" or "all".
         */
        @GET("themes/{list}")
        Call<ResultData<List<Item>>> fetchThemes(@Path("list") String list);

        @GET("theme/{key}")
        Call<ResultData<Theme>> fetchTheme(@Path("key") String key);

        /**
         * The keyboards a theme can target, with their priorities (KeyboardInfoHelper).
         */
        @GET("keyboards")
        Call<ResultData<List<KeyboardInfo>>> fetchKeyboardInfo();
    }

    public interface OnlineConfigApi {
        @GET("config")
        Call<ResultData<ContentList>> fetchItem();
    }

    /**
     * The kinds of client error a reply can carry, by HTTP status.
     */
    public enum Error {
        BAD_REQUEST, UNAUTHORIZED, FORBIDDEN, NOT_FOUND, OTHER;

        /**
         * Only these four 4xx codes are named. Any other, 429 for example, is OTHER.
         */
        static Error of(int code) {
            switch (code) {
                case 400:
                    return BAD_REQUEST;
                case 401:
                    return UNAUTHORIZED;
                case 403:
                    return FORBIDDEN;
                case 404:
                    return NOT_FOUND;
                default:
                    return OTHER;
            }
        }
    }

    /**
     * Sorts a reply: 2xx is a success, 4xx a client error, any other status or an unreadable body
     * a server error, and a failed exchange a network error.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {

        public abstract void success(Response<T> response, T result);

        /**
         * The default handlers only log; subclasses override what they handle.
         */
        public void clientError(Response<T> response, Error error, String errorDetail) {
            Log.w(TAG, "client error " + error + ": " + errorDetail);
        }

        public void serverError(Response<T> response, String detail) {
            Log.w(TAG, "server error: " + detail);
        }

        public void networkError(IOException e) {
            Log.w(TAG, "network error", e);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                // body() can be null, for example on a 204 reply, so success must accept a null
                // result.
                success(response, response.body());
                return;
            }
            String detail = response.message();
            try {
                if (response.errorBody() != null) {
                    // The error body can be read only once. When present, its text replaces the
                    // status message.
                    detail = response.errorBody().string();
                }
            } catch (IOException e) {
                // the status line's message stays
            }
            // Any status outside 400-499 that is not a success, 3xx included, counts as a server
            // error.
            if (response.code() >= 400 && response.code() < 500) {
                clientError(response, Error.of(response.code()), detail);
            } else {
                serverError(response, detail);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Connection failures, timeouts and cancelled calls arrive as IOException.
            if (t instanceof IOException) {
                networkError((IOException) t);
            } else {
                // Any other throwable goes to serverError with a null response, which overrides
                // must allow.
                serverError(null, String.valueOf(t));
            }
        }
    }
}
