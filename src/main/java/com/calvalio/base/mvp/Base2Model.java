package com.calvalio.base.mvp;

import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.request.Request;

import java.util.List;
import java.util.Map;

/**
 * A server request: posts its parameters as a form to the first working host of getUrls() plus
 * the path.
 */
public abstract class Base2Model {

    public abstract List<String> getUrls();

    public void execute(Map<String, Object> params, String path, StringCallback callback) {
        Request request = HttpClientUtils.doPost(getUrls()).setRequestPath(path);
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                request.setParams(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        request.execute(callback);
    }
}
