/*
 * Posts a password reset through the inherited execute to /api/external/reset/pwd/v3 and reports
 * the outcome to a RequestCallback<String>. An HttpException maps to onFailure with
 * ErrorMessages.fromException and the exception's error code. A body that
 * CommonTools.checkIsJSONObject rejects maps to onFailure with code -10001 and flags the serving
 * host in GSCBaseConfig; an accepted body reaches onSuccess as the raw string. onComplete is
 * called after the result in each of those branches. getUrls and switchLines read GSCBaseConfig's
 * shared API URL list.
 */
package com.calvalio.pwd_forgot.mvp;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.RequestCallback;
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

public class ForgotPwdModifyModel extends Base2Model {

    public static ChangeQuickRedirect changeQuickRedirect;

    public void resetPassword(Map<String, Object> map, final RequestCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{map, callback}, this, changeQuickRedirect, false, 14355, new Class[]{Map.class, RequestCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The anonymous StringCallback captures callback, which is why the parameter is final;
        // every outcome is delivered through it.
        execute(map, "/api/external/reset/pwd/v3", new StringCallback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Request request, HttpException e) {
                if (PatchProxy.proxy(new Object[]{request, e}, this, changeQuickRedirect, false, 14358, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                    return;
                }
                callback.onFailure(com.calvalio.base.ErrorMessages.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> origin, SwitchState switchState) {
                if (PatchProxy.proxy(new Object[]{origin, switchState}, this, changeQuickRedirect, false, 14359, new Class[]{List.class, SwitchState.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Hands GSCBaseConfig both its current API URL list and a LinkedList copy of
                // origin.
                GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getApiUrls(), new LinkedList<String>(origin));
            }

            public void onSuccess(Request request, String response) {
                if (PatchProxy.proxy(new Object[]{request, response}, this, changeQuickRedirect, false, 14357, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!CommonTools.checkIsJSONObject(response)) {
                    // Not a JSON body: report this host as failing
                    GSCBaseConfig.getInstance().markHostFailed(GSCBaseConfig.getInstance().getApiUrls(), request.url().scheme() + "://" + request.url().host());
                    // The same -10001 goes into the composed message text and the numeric code
                    // argument.
                    callback.onFailure(com.calvalio.base.ErrorMessages.compose("", "", String.valueOf(-10001)), -10001);
                    callback.onComplete();
                    return;
                }

                callback.onSuccess(response);
                callback.onComplete();
            }

            @Override
            public void onSuccess(Request request, Object obj) {
                if (PatchProxy.proxy(new Object[]{request, obj}, this, changeQuickRedirect, false, 14360, new Class[]{Request.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Forwards to the String overload, which assumes obj is a String; other types
                // throw ClassCastException.
                onSuccess(request, (String) obj);
            }
        });
    }

    @Override
    public List<String> getUrls() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14356, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        return GSCBaseConfig.getInstance().getApiUrls();
    }
}
