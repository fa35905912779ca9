package com.obratix.android.helper;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.ErrorCodes;
import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

/**
 * Hands a pay that the server stopped on to the next step. Tourist login, pay check and tourist
 * verification are not part of this program, so the waiting pay caller gets the server's code
 * and message (ErrorCodes keeps the server's last text per code) as its failure.
 */
public class IntentHelper {
    public static final int TOURIST_LOGIN = -15;
    public static final int PAY_CHECK = 200000;
    public static final int TOURIST_VERIFY = 200003;

    public static void startTouristLogin(Activity activity, Bundle bundle) {
        endPay(activity, bundle, TOURIST_LOGIN);
    }

    public static void startPayCheck(Activity activity, Bundle bundle) {
        endPay(activity, bundle, PAY_CHECK);
    }

    public static void startTouristVerify(Activity activity, Bundle bundle) {
        endPay(activity, bundle, TOURIST_VERIFY);
    }

    public static void endPay(Activity activity, Bundle bundle, int code) {
        int pid = bundle.getInt(ActivityNavigator.CALLING_PID);
        JSONObject result = new JSONObject();
        try {
            result.put("result", -1);
            result.put("error_code", code);
            result.put("error_msg", ErrorCodes.getMessage(code));
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        ActivityNavigator.results.put(pid, result.toString());
        new ActivityNavigator(activity).notifyCaller(pid, false);
    }
}
