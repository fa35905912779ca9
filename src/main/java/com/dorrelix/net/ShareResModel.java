package com.dorrelix.net;

/**
 * Share-panel config as the server sends it: the field names are the JSON keys. channel_seq is a
 * comma list of bili, wechat, qq, qqzone, weibo, friendcircle.
 */
public class ShareResModel {
    public int code;
    public String share_title;
    public String share_cancel_content;
    public String channel_seq;
    public ChannelContent bili_content;
    public ChannelContent qq_content;
    public ChannelContent qqzone_content;
    public ChannelContent wechat_content;
    public ChannelContent friendcircle_content;
    public ChannelContent weibo_content;

    public int getCode() {
        return code;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_cancel_content() {
        return share_cancel_content;
    }

    public String getChannel_seq() {
        return channel_seq;
    }

    public ChannelContent getBili_content() {
        return bili_content;
    }

    public ChannelContent getQq_content() {
        return qq_content;
    }

    public ChannelContent getQqzone_content() {
        return qqzone_content;
    }

    public ChannelContent getWechat_content() {
        return wechat_content;
    }

    public ChannelContent getFriendcircle_content() {
        return friendcircle_content;
    }

    public ChannelContent getWeibo_content() {
        return weibo_content;
    }

    /**
     * One platform: the app id registered with it, the icon URL and the title shown on the panel.
     */
    public static class ChannelContent {
        public String channel_app_id;
        public String channel_icon;
        public String channel_name;

        public String getChannel_app_id() {
            return channel_app_id;
        }

        public String getChannel_icon() {
            return channel_icon;
        }

        public String getChannel_name() {
            return channel_name;
        }
    }
}
