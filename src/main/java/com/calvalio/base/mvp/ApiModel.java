package com.calvalio.base.mvp;

import com.calvalio.base.ErrorMessages;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * A request to one /api/external path of the API hosts. The raw answer reaches the callback the
 * way the tree's request models hand it on: one onSuccess or onFailure, then onComplete.
 */
public class ApiModel extends Base2Model {

    private final String path;

    public ApiModel(String path) {
        this.path = path;
    }

    public void request(Map<String, Object> map, final RequestCallback<String> callback) {
        execute(map, path, new StringCallback() {

            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessages.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> origin, SwitchState switchState) {
                GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getApiUrls(), new LinkedList<String>(origin));
            }

            @Override
            public void onSuccess(Request request, String response) {
                if (!CommonTools.checkIsJSONObject(response)) {
                    // Not a JSON body: report this host as failing
                    GSCBaseConfig.getInstance().markHostFailed(GSCBaseConfig.getInstance().getApiUrls(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessages.compose("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getUrls() {
        return GSCBaseConfig.getInstance().getApiUrls();
    }
}
