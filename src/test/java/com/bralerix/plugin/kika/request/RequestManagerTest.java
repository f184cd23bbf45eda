package com.bralerix.plugin.kika.request;

import static com.bralerix.plugin.ThemeServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.bralerix.plugin.ThemeServerTestSupport;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Theme;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Records which of the four callback routes a reply took, one string per call, so one instance
     * can be reused across replies.
     */
    private static class Sorter<T> extends RequestManager.Callback<T> {
        String got;

        @Override
        public void success(Response<T> response, T result) {
            got = "success " + result;
        }

        @Override
        public void clientError(Response<T> response, RequestManager.Error error, String errorDetail) {
            got = "client " + error + " " + errorDetail;
        }

        @Override
        public void serverError(Response<T> response, String detail) {
            got = "server " + detail;
        }

        @Override
        public void networkError(IOException e) {
            got = "network " + e.getMessage();
        }
    }

    /**
     * The JSON body carries the status code, so each expected detail string is the raw body, e.g.
     * {"errorCode":404}.
     */
    private static Response<String> error(int code) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{\"errorCode\":" + code + "}"));
    }

    @Test
    public void callbackSortsRepliesBySuccessClientServerAndNetwork() {
        Sorter<String> sorter = new Sorter<>();
        // No Call is passed; sorting uses only the reply or the throwable.
        sorter.onResponse(null, Response.success("ok"));
        assertEquals("success ok", sorter.got);
        sorter.onResponse(null, error(404));
        assertEquals("client NOT_FOUND {\"errorCode\":404}", sorter.got);
        sorter.onResponse(null, error(401));
        assertEquals("client UNAUTHORIZED {\"errorCode\":401}", sorter.got);
        // A 4xx status without an Error constant of its own, such as 429, maps to OTHER.
        sorter.onResponse(null, error(429));
        assertEquals("client OTHER {\"errorCode\":429}", sorter.got);
        sorter.onResponse(null, error(503));
        assertEquals("server {\"errorCode\":503}", sorter.got);
        sorter.onFailure(null, new IOException("unreachable"));
        assertEquals("network unreachable", sorter.got);
        // A parse failure arrives through onFailure but is sorted as a server error, while an
        // IOException counts as a network error.
        sorter.onFailure(null, new JsonSyntaxException("not json"));
        assertEquals("server com.google.gson.JsonSyntaxException: not json", sorter.got);
    }

    @Test
    public void aKeyTheServerDoesNotHoldGetsItsErrorReplyAsAClientError() throws Exception {
        // The server holds no config; it answers an unknown key with a 404 and a JSON body naming
        // the missing path.
        ThemeServerTestSupport.startServer(null);
        final Sorter<ResultData<Theme>> sorter = new Sorter<>();
        RequestManager.getInstance().api().fetchTheme("no-such-theme").enqueue(sorter);
        // Retrofit calls back on the main thread, so the looper is idled until got is set.
        idleUntil(() -> sorter.got != null);
        assertEquals("client NOT_FOUND {\"errorCode\":404,\"errorMsg\":\"no such key: /theme/no-such-theme\"}", sorter.got);
        ThemeServerTestSupport.stopServer();
    }
}
