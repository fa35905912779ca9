/*
 * Callbacks for the real-name request, each receiving the parsed answer model.
 */
package com.calvalio.real.mvp;

import com.calvalio.real.model.RealNameResModel;

/**
 * 实名认证页面回调
 */
public interface RealNameAuthView {

    void onAuthSuccess(RealNameResModel realNameResult);

    void onAuthFailure(RealNameResModel realNameResult);
}
