/*
 * Sends the app id from UpDataModel as app_id to the share-config path through
 * ConfigModel.execute, whose callback gets the raw response text or a failure, then onComplete.
 */
package com.dorrelix.model;

import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.ModelCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the share hosts for the game's share-panel config.
 */
public class ShareConfigModel extends ConfigModel {

    public void execute(ModelCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", UpDataModel.getApp_id());
        execute("/api/client/share.config", params, callback);
    }
}
