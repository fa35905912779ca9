package com.base.socializelib.config;

/**
 * The platforms a share can go to. The names are the ones the share panel lists.
 */
public enum SharePlatform {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCL, SINA, DYNAMIC
}
