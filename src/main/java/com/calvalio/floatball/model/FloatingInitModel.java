/*
 * Posts a map of parameters to "/api/config/init" through the base model's execute and relays the
 * result to a RequestCallback<String>. A body that is not a JSON object counts as a failure: the
 * host that answered is marked failed in the config URL list, and the caller gets error code
 * -10001. Any other body is passed on unchanged. onComplete runs after both success and error.
 * When the network layer reports a route switch, the config URL list is replaced.
 */
package com.calvalio.floatball.model;

import com.calvalio.base.ErrorMessages;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class FloatingInitModel extends Base2Model {

    public void execute(Map<String,Object> map, final RequestCallback<String> callback){
        execute(map, "/api/config/init",new StringCallback(){
            @Override
            public void onSuccess(Request request, final String data) {
                if (!CommonTools.checkIsJSONObject(data)) {
                    // Builds the origin from scheme and host only, without path or port, so the
                    // whole host is marked failed in the config URL list, not just this endpoint.
                    GSCBaseConfig.getInstance().markHostFailed(GSCBaseConfig.getInstance().getConfigUrls(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessages.compose("", "",String.valueOf(-10001)), -10001);
                }else{
                    callback.onSuccess(data);
                }
                // Runs after either branch, so callers get exactly one outcome followed by
                // completion.
                callback.onComplete();

            }

            @Override
            public void switchLines(List<String> newUrl, SwitchState switchState) {
                // 保存新的线路
                GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getConfigUrls(), new LinkedList<>(newUrl));
            }

            @Override
            public void onError(Request request, HttpException e) {
                // The failure code comes from the exception, and completion follows as on the
                // success path.
                callback.onFailure(ErrorMessages.fromException(e), e.getErrorCode());
                callback.onComplete();

            }
        });
    }

    @Override
    public List<String> getUrls() {
        // This is the same list whose hosts are marked failed and replaced above.
        return GSCBaseConfig.getInstance().getConfigUrls();
    }
}
