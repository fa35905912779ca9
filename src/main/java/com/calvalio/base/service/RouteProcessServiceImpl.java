package com.calvalio.base.service;

import android.os.Bundle;

import com.calvalio.base.model.UserInfoModel;

/**
 * The flow runner behind the SDK's pages: one login flow and one pay flow at a time. Whoever
 * starts a flow hands a callback, which hears once how the flow ended. Every instance (the
 * Router's, {@link #getInstance()}) shares the running flows.
 */
public class RouteProcessServiceImpl implements RouteProcessService, BaseRouteProcessService {

    /**
     * How a flow ended: with the user the pages stored, or cancelled.
     */
    public interface FlowCallback {
        void onFinish(UserInfoModel user);

        void onCancel();
    }

    private static final RouteProcessServiceImpl INSTANCE = new RouteProcessServiceImpl();
    private static FlowCallback loginFlow;
    private static FlowCallback payFlow;

    public static RouteProcessServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a login flow (a flow still running is dropped unanswered); the pages opened next
     * end it.
     */
    public static synchronized void startLoginFlow(FlowCallback callback) {
        loginFlow = callback;
    }

    /**
     * Starts a pay flow; a pay page closed by the user ends it as cancelled.
     */
    public static synchronized void startPayFlow(FlowCallback callback) {
        payFlow = callback;
    }

    /**
     * The login flow ends with the user UserInfoService stores.
     */
    @Override
    public void notifyFinish() {
        FlowCallback callback = takeLoginFlow();
        if (callback != null) {
            callback.onFinish(new UserInfoServiceImpl().getUserInfo());
        }
    }

    @Override
    public void notifyFinish(Bundle bundle) {
        notifyFinish();
    }

    /**
     * The login flow ends as cancelled.
     */
    @Override
    public void notifyInterrupt() {
        FlowCallback callback = takeLoginFlow();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The pay flow ends as cancelled.
     */
    public void notifyPayClose() {
        FlowCallback callback;
        synchronized (RouteProcessServiceImpl.class) {
            callback = payFlow;
            payFlow = null;
        }
        if (callback != null) {
            callback.onCancel();
        }
    }

    private static synchronized FlowCallback takeLoginFlow() {
        FlowCallback callback = loginFlow;
        loginFlow = null;
        return callback;
    }
}
