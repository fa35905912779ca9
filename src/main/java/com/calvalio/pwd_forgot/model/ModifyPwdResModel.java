/*
 * Carries the reply to a password reset as just the five inherited BaseResModel strings and makes
 * it Parcelable. writeToParcel emits code, message, server_message, custom_message and timestamp
 * in order, and the Parcel constructor consumes the same order, so the pair must be edited
 * together. writeToParcel, createModel, createFromParcel and newArray first offer the call to
 * PatchProxy, and a supported result short-circuits the body. CREATOR's Object-typed
 * createFromParcel and newArray forward to createModel and createArray.
 */
package com.calvalio.pwd_forgot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class ModifyPwdResModel extends BaseResModel implements Parcelable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Writes nothing when PatchProxy handles the call; otherwise writes five strings, and any of
     * them may be null since Parcel.writeString accepts null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 14337, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    public ModifyPwdResModel() {
    }

    /**
     * Must mirror writeToParcel exactly, because Parcel values carry no names, only positions.
     */
    public ModifyPwdResModel(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<ModifyPwdResModel> CREATOR = new Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ModifyPwdResModel createModel(Parcel source) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 14338, new Class[]{Parcel.class}, ModifyPwdResModel.class);
            if (proxyResult.isSupported) {
                return (ModifyPwdResModel) proxyResult.result;
            }
            return new ModifyPwdResModel(source);
        }

        // Returns an array of nulls of the given size; newArray reaches this only when PatchProxy
        // does not supply its own result.
        public ModifyPwdResModel[] createArray(int size) {
            return new ModifyPwdResModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 14340, new Class[]{Parcel.class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return createModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 14339, new Class[]{Integer.TYPE}, Object[].class);
            if (proxyResult.isSupported) {
                return (Object[]) proxyResult.result;
            }
            return createArray(size);
        }
    };
}
