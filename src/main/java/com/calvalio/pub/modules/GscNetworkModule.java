/*
 * Bridge handler that runs HTTP GET and POST requests described by RequestBean and returns the
 * outcome through the bridge callback as an InvocationResultBean string. Each method builds a
 * Request for the host list, sets the path, headers and params, then executes it with a
 * StringCallback. On success the body is parsed into ResponseBean: a nonzero "code" becomes an
 * error result with that code and message, otherwise the raw body is returned. Transport errors
 * report the HttpException code and message, and only doPost replaces a non-positive code with 1.
 */
package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.IBridgeHandler;
import com.base.bridge.InvocationResultBean;
import com.base.bridge.annotations.GscModule;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.request.Request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 *<p> Description: 网络相关</p>
 */
@GscModule(name = GscNetworkModule.NAME)
public class GscNetworkModule extends BaseBridgeHandler {
    public static final String NAME = "GscNetworkModule";

    public void doGet(RequestBean bean, final IBridgeHandler.BridgeCallback callback){
        Request request = HttpClientUtils.doGet(bean.hosts);
        request.setRequestPath(bean.path);
        // Headers and params are optional; a null map just skips its loop, and each entry is set
        // one at a time.
        if(bean.headers!=null){
            for(Map.Entry<String, String> entry : bean.headers.entrySet()){
                request.setHeaders(entry.getKey(),entry.getValue());
            }
        }
        if(null!=bean.params){
            for(Map.Entry<String, String> entry : bean.params.entrySet()){
                request.setParams(entry.getKey(),entry.getValue());
            }
        }
        // The result arrives later through onSuccess or onError of this StringCallback; doGet
        // itself returns nothing.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(final okhttp3.Request req, String s) {
                // The super call runs before the bridge callback, so StringCallback's own handling
                // still happens.
                super.onSuccess(req,s);
                if(callback !=null) {
                    ResponseBean responseBean = null;
                    try {
                        // A body that is not valid JSON throws JsonSyntaxException, a
                        // RuntimeException, which is swallowed and leaves responseBean null.
                        responseBean = new Gson().fromJson(s, ResponseBean.class);
                    } catch (RuntimeException e) {
                    }
                    // Code 0 means success and the whole raw body is passed on. An int field
                    // starts at 0, so a body without "code" also counts as success, and so does
                    // an empty body or one that is not JSON.
                    if(responseBean==null||responseBean.code==0){
                        callback.onResult(new InvocationResultBean(s).toString());
                    }else{
                        // Example: a body of {"code":401,"message":"expired"} yields a result
                        // built from 401 and "expired", and the body itself is dropped.
                        callback.onResult(new InvocationResultBean(responseBean.code,responseBean.message).toString());
                    }
                }
            }
            @Override
            public void onError(final okhttp3.Request req, final HttpException exp) {
                super.onError(req,exp);
                if(callback !=null) {
                    // The error code is passed through unchanged, even when it is 0 or negative.
                    callback.onResult(new InvocationResultBean(exp.getErrorCode(), exp.getMessage()).toString());
                }
            }
        });
    }

    public void doPost(RequestBean bean, final IBridgeHandler.BridgeCallback callback){
        Request request = HttpClientUtils.doPost(bean.hosts);
        request.setRequestPath(bean.path);
        if(bean.headers!=null){
            for(Map.Entry<String, String> entry : bean.headers.entrySet()){
                request.setHeaders(entry.getKey(),entry.getValue());
            }
        }
        if(null!=bean.params){
            for(Map.Entry<String, String> entry : bean.params.entrySet()){
                request.setParams(entry.getKey(),entry.getValue());
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Request req, String s) {
                super.onSuccess(req,s);
                if(callback !=null) {
                    ResponseBean responseBean = null;
                    try {
                        responseBean = new Gson().fromJson(s, ResponseBean.class);
                    } catch (RuntimeException e) {
                    }
                    if(responseBean==null||responseBean.code==0){
                        callback.onResult(new InvocationResultBean(s).toString());
                    }else{
                        callback.onResult(new InvocationResultBean(responseBean.code,responseBean.message).toString());
                    }
                }
            }
            @Override
            public void onError(okhttp3.Request req, HttpException exp) {
                super.onError(req,exp);
                if(callback !=null) {
                    // Unlike doGet, a code of 0 or below becomes 1. For example, getErrorCode() of
                    // -1 reports 1, so the result never carries code 0.
                    callback.onResult(new InvocationResultBean(exp.getErrorCode()>0?exp.getErrorCode():1, exp.getMessage()).toString());
                }
            }
        });
    }


    /**
     * 定义一个请求 bean
     */
    public static class RequestBean{
        /**
         * The JSON key "host" maps to a list, which is handed whole to HttpClientUtils.
         */
        @SerializedName(value = "host")
        public List<String> hosts;
        @SerializedName(value = "path")
        public String path;
        @SerializedName(value = "headers")
        public Map<String, String> headers;
        @SerializedName(value = "params")
        public Map<String, String> params;
    }

    /**
     * 定义一个返回 bean
     */
    public static class ResponseBean{
        @SerializedName(value = "code")
        public int code;
        @SerializedName(value = "message")
        public String message;
    }
}
