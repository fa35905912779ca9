/*
 * Collects pay fields into a string map and sends it through reportCustomEvent as a "check" or
 * "pay" event. Each map also carries payInfo, which starts as "" and holds whatever setPayInfo
 * last stored, so call setPayInfo before reporting to tag the events.
 */
package com.obratix.android.api;

import android.content.Context;

import com.bilibili.baseconnect.BaseSDKConnectManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends pay telemetry through BaseSDKConnectManager, from page "PaymentActivity".
 */
public class PaymentReporter {
    public Context context;
    public String payInfo = "";

    public PaymentReporter(Context context) {
        this.context = context;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Arguments go into the map as given, nulls included; result is also passed on its own as a
     * separate argument to reportCustomEvent.
     */
    public void reportCheck(String result, String localCheck, String serverCheck, String method, String content) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", result);
        map.put("local_check", localCheck);
        map.put("server_check", serverCheck);
        map.put("method", method);
        map.put("content", content);
        map.put("pay_info", payInfo);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", result, map);
    }

    /**
     * result and code are turned into decimal text, so -1 is sent as "-1", both in the map and,
     * for result, as the separate argument. Keys mix snake_case and camelCase (payMethod,
     * originCode), so readers of the event must use them exactly.
     */
    public void reportPay(int result, String totalFee, String username, String role, String gameMoney,
                          String rechargeOrderNo, String outTradeNo, String subject, int code, String orderMeta,
                          String message, String payMethod, String originMessage, String originCode, String orderContext) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", String.valueOf(result));
        map.put("code", String.valueOf(code));
        map.put("message", message);
        map.put("total_fee", totalFee);
        map.put("username", username);
        map.put("role", role);
        map.put("game_money", gameMoney);
        map.put("recharge_order_no", rechargeOrderNo);
        map.put("out_trade_no", outTradeNo);
        map.put("subject", subject);
        map.put("order_meta", orderMeta);
        map.put("payMethod", payMethod);
        map.put("originMessage", originMessage);
        map.put("originCode", originCode);
        map.put("order_context", orderContext);
        map.put("pay_info", payInfo);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "pay", "", String.valueOf(result), map);
    }
}
