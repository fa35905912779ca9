package com.calvalio.base.mvp;

import com.calvalio.base.model.BaseResModel;

import com.google.gson.Gson;

/**
 * Reads a request's answer into a response model: code "0" is a success, any other code, and a
 * failed request (whose text is an answer of the same keys), a failure with the whole model.
 */
public abstract class ResModelCallback<T extends BaseResModel> implements RequestCallback<String> {

    private final Class<T> type;

    public ResModelCallback(Class<T> type) {
        this.type = type;
    }

    public abstract void onResult(T model, boolean success);

    @Override
    public void onSuccess(String data) {
        T model = new Gson().fromJson(data, type);
        onResult(model, "0".equals(model.code));
    }

    @Override
    public void onFailure(String msg, int code) {
        onResult(new Gson().fromJson(msg, type), false);
    }

    @Override
    public void onComplete() {
    }
}
