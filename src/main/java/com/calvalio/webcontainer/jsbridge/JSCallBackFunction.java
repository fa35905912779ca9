/*
 * Carries a native handler's reply string back toward the calling page.
 */
package com.calvalio.webcontainer.jsbridge;

public interface JSCallBackFunction {

    void onCallBack(String data);
}
