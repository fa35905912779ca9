/*
 * Splits a url's query into a name-to-value map through android.net.Uri; values come back decoded,
 * and for a repeated name getQueryParameter yields the first value.
 */
package com.obratix.android.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class JsonParser {

    /** The query parameters of a url. */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
