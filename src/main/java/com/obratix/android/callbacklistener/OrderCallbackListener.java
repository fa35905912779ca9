package com.obratix.android.callbacklistener;

/**
 * Result of a pay order. The first argument is the game's order number (out_trade_no).
 */
public interface OrderCallbackListener {
    public void onSuccess(String outTradeNo, String orderNo);

    public void onFailed(String outTradeNo, ObraTixError error);

    public void onError(String outTradeNo, ObraTixError error);
}
