package com.calvalio.base.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonUtils;
import com.google.gson.Gson;

/**
 * The current user: one model, the same instance to every caller, kept in the application's
 * preferences so that it outlives the process. UpDataModel's uid and access_key follow it.
 */
public class UserInfoServiceImpl implements UserInfoService {

    private static final String PREFS = "gsc_user_info";
    private static final String KEY = "user";

    private static Application loadedFor;
    private static UserInfoModel current;

    /**
     * Null when nobody is logged in.
     */
    @Override
    public synchronized UserInfoModel getUserInfo() {
        Application app = CommonUtils.getApplication();
        if (loadedFor != app) {
            loadedFor = app;
            String json = prefs(app).getString(KEY, null);
            keep(json == null ? null : new Gson().fromJson(json, UserInfoModel.class));
        }
        return current;
    }

    /**
     * Stores the user (null logs out).
     */
    @Override
    public synchronized void setUserInfo(UserInfoModel userInfo) {
        Application app = CommonUtils.getApplication();
        loadedFor = app;
        keep(userInfo);
        SharedPreferences.Editor editor = prefs(app).edit();
        if (userInfo == null) {
            editor.remove(KEY);
        } else {
            editor.putString(KEY, new Gson().toJson(userInfo));
        }
        editor.apply();
    }

    private static void keep(UserInfoModel userInfo) {
        current = userInfo;
        UpDataModel.uid = userInfo == null ? null : userInfo.uid;
        UpDataModel.access_key = userInfo == null ? null : userInfo.access_key;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
