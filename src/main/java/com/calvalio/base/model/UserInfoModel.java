/*
 * A Parcelable user model, so that pages can pass the account in a route, as GSCLoginManager does
 * under "model". writeToParcel and the Parcel constructor must keep the same twelve strings in the
 * same order; a field added to one and not the other shifts every later value into the wrong
 * field.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in account, filled from the login answer (field name = JSON key).
 */
public class UserInfoModel extends BaseResModel implements Parcelable {

    public String uid;
    public String username;
    public String access_key;
    public String expires;
    public String refresh_token;
    public String auth_name;
    public String friendly_reminder;

    public UserInfoModel() {
    }

    /**
     * Reads in the order writeToParcel writes: own fields, then the five inherited ones.
     */
    public UserInfoModel(Parcel in) {
        uid = in.readString();
        username = in.readString();
        access_key = in.readString();
        expires = in.readString();
        refresh_token = in.readString();
        auth_name = in.readString();
        friendly_reminder = in.readString();
        // The inherited BaseResModel fields come last; a null written by writeString reads back as
        // null, so an answer without a message keeps message null.
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        timestamp = in.readString();
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };

    /**
     * None of the fields is a file descriptor, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(access_key);
        dest.writeString(expires);
        dest.writeString(refresh_token);
        dest.writeString(auth_name);
        dest.writeString(friendly_reminder);
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(timestamp);
    }
}
