/*
 * Holds the result of an SMS code check as the five status strings inherited from BaseResModel,
 * and carries them across Android Parcels. writeToParcel writes code, message, server_message,
 * custom_message and timestamp in that order. The Parcel constructor reads them back in the same
 * order, so the two lists must change together. CREATOR rebuilds instances: createFromParcel hands
 * off to createModel, which calls the Parcel constructor, and newArray hands off to createArray.
 */
package com.calvalio.pwd_forgot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class CheckSmsModel extends BaseResModel implements Parcelable {

    /**
     * Consulted by PatchProxy.proxy in writeToParcel; when the proxy reports the call as
     * supported, the method returns before writing anything.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 14333, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    public CheckSmsModel() {
    }

    /**
     * Reads strings by position only, so a field added to writeToParcel but not here shifts every
     * later value into the wrong field.
     */
    public CheckSmsModel(Parcel in) {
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
     * Raw Creator, so createFromParcel and newArray are declared with Object types and forward to
     * the typed createModel and createArray.
     */
    public static final Creator<CheckSmsModel> CREATOR = new Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CheckSmsModel createModel(Parcel source) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 14334, new Class[]{Parcel.class}, CheckSmsModel.class);
            if (proxyResult.isSupported) {
                return (CheckSmsModel) proxyResult.result;
            }
            return new CheckSmsModel(source);
        }

        public CheckSmsModel[] createArray(int size) {
            return new CheckSmsModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 14336, new Class[]{Parcel.class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return createModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 14335, new Class[]{Integer.TYPE}, Object[].class);
            if (proxyResult.isSupported) {
                return (Object[]) proxyResult.result;
            }
            return createArray(size);
        }
    };
}
