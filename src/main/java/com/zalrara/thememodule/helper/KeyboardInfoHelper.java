package com.zalrara.thememodule.helper;

import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.models.KeyboardInfo;

import java.util.List;

import retrofit2.Response;

/**
 * Fetches the online keyboard list and hands it to ImeStateManager, which then targets by it.
 */
public class KeyboardInfoHelper {
    private static final KeyboardInfoHelper INSTANCE = new KeyboardInfoHelper();

    public static KeyboardInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The request is asynchronous. The list reaches ImeStateManager only on success and only when
     * it is not empty.
     */
    public void fetchKeyboardInfo() {
        RequestManager.getInstance().api().fetchKeyboardInfo()
                .enqueue(new RequestManager.Callback<ResultData<List<KeyboardInfo>>>() {
                    @Override
                    public void success(Response<ResultData<List<KeyboardInfo>>> response, ResultData<List<KeyboardInfo>> result) {
                        // A null or empty result is not passed on, so ImeStateManager keeps
                        // whatever list it had.
                        if (result != null && result.data != null && !result.data.isEmpty()) {
                            ImeStateManager.getInstance().setKeyboardInfos(result.data);
                        }
                    }
                });
    }
}
