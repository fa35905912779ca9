package com.calvalio.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTools {

    /**
     * True only when the text parses as a JSON object.
     */
    public static boolean checkIsJSONObject(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
