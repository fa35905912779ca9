/*
 * Defines the share service: init with a context, share with or without an explicit platform, and
 * read the share-panel config as a ShareResModel.
 */
package com.dorrelix.service;

import android.app.Activity;
import android.content.Context;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.dorrelix.net.ShareResModel;

public interface IShareService {
    void share(Activity act, BaseShareParam baseShareParam, ShareLisener listener);

    void share(Activity act, SharePlatform type, BaseShareParam baseShareParam, ShareLisener listener);

    ShareResModel getShareConfig();

    void init(Context context);
}
