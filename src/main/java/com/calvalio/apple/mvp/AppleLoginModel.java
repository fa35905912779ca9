/*
 * Sends a third-party login request to the hosts from GSCBaseConfig and turns the HTTP outcome
 * into calls on a RequestCallback. A reply that is not a JSON object is treated as a bad host:
 * that host is marked failed and the caller gets -10001. An HttpException is reported with its own
 * error code. In every path the body runs, onComplete comes after the success or failure call. A
 * line-switch request from the HTTP layer pushes a copied host list into the shared config.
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
 * Sends the third-party login request and passes the raw string result to the RequestCallback.
 */
public class AppleLoginModel extends Base2Model {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gives the inherited request machinery the API host list from the config singleton.
     */
    @Override
    public List<String> getUrls() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11563,new Class[0],List.class);
        if(proxy.isSupported){
            return (List<String>) proxy.result;
        }
        return GSCBaseConfig.getInstance().getApiUrls();
    }

    /**
     * The caller's params go unchanged to the login path. If PatchProxy handles the call, the
     * callback is never invoked.
     */
    public void execute(Map<String, Object> params, final com.calvalio.base.mvp.RequestCallback<String> callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params,callback},this,changeQuickRedirect,false,11562,new Class[]{Map.class,com.calvalio.base.mvp.RequestCallback.class},Void.TYPE);
        if(proxy.isSupported) {
            return;
        }
        execute(params, "/api/external/third/login/v3", new StringCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Request request, String result) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request,result},this,changeQuickRedirect,false,11564,new Class[]{Request.class,String.class},Void.TYPE);
                if(proxy.isSupported) {
                    return;
                }
                // For example, a plain-text reply fails this check. The host key is then scheme
                // plus "://" plus host, with no port, and -10001 is reported as both the string
                // code and the int code.
                if (!CommonTools.checkIsJSONObject(result)) {
                    GSCBaseConfig.getInstance().markHostFailed(GSCBaseConfig.getInstance().getApiUrls(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(com.calvalio.base.ErrorMessages.compose("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(result);
                }
                // Called after onFailure or onSuccess, so completion always follows the outcome.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request,e},this,changeQuickRedirect,false,11565,new Class[]{Request.class,HttpException.class},Void.TYPE);
                if(proxy.isSupported) {
                    return;
                }
                // The failure code comes from the exception itself, so it differs from the -10001
                // used for bodies that are not JSON objects.
                callback.onFailure(com.calvalio.base.ErrorMessages.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list,switchState},this,changeQuickRedirect,false,11566,new Class[]{List.class,SwitchState.class},Void.TYPE);
                if(proxy.isSupported) {
                    return;
                }
                // A new LinkedList copy of the offered list is passed alongside the current API
                // URLs.
                GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getApiUrls(), new LinkedList(list));
            }
        });
    }

}
