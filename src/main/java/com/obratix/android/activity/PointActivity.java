/*
 * Shows a prompt screen launched with setup extras, copies them into the shared static SdkConfig
 * fields, and hands a JSON result back to the launching side when closed. The result is stored in
 * ActivityNavigator.resultMap under the caller's pid, then the thread waiting on that pid's lock
 * in lockMap is woken, so it can read the result, before the activity finishes.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.SdkCore;
import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResIds;

import org.json.JSONException;
import org.json.JSONObject;

public class PointActivity extends BaseActivity {
    public Button closeButton;
    public TextView titleView;
    public int callingPid;
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an SDK instance the activity closes at once, storing no result and waking no
        // waiter.
        if (SdkCore.getInstance() == null) {
            this.finish();
        } else {
            this.setContentView(ResIds.Layout.activity_point);
            this.extras = this.getIntent().getExtras();
            if (this.extras != null && this.extras.getString("intent").equals("point") ) {
                SdkConfig.appId = this.extras.getString("appId");
                SdkConfig.channel = this.extras.getString("channel");
                SdkConfig.serverId = this.extras.getString("serverId");
                SdkConfig.merchantId = this.extras.getString("merchantId");
                SdkConfig.key = this.extras.getString("key");
                SdkConfig.appKey = this.extras.getString("appKey");
                // This pid keys both navigator maps; it stays 0 when the key is absent or this
                // branch is skipped.
                this.callingPid = this.extras.getInt("CallingPid");
                this.titleView = this.findViewById(ResIds.Id.title_text);
                this.titleView.setText("提示");

                this.closeButton = this.findViewById(ResIds.Id.close_button);
                this.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PointActivity.this.onBackPressed();
                    }
                });
            }

        }
    }

    @Override
    public void onBackPressed() {
        JSONObject result = new JSONObject();

        try {
            // Closing by button or back always reports "1".
            result.put("result", "1");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        this.finishWithResult(result);
    }

    public void finishWithResult(JSONObject result) {
        if (result != null) {
            // A null result skips storing but still wakes the waiter.
            ActivityNavigator.resultMap.put(this.callingPid, result.toString());
        }

        // wake up the caller waiting on this pid's lock
        Integer lock = ActivityNavigator.lockMap.get(this.callingPid);

        try {
            // With no lock registered for the pid this throws, and the catch logs it so the
            // activity still finishes.
            synchronized(lock){
            lock.notifyAll();
          }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        this.finish();
    }


}
