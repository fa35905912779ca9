/*
 * Replies to a JS bridge request with a user-info string. It takes the constructor value or lazily
 * loads and caches it from BusinessInfoInternal.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 用戶信息
 */

public class UserInfoHandler extends JSBridgeHandler {

    public static final String TAG = "UserInfoHandler";
    public String userInfo;

    public UserInfoHandler(String userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoHandler() {
    }

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        // The cache is only refilled while empty. A user-info value set once stays for this
        // handler's lifetime, even if the underlying info changes.
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = BusinessInfoInternal.getUserInfo();
        }
        function.onCallBack(userInfo);
    }
}
