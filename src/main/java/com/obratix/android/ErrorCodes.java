package com.obratix.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Texts shown to the player for error codes: the server's last text for a code it sent, else
 * the SDK's own.
 */
public class ErrorCodes {
    public static final int NOTICE_BLOCKED = 91001;
    public static final int PAY_FAILED = 2001;

    public static final Map<Integer, String> serverMessages = new ConcurrentHashMap<Integer, String>();

    public static String getMessage(int code) {
        String server = serverMessages.get(code);
        if (server != null) {
            return server;
        }
        switch (code) {
            case NOTICE_BLOCKED:
                return "游戏公告：暂时无法进入游戏";
            case PAY_FAILED:
                return "支付失败";
            case -15:
                return "请先登录账号再支付";
            case 200000:
                return "订单需要支付验证";
            case 200003:
                return "请先完成账号验证再支付";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
