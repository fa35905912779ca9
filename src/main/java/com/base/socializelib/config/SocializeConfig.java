/*
 * Holds the per-platform app ids that SocializeAPI.appIdOf passes to each share, built with a
 * chaining Builder. Ids that were never set stay null. The final fields are copied from the
 * builder once, inside build.
 */
package com.base.socializelib.config;

import android.content.Context;

/**
 * The app ids the game is registered under at QQ, WeChat and Weibo.
 */
public class SocializeConfig {
    public final Context context;
    public final String qqAppId;
    public final String weixinAppId;
    public final String sinaAppId;

    private SocializeConfig(Builder builder) {
        this.context = builder.context;
        this.qqAppId = builder.qqAppId;
        this.weixinAppId = builder.weixinAppId;
        this.sinaAppId = builder.sinaAppId;
    }

    /**
     * Each setter returns the builder so calls chain, and a repeated setter keeps its last value.
     * build can run more than once and gives a new config each time.
     */
    public static class Builder {
        private final Context context;
        private String qqAppId;
        private String weixinAppId;
        private String sinaAppId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder qq(String appId) {
            this.qqAppId = appId;
            return this;
        }

        public Builder weixin(String appId) {
            this.weixinAppId = appId;
            return this;
        }

        public Builder sina(String appId) {
            this.sinaAppId = appId;
            return this;
        }

        public SocializeConfig build() {
            return new SocializeConfig(this);
        }
    }
}
