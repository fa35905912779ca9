/*
 * Shows an exit confirmation screen and reports the user's choice to a waiting caller, identified
 * by a process id passed in the launch extras. When the launch intent is "gameout", the confirm
 * button sends result 0, while the close icon, the cancel button and the back key send result -1.
 * sendResult puts the JSON into ActivityNavigator's shared results map, wakes the threads waiting
 * on the lock registered for the same id, and finishes.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.SdkCore;
import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResIds;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseActivity {
    public int callingPid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a live SdkCore instance the screen closes at once, before any layout or listener
		// is set up.
		if (SdkCore.getInstance() == null) {
			finish();
			return;
		}

		setContentView(ResIds.Layout.activity_exit);

        mContext = this;

		View topUI = findViewById(ResIds.Id.top_ui);
		topUI.setVisibility(View.VISIBLE);

		View ivClose = findViewById(ResIds.Id.iv_close);
		ivClose.setVisibility(View.VISIBLE);
		final TextView messageText = findViewById(ResIds.Id.tv_message);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
            // Stays 0 when the extra is absent; this id is the key for both the stored result and
            // the lock.
            this.callingPid = extras.getInt("CallingPid");
			String intent = extras.getString("intent");
			// The buttons get listeners only in this mode, but the back key still reports -1 in
			// every mode.
			if (TextUtils.equals("gameout", intent)) {
				messageText.setText("");
				ivClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
				findViewById(ResIds.Id.btn_exit_confirm).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject jsonResponse = new JSONObject();
                            try {
                                jsonResponse.put("result", 0);
                            } catch (JSONException e) {
                                LogUtils.printExceptionStackTrace(e);
                            }
                            sendResult(jsonResponse);
                        }
                    }
                );
				findViewById(ResIds.Id.btn_exit_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		JSONObject jsonResponse = new JSONObject();
		try {
			jsonResponse.put("result", -1);
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		sendResult(jsonResponse);
	}

    public void sendResult(JSONObject jsonResponse) {
        // The result is stored before the notify, so a woken waiter already finds it; a null
        // response skips storing but still wakes the waiter.
        if (jsonResponse != null) {
            ActivityNavigator.results.put(callingPid,
                    jsonResponse.toString());
        }

        Integer lock = ActivityNavigator.locks.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        finish();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
