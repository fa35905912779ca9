package com.calvalio.floatball.presenter;

import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.floatball.model.FloatingInitModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the config server for the floating config of the game and user. Only an answer reaches the
 * callback; a failure is dropped.
 */
public class FloatingPresenter {

    public static void getConfig(final InCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("merchant_id", UpDataModel.getMerchant_id());
        params.put("app_id", UpDataModel.getApp_id());
        params.put("server_id", UpDataModel.getServer_id());
        params.put("uid", UpDataModel.getUid());
        params.put("access_key", UpDataModel.getAccess_key());
        new FloatingInitModel().execute(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String msg, int code) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
