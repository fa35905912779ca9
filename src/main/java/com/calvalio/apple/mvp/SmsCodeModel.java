/*
 * Posts the caller's parameters to the third-party mobile bind endpoint on the hosts from
 * GSCBaseConfig, and reports the result through a RequestCallback. A reply counts as valid only if
 * it is a JSON object. Otherwise the host that answered is marked failed and -10001 is reported.
 * An HttpException is passed on with its error code. Both outcomes are followed by onComplete, and
 * host-switch requests update the shared API URL list.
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
 * Posts to the mobile bind path and passes the raw string result on to the RequestCallback.
 */
public class SmsCodeModel extends Base2Model {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The proxied result is cast to a raw List, and otherwise the config's API URL list is
     * returned.
     */
    @Override
    public List<String> getUrls() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11585,new Class[0],List.class);
        if(proxy.isSupported){
            return (List) proxy.result;
        }
        return GSCBaseConfig.getInstance().getApiUrls();
    }

    /**
     * Sending and every callback are skipped when PatchProxy reports the call as supported.
     */
    public void execute(Map<String, Object> params, final com.calvalio.base.mvp.RequestCallback<String> callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params,callback},this,changeQuickRedirect,false,11584,new Class[]{Map.class,com.calvalio.base.mvp.RequestCallback.class},Void.TYPE);
        if(proxy.isSupported) {
            return;
        }
        execute(params, "/api/external/third/login/mobile/bind/v3", new StringCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Request request, String result) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request,result},this,changeQuickRedirect,false,11586,new Class[]{Request.class,String.class},Void.TYPE);
                if(proxy.isSupported) {
                    return;
                }
                // A reply that is not a JSON object fails with -10001 as both message code and int
                // code. The host marked failed is scheme plus "://" plus host, so a port is left
                // out.
                if (!CommonTools.checkIsJSONObject(result)) {
                    GSCBaseConfig.getInstance().markHostFailed(GSCBaseConfig.getInstance().getApiUrls(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(com.calvalio.base.ErrorMessages.compose("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(result);
                }
                // Always follows the success or failure call within this method, giving the caller
                // one completion per reply.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request,e},this,changeQuickRedirect,false,11587,new Class[]{Request.class,HttpException.class},Void.TYPE);
                if(proxy.isSupported) {
                    return;
                }
                // The HttpException's own error code is used here instead of -10001.
                callback.onFailure(com.calvalio.base.ErrorMessages.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list,switchState},this,changeQuickRedirect,false,11588,new Class[]{List.class,SwitchState.class},Void.TYPE);
                if(proxy.isSupported) {
                    return;
                }
                // The offered host list is copied into a new LinkedList and passed with the
                // current URLs to switchApiUrls.
                GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getApiUrls(), new LinkedList(list));
            }
        });
    }

}
