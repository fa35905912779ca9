package com.http.lib;

import com.http.lib.request.Request;

import java.util.List;

/**
 * Makes requests tied to a host list to fail over between.
 */
public class HttpClientUtils {

    public static Request doGet(List<String> hosts) {
        return new Request(hosts, false);
    }

    public static Request doPost(List<String> hosts) {
        return new Request(hosts, true);
    }
}
