package com.http.lib.model;

/**
 * Why a request's host list was reordered.
 */
public enum SwitchState {
    /** a host failed and a later one answered */
    HOST_FAILED
}
