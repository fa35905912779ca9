package com.bilibili.baseconnect;

/**
 * Receives the device's OAID once the tracking library has it.
 */
public interface OaidCallback {

    void callback(String oaid);
}
