package com.calvalio.base;

import com.http.lib.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failure texts handed to a request callback: a JSON object with the keys of a server answer
 * (code, message, custom_message), so a presenter reads a failure like any answer.
 */
public class ErrorMessages {

    public static String compose(String message, String customMessage, String code) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", code);
            error.put("message", message);
            error.put("custom_message", customMessage);
        } catch (JSONException e) {
            // put only throws for a null key
        }
        return error.toString();
    }

    /**
     * The failure of a request that no host answered: its error code and message.
     */
    public static String fromException(HttpException e) {
        return compose(e.getMessage(), e.getMessage(), String.valueOf(e.getErrorCode()));
    }
}
