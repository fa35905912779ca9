/*
 * Holds a server response for the free flow and carries it between Android components as a
 * Parcelable. writeToParcel writes the six own string fields and then the inherited trace_id,
 * data, code, message, server_message, custom_message and timestamp. The Parcel constructor reads
 * them back in that same order, so both lists must change together. CREATOR rebuilds instances
 * through that constructor, and each proxied method first lets PatchProxy answer the call.
 */
package com.calvalio.free.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResPayModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 粗概说明:服务器返回结果实体类
 */
public class FreeResModel extends BaseResPayModel<FreeResModel> implements Parcelable {
    /**
     * Hook passed to PatchProxy.proxy; when a call reports isSupported, the method body below is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String ip;
    public String pip;
    public String flag;
    public String product;
    public String mCode;
    public String target_url;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When the proxy reports isSupported, nothing is written here and the parcel stays
        // untouched.
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 13362, new Class[]{Parcel.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        dest.writeString(this.ip);
        dest.writeString(this.pip);
        dest.writeString(this.flag);
        dest.writeString(this.product);
        dest.writeString(this.mCode);
        dest.writeString(this.target_url);
        // The inherited fields follow the six own ones, in exactly the order the Parcel
        // constructor reads them.
        dest.writeString(this.trace_id);
        // data is written as a nested Parcelable, so its own class decides its layout inside this
        // parcel.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);

    }

    public FreeResModel() {
    }

    /**
     * Reads strictly in writeToParcel order; a change in order or count on either side shifts
     * every later value.
     */
    public FreeResModel(Parcel in) {
        this.ip = in.readString();
        this.pip = in.readString();
        this.flag = in.readString();
        this.product = in.readString();
        this.mCode = in.readString();
        this.target_url = in.readString();
        this.trace_id = in.readString();
        // Uses this class's loader to find the concrete class of the nested data object.
        this.data = in.readParcelable(FreeResModel.class.getClassLoader());
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }

    public static final Parcelable.Creator<FreeResModel> CREATOR = new Parcelable.Creator<FreeResModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public FreeResModel createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 13365, new Class[]{Parcel.class}, Object.class);
            if (result.isSupported) {
                return (FreeResModel) result.result;
            }
            // Falls through to the Parcel constructor when the proxy supplies no result.
            return new FreeResModel(source);
        }

        @Override
        public FreeResModel[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 13364, new Class[]{int.class}, Object[].class);
            if (result.isSupported) {
                return (FreeResModel[]) result.result;
            }
            // Elements start as null until filled by the caller.
            return new FreeResModel[size];
        }
    };
}
