package com.calvalio.base.model;

/**
 * Fields every server answer carries; filled from the JSON keys of the same name.
 */
public class BaseResModel {

    public String code;
    public String message;
    public String server_message;
    public String custom_message;
    public String timestamp;
}
