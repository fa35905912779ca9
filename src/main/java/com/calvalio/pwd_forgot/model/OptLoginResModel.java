/*
 * Carries a login result with sixteen account fields on top of the five BaseResModel status
 * strings, and moves it through Android Parcels. writeToParcel writes the sixteen account strings
 * first, from uid to auth_name, then code, message, server_message, custom_message and timestamp.
 * The Parcel constructor reads the same twenty-one strings in the same order. CREATOR creates
 * instances through createFromParcel, then createModel, then the Parcel constructor, and builds
 * arrays through newArray, then createArray. writeToParcel, createModel, createFromParcel and
 * newArray first ask PatchProxy, whose supported result replaces the normal body.
 */
package com.calvalio.pwd_forgot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class OptLoginResModel extends BaseResModel implements Parcelable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Account fields are plain public strings with no validation; any of them may be null after
     * reading from a Parcel if the writer held null.
     */
    public String uid;
    public String access_key;
    public String expires;
    public String backup_server;
    public String h5_paid_download;
    public String h5_paid_download_sign;
    public String uname;
    public String face;
    public String s_face;
    public String sex;
    public String sign;
    public String tel_status;
    public String answer_status;
    public String remind_status;
    /**
     * Starts as "0" for objects built with the no-arg constructor, but the Parcel constructor
     * overwrites it with whatever was written, including null.
     */
    public String realname_verified = "0";
    public String auth_name;

    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 14341, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Account fields go out before the inherited status fields; the Parcel constructor depends
        // on this exact sequence of twenty-one writes.
        dest.writeString(this.uid);
        dest.writeString(this.access_key);
        dest.writeString(this.expires);
        dest.writeString(this.backup_server);
        dest.writeString(this.h5_paid_download);
        dest.writeString(this.h5_paid_download_sign);
        dest.writeString(this.uname);
        dest.writeString(this.face);
        dest.writeString(this.s_face);
        dest.writeString(this.sex);
        dest.writeString(this.sign);
        dest.writeString(this.tel_status);
        dest.writeString(this.answer_status);
        dest.writeString(this.remind_status);
        dest.writeString(this.realname_verified);
        dest.writeString(this.auth_name);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    public OptLoginResModel() {
    }

    /**
     * Reading one string too few or too many misaligns every field after it. For example, dropping
     * the s_face read would put the written s_face value into sex.
     */
    public OptLoginResModel(Parcel in) {
        this.uid = in.readString();
        this.access_key = in.readString();
        this.expires = in.readString();
        this.backup_server = in.readString();
        this.h5_paid_download = in.readString();
        this.h5_paid_download_sign = in.readString();
        this.uname = in.readString();
        this.face = in.readString();
        this.s_face = in.readString();
        this.sex = in.readString();
        this.sign = in.readString();
        this.tel_status = in.readString();
        this.answer_status = in.readString();
        this.remind_status = in.readString();
        this.realname_verified = in.readString();
        this.auth_name = in.readString();
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Bridges the raw Creator interface to typed helpers; a caller gets an OptLoginResModel at
     * runtime even though createFromParcel is declared to return Object.
     */
    public static final Creator<OptLoginResModel> CREATOR = new Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public OptLoginResModel createModel(Parcel source) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 14342, new Class[]{Parcel.class}, OptLoginResModel.class);
            if (proxyResult.isSupported) {
                return (OptLoginResModel) proxyResult.result;
            }
            return new OptLoginResModel(source);
        }

        public OptLoginResModel[] createArray(int size) {
            return new OptLoginResModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 14344, new Class[]{Parcel.class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return createModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 14343, new Class[]{Integer.TYPE}, Object[].class);
            if (proxyResult.isSupported) {
                return (Object[]) proxyResult.result;
            }
            return createArray(size);
        }
    };
}
