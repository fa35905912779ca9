package com.calvalio.floatball.model;

/**
 * The /api/config/init answer as FloatingServiceImpl reads it.
 */
public class FloatingResp {

    public FloatingBean data;
}
