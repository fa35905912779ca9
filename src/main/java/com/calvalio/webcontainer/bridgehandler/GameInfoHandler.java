/*
 * Replies to a JS bridge request with a game-info string. It prefers the constructor value and
 * otherwise loads it once from BusinessInfoInternal, keeping the result in gameInfo.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 游戏信息
 */

public class GameInfoHandler extends JSBridgeHandler {

    public static final String TAG = "GameInfoHandler";
    public String gameInfo;

    public GameInfoHandler(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameInfoHandler() {
    }

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        // Null or "" both trigger the fetch. A non-empty result is reused by every later call on
        // this instance, so later changes in BusinessInfoInternal are not seen.
        if (TextUtils.isEmpty(gameInfo)) {
            gameInfo = BusinessInfoInternal.getGameInfo();
        }
        function.onCallBack(gameInfo);
    }
}
