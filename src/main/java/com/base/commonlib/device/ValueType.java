package com.base.commonlib.device;

/**
 * How a device value is read.
 */
public enum ValueType {
    /** the value read once and kept */
    CACHE
}
