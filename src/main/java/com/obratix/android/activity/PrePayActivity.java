/*
 * Reads the waiting caller's pid and the server message from the launch extras, shows the message,
 * and sends both the close button and the back key through onBackPressed. That method writes a
 * failure JSON (result -1, error_code -410, error_msg) under the pid, wakes the caller blocked in
 * ActivityNavigator.startActivityAndWait and finishes this screen.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResIds;

import org.json.JSONObject;

/**
 * Shows why the server would not take the order (code -410). Closing it ends the waiting pay
 * with that failure.
 */
public class PrePayActivity extends BaseActivity {
    public static final int PRE_PAY_REFUSED = -410;

    public int callingPid;
    public String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ResIds.Layout.activity_pre_pay);

        // Without extras, callingPid stays 0. No waiter holds pid 0, because waiting pids start at
        // 1001.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            callingPid = extras.getInt(ActivityNavigator.CALLING_PID);
            message = extras.getString("message");
        }
        ((TextView) findViewById(ResIds.Id.tv_message)).setText(message);
        findViewById(ResIds.Id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        JSONObject result = new JSONObject();
        try {
            result.put("result", -1);
            result.put("error_code", PRE_PAY_REFUSED);
            result.put("error_msg", message);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // This must come before notifyCaller: the woken caller removes its result right after
        // waking, so a later put would never be read.
        ActivityNavigator.results.put(callingPid, result.toString());
        new ActivityNavigator(this).notifyCaller(callingPid, true);
    }
}
