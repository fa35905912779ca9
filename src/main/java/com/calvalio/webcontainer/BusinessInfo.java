/*
 * Subclasses supply the game, user and device details that a page can ask for.
 */
package com.calvalio.webcontainer;

/**
 * 提供给页面的业务信息，三个方法都返回JSON文本
 */
public abstract class BusinessInfo {

    public abstract String getGameInfo();

    public abstract String getUserInfo();

    public abstract String getDeviceInfo();
}
