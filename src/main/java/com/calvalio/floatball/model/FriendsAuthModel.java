/*
 * Calls three relationship-chain authorization endpoints for a given parameter map: grant, revoke
 * and query. Each response is parsed as a JSON object with code and message, and the outcome is
 * mapped onto In2Callback onSuccess or onFailed. Every outcome is also logged under one event
 * name. The result is "1" for success, "0" when the server declines or reports no authorization,
 * and "-1" for an empty body, a JSON parse error or a network error. The log service is looked up
 * through the router in the constructor, and logging is skipped when that lookup gives null.
 */
package com.calvalio.floatball.model;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.service.ILogService;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsAuthModel extends Base2Model {
    /**
     * When null, logData returns without recording anything.
     */
    public ILogService logService;

    public FriendsAuthModel() {
        // If navigation() yields null, logService stays null and every logData call becomes a
        // no-op.
        logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
    }

    /**
     * 记录关系链授权相关的埋点
     */
    private void logData(String position, String result, String message) {
        if (logService == null) {
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put("position", position);
        data.put("result", result);
        data.put("message", message);
        // All three flows share the event name "friends_relationship_auth"; the position value
        // ("auth_grant_result", "auth_revoke_result", "auth_query_result") tells them apart.
        logService.logData("friends_relationship_auth", "", "3", data);
    }

    /**
     * 关系链授权
     */
    public void friendsAuth(Map param, final In2Callback in2Callback) {
        // A response counts as success only when code is the string "0". Any other code forwards
        // the server message to onFailed.
        execute(param, "/game/sr/authority/grant", new StringCallback() {
            @Override
            public void onSuccess(Request request, String data) {
                // The base callback handling runs before the result is mapped.
                super.onSuccess(request, data);
                // With a null callback, onSuccess returns before logging, so no result event is
                // recorded. onError, by contrast, logs regardless.
                if (in2Callback == null) {
                    return;
                }

                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getString throws JSONException when code or message is absent, which
                        // sends the flow to the "-1" branch below.
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        if ("0".equals(code)) {
                            logData("auth_grant_result", "1", "auth_grant_result");
                            in2Callback.onSuccess(message);
                            return;
                        } else {
                            logData("auth_grant_result", "0", "auth_grant_result");
                            in2Callback.onFailed(message);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logData("auth_grant_result", "-1", e.getMessage());
                        // The parse error text becomes the failure message seen by the caller.
                        in2Callback.onFailed(e.getMessage());
                    }
                } else {
                    // TextUtils.isEmpty treats both null and "" as an empty response.
                    logData("auth_grant_result", "-1", "response is null");
                    in2Callback.onFailed("response is null");
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                // Network failures are logged even when no callback was given.
                logData("auth_grant_result", "-1", e.getMessage());
                if (in2Callback != null) {
                    in2Callback.onFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 关系链授权取消
     */
    public void friendsAuthCancel(Map param, final In2Callback in2Callback) {
        // Same mapping as the grant call, logged under "auth_revoke_result".
        execute(param, "/game/sr/authority/revoke", new StringCallback() {
            @Override
            public void onSuccess(Request request, String data) {
                super.onSuccess(request, data);
                if (in2Callback == null) {
                    return;
                }

                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        if ("0".equals(code)) {
                            logData("auth_revoke_result", "1", "auth_revoke_result");
                            in2Callback.onSuccess(message);
                            return;
                        } else {
                            logData("auth_revoke_result", "0", "auth_revoke_result");
                            in2Callback.onFailed(message);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logData("auth_revoke_result", "-1", e.getMessage());
                        in2Callback.onFailed(e.getMessage());
                    }
                } else {
                    logData("auth_revoke_result", "-1", "response is null");
                    in2Callback.onFailed("response is null");
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                logData("auth_revoke_result", "-1", e.getMessage());
                if (in2Callback != null) {
                    in2Callback.onFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 查询关系链授权
     */
    public void friendsAuthQuery(Map param, final In2Callback in2Callback) {
        // Unlike grant and revoke, a code of "0" is not enough here: the data must also carry the
        // expected scope.
        execute(param, "/game/sr/authority/query", new StringCallback() {
            @Override
            public void onSuccess(Request request, String data) {
                super.onSuccess(request, data);
                if (in2Callback == null) {
                    return;
                }

                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        if ("0".equals(code)) {
                            // 没有 data 或 scope 时视为未授权
                            if (jsonObject.isNull("data") || jsonObject.getJSONObject("data").isNull("scope")) {
                                logData("auth_query_result", "0", "auth_query_result");
                                in2Callback.onFailed("未授权");
                            } else {
                                String scope = jsonObject.getJSONObject("data").getString("scope");
                                // Only the exact scope "USER_RELATION" counts as authorized. Any
                                // other scope string is passed to onFailed and logged as "0".
                                if (!TextUtils.isEmpty(scope) && "USER_RELATION".equals(scope)) {
                                    logData("auth_query_result", "1", "auth_query_result");
                                    in2Callback.onSuccess(scope);
                                } else {
                                    logData("auth_query_result", "0", "auth_query_result");
                                    in2Callback.onFailed(scope);
                                }
                            }


                        } else {
                            logData("auth_query_result", "0", message);
                            // Code and message are joined with no separator; for code "1001" and
                            // message "denied", the caller receives "1001denied".
                            in2Callback.onFailed(code + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logData("auth_query_result", "-1", e.getMessage());
                        in2Callback.onFailed(e.getMessage());
                    }
                } else {
                    logData("auth_query_result", "-1", "response is null");
                    in2Callback.onFailed("response is null");
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                logData("auth_query_result", "-1", e.getMessage());
                if (in2Callback != null) {
                    in2Callback.onFailed(e.getMessage());
                }
            }
        });
    }

    @Override
    public List<String> getUrls() {
        // Uses the same config URL list as the init model.
        return GSCBaseConfig.getInstance().getConfigUrls();
    }
}
