package com.calvalio.base.model;

/**
 * The share host config: "1" in config_https selects the https list; the lists are comma-separated
 * hosts.
 */
public class ConfigResModel extends BaseResModel {

    public String config_https;
    public String http_list;
    public String http_lists;
}
