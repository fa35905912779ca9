/*
 * Copies the server's notice JSON into fields with optInt and optString, so a missing or
 * unparsable key gives 0 or "" instead of an exception; the getters return the stored values
 * unchanged.
 */
package com.obratix.android.model;

import org.json.JSONObject;

/**
 * The server's notice: state 1 shows it; type 1 text, 2 image; close mode 1 lets the player go on.
 */
public class Notice {
    public int state;
    public int closeMode;
    public int type;
    public String content;
    public String imageUrl;

    /**
     * JSON keys are snake_case (close_mode, image_url) while the fields are camelCase. A missing
     * state reads as 0, not the showing value 1.
     */
    public static Notice fromJson(JSONObject json) {
        Notice notice = new Notice();
        notice.state = json.optInt("state");
        notice.closeMode = json.optInt("close_mode");
        notice.type = json.optInt("type");
        notice.content = json.optString("content");
        notice.imageUrl = json.optString("image_url");
        return notice;
    }

    public int getState() {
        return state;
    }

    public int getCloseMode() {
        return closeMode;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
