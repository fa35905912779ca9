/*
 * Requests third-party configuration from the API hosts in GSCBaseConfig through the inherited
 * execute, and reports each reply to one RequestCallback. A reply counts as successful only if it
 * parses as a JSON object. Otherwise the host that answered is marked failed and the caller gets
 * -10001. Network errors pass their HttpException code through. Success and failure are both
 * followed by onComplete, and host-switch requests replace the shared API URL list.
 */
package com.calvalio.apple.mvp;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Fetches third-party configuration from its path and reports the raw string response through the
 * RequestCallback.
 */
public class AppleConfigModel extends Base2Model {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The host list comes from the GSCBaseConfig singleton rather than from this object.
     */
    @Override
    public List<String> getUrls() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11557,new Class[0],List.class);
        if(proxy.isSupported){
            return (List<String>) proxy.result;
        }
        return GSCBaseConfig.getInstance().getApiUrls();
    }

    /**
     * Nothing is sent and no callback fires if PatchProxy reports the call as supported.
     */
    public void execute(Map<String, Object> params, final com.calvalio.base.mvp.RequestCallback<String> callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params,callback},this,changeQuickRedirect,false,11556,new Class[]{Map.class,com.calvalio.base.mvp.RequestCallback.class},Void.TYPE);
        if(proxy.isSupported) {
            return;
        }
        execute(params, "/api/external/third.config/v3", new StringCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onSuccess(Request request, String result) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request,result},this,changeQuickRedirect,false,11558,new Class[]{Request.class,String.class},Void.TYPE);
                if(proxy.isSupported) {
                    return;
                }
                // Success is decided by the body's shape, not by HTTP status. Text that is not a
                // JSON object marks the host, built from scheme and host without port, as failed
                // and reports -10001 in both the message and the code.
                if (!CommonTools.checkIsJSONObject(result)) {
                    GSCBaseConfig.getInstance().markHostFailed(GSCBaseConfig.getInstance().getApiUrls(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(com.calvalio.base.ErrorMessages.compose("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(result);
                }
                // onComplete fires after whichever outcome was delivered, so it is reached on both
                // branches.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request,e},this,changeQuickRedirect,false,11559,new Class[]{Request.class,HttpException.class},Void.TYPE);
                // Here the body sits inside the negated check, so a proxied call skips both
                // onFailure and onComplete.
                if(!proxy.isSupported){
                    callback.onFailure(com.calvalio.base.ErrorMessages.fromException(e), e.getErrorCode());
                    callback.onComplete();
                }
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list,switchState},this,changeQuickRedirect,false,11560,new Class[]{List.class,SwitchState.class},Void.TYPE);
                if(!proxy.isSupported){
                    // Passes the current list and a LinkedList copy of the offered hosts to
                    // switchApiUrls.
                    GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getApiUrls(), new LinkedList(list));
                }
            }
        });
    }

}
