/*
 * The result a module method returns. toString builds the JSON the page reads, with code written
 * as text. data is left out when null, so the error constructor gives only code and message.
 */
package com.base.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 模块方法回给页面的结果，toString即页面读到的JSON：{"code":"0","message":"","data":"..."}
 */
public class InvocationResultBean {

    public int code;
    public String message;
    public String data;

    public InvocationResultBean(String data) {
        this.code = 0;
        this.message = "";
        this.data = data;
    }

    public InvocationResultBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();
        // For example, code 0 becomes "0".
        map.put("code", String.valueOf(code));
        map.put("message", message);
        if (data != null) {
            map.put("data", data);
        }
        return new JSONObject(map).toString();
    }
}
