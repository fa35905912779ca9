/*
 * Carries the reply to an SMS code request, adding captcha_key, verify_tkt and verify_tkt_type to
 * the five BaseResModel status strings, and makes it Parcelable. writeToParcel writes the three
 * added fields first, then code, message, server_message, custom_message and timestamp. The Parcel
 * constructor reads the same eight strings in that order. CREATOR turns a Parcel into an instance
 * via createFromParcel then createModel, and builds arrays via newArray then createArray.
 */
package com.calvalio.pwd_forgot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class SmsResModel extends BaseResModel implements Parcelable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Plain public strings with no defaults, so they stay null until assigned or read from a
     * Parcel.
     */
    public String captcha_key;
    public String verify_tkt;
    public String verify_tkt_type;

    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 14345, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The added fields precede the inherited ones, and the constructor reads them from the
        // same slots. Reordering only one side swaps values silently, since every slot is a
        // string.
        dest.writeString(this.captcha_key);
        dest.writeString(this.verify_tkt);
        dest.writeString(this.verify_tkt_type);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    public SmsResModel() {
    }

    public SmsResModel(Parcel in) {
        this.captcha_key = in.readString();
        this.verify_tkt = in.readString();
        this.verify_tkt_type = in.readString();

        // Inherited status fields come last, matching the order in writeToParcel.
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<SmsResModel> CREATOR = new Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SmsResModel createModel(Parcel source) {
            // When PatchProxy reports support, its result is cast to SmsResModel and returned
            // instead of a fresh instance.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 14346, new Class[]{Parcel.class}, SmsResModel.class);
            if (proxyResult.isSupported) {
                return (SmsResModel) proxyResult.result;
            }
            return new SmsResModel(source);
        }

        public SmsResModel[] createArray(int size) {
            return new SmsResModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 14348, new Class[]{Parcel.class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return createModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 14347, new Class[]{Integer.TYPE}, Object[].class);
            if (proxyResult.isSupported) {
                return (Object[]) proxyResult.result;
            }
            return createArray(size);
        }
    };
}
