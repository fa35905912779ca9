package com.dorrelix.model;

import com.calvalio.base.ErrorMessages;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.mvp.ModelCallback;
import com.calvalio.base.utils.CommonTools;
import com.dorrelix.net.ShareCDNConfig;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Posts to a path on the share hosts (ShareCDNConfig's current list) and reports the raw response
 * text: one onSuccess or onFailure, then onComplete.
 */
public class ConfigModel extends Base2Model {

    @Override
    public List<String> getUrls() {
        return ShareCDNConfig.shareConfig().currentCommonNetList();
    }

    public void execute(String url, Map<String, Object> params, final ModelCallback callback) {
        execute(params, url, new StringCallback() {
            @Override
            public void onSuccess(Request request, String result) {
                // A body that is not a JSON object counts as a failure, -10001.
                if (!CommonTools.checkIsJSONObject(result)) {
                    callback.onFailure(ErrorMessages.compose("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(result);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessages.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            // The host that answered moves to the front of the share list.
            @Override
            public void switchLines(List<String> list, SwitchState switchState) {
                ShareCDNConfig.shareConfig().mergeToFront(new LinkedList<>(list), ShareCDNConfig.shareConfig().currentCommonNetList());
            }
        });
    }
}
