/*
 * Gives a WebView page's JavaScript methods that end the hosting activity with result code 3002
 * and an Intent carrying a result type and the page's raw JSON. finishWithJson reads type, status
 * and event from the page JSON and maps them to a result type. On an agreement page, event 1 goes
 * to the listener instead of finishing. Every call acts on the activity and listener given to the
 * constructor.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.json.JSONObject;

public class JSBridge {

    public static interface OnBackListener {
        public void onClick(String json);
    }

    /**
     * Intent extra keys that carry the result type, raw JSON, status and event back to the
     * caller's onActivityResult.
     */
    public static final String TYPE_JS = "type_js";
    public static final String TYPE_JSON = "type_json";
    public static final String TYPE_STATE = "state";
    public static final String TYPE_EVENT = "event";
    public static final int JSBRIDGE_FINISH = 3002;
    public OnBackListener mListener;
    public Activity activity;
    public String pageType;

    public JSBridge(final Activity activity, String pageType, OnBackListener mListener) {
        this.activity = activity;
        this.pageType = pageType;
        this.mListener = mListener;
    }

    public static Activity getActivity(JSBridge jsb) {
        return jsb.activity;
    }

    public final void finishWithTypes(Activity activity, String type, String msg) {
        Intent data = new Intent();
        data.putExtra(TYPE_JS, type);
        data.putExtra(TYPE_JSON, msg);
        activity.setResult(JSBRIDGE_FINISH, data);
        activity.finish();
    }

    public final void finishWithExtras(Activity activity, String type, String msg, String event, String state) {
        Intent data = new Intent();
        data.putExtra(TYPE_JS, type);
        data.putExtra(TYPE_JSON, msg);
        data.putExtra(TYPE_STATE, state);
        data.putExtra(TYPE_EVENT, event);
        activity.setResult(JSBRIDGE_FINISH, data);
        activity.finish();
    }

    /**
     * Reads "type", "status" and "event" from the page's JSON and finishes
     * the activity with a matching result.
     */
    @JavascriptInterface
    public void finishWithJson(String json) {
        if (TextUtils.isEmpty(json)) {
            finishWithTypes(activity, "-1", json);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            // Defaults apply when keys are absent: status is "0" and event is "-1". A missing type
            // reads as an empty string and falls through to result "-1" below.
            String state = "0";
            if (jsonObject.has("status")) {
                state = jsonObject.optString("status");
            }
            String event = "-1";
            if (jsonObject.has("event")) {
                event = jsonObject.optString("event");
            }

            // Event 1 is checked before type. On an agreement page the activity stays open and the
            // listener gets the JSON; on other pages status and event are also returned as extras.
            if (TextUtils.equals("1", event)) {
                if (TextUtils.equals("agreement", pageType)) {
                    mListener.onClick(json);
                } else {
                    finishWithExtras(activity, type, json, event, state);
                }
                return;
            }


            // Types 1 and 2 are told apart only by status: {"type":"1","status":"0"} returns "2",
            // and the same type with any other status, such as "1", returns "1".
            if (TextUtils.equals("1", type) || TextUtils.equals("2", type)) {
                if (TextUtils.equals("0", state)) {
                    finishWithTypes(activity, "2", json);
                } else {
                    finishWithTypes(activity, "1", json);
                }
            } else if (TextUtils.equals("0", type)) {
                finishWithTypes(activity, "0", json);
            } else {
                finishWithTypes(activity, "-1", json);
            }
        } catch (Throwable e) {
            finishWithTypes(activity, "-1", json);
        }
    }

    @JavascriptInterface
    public void goBackNativeWithJson(String json) {
        // The page's argument is not used; the caller receives empty strings for both extras.
        finishWithTypes(activity, "", "");
    }


    public void makeToast(final String str) {
        // The toast is posted to the UI thread, so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(JSBridge.this), str, Toast.LENGTH_LONG).show();
            }
        });
    }

}
