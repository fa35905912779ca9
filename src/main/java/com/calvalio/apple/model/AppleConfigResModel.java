/*
 * Holds the sign-in configuration response and lets Android pass it between components as a
 * Parcel. It carries two client ids, a redirect URL and the status fields inherited from
 * BaseResModel. writeToParcel writes eight strings in a fixed order, and the Parcel constructor
 * reads them back in that same order, so the two must change together. CREATOR rebuilds objects by
 * sending createFromParcel through createModel to the Parcel constructor, and newArray through
 * createArray. Each patchable method first asks PatchProxy and returns the proxy's result instead
 * when the call is reported as supported.
 */
package com.calvalio.apple.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class AppleConfigResModel extends BaseResModel implements Parcelable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String apple_client_id;
    public String apple_web_client_id;
    public String redirect_url;

    /**
     * Android needs this public static field to unparcel the type. Both creator methods follow the
     * outer class's pattern: ask PatchProxy first, then delegate.
     */
    public static final Creator<AppleConfigResModel>  CREATOR = new Creator<AppleConfigResModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public AppleConfigResModel createModel(Parcel in) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in},this,changeQuickRedirect,false,11526,new Class[]{Parcel.class},AppleConfigResModel.class);
            if(proxy.isSupported){
                return (AppleConfigResModel) proxy.result;
            }
            return new AppleConfigResModel(in);
        }

        public AppleConfigResModel[] createArray(int size) {
            return new AppleConfigResModel[size];
        }

        @Override
        public AppleConfigResModel createFromParcel(Parcel in) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in},this,changeQuickRedirect,false,11528,new Class[]{Parcel.class},Object.class);
            if(proxy.isSupported){
                return (AppleConfigResModel) proxy.result;
            }
            return createModel(in);
        }

        @Override
        public AppleConfigResModel[] newArray(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)},this,changeQuickRedirect,false,11527,new Class[]{int.class},Object[].class);
            if(proxy.isSupported){
                return (AppleConfigResModel[]) proxy.result;
            }
            return createArray(size);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When PatchProxy handles the call nothing is written, so the Parcel gets none of this
        // object's fields.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dest,new Integer(flags)},this,changeQuickRedirect,false,11525,new Class[]{Parcel.class,int.class},Void.TYPE);
        if(!proxy.isSupported){
            dest.writeString(apple_client_id);
            dest.writeString(apple_web_client_id);
            dest.writeString(redirect_url);
            dest.writeString(code);
            dest.writeString(message);
            dest.writeString(server_message);
            dest.writeString(custom_message);
            dest.writeString(timestamp);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads must match the write order above. A field added to only one side shifts every
     * later string into the wrong member.
     */
    public AppleConfigResModel(Parcel in) {
        apple_client_id = in.readString();
        apple_web_client_id = in.readString();
        redirect_url = in.readString();
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        timestamp = in.readString();
    }

    /**
     * The no-argument form leaves every field null until it is assigned.
     */
    public AppleConfigResModel(){}
}
