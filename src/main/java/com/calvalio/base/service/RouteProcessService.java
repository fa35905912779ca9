package com.calvalio.base.service;

/**
 * The flow runner behind the SDK's pages (Router service): a page tells it its step ended.
 */
public interface RouteProcessService {

    void notifyFinish();
}
