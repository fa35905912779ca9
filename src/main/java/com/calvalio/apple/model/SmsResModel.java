/*
 * Carries an SMS response's captcha key and the status fields inherited from BaseResModel, and is
 * Parcelable so it can move between Android components. writeToParcel writes six strings with
 * captcha_key first, and the Parcel constructor reads them in the same order. CREATOR sends
 * createFromParcel through createModel to that constructor, and newArray through createArray. Each
 * of these methods returns PatchProxy's result when the proxy reports the call as supported.
 */
package com.calvalio.apple.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class SmsResModel extends BaseResModel implements Parcelable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String captcha_key;

    public static final Creator<SmsResModel>  CREATOR = new Creator<SmsResModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SmsResModel createModel(Parcel in) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in},this,changeQuickRedirect,false,11530,new Class[]{Parcel.class},SmsResModel.class);
            if(proxy.isSupported){
                return (SmsResModel) proxy.result;
            }
            return new SmsResModel(in);
        }

        public SmsResModel[] createArray(int size) {
            return new SmsResModel[size];
        }

        @Override
        public SmsResModel createFromParcel(Parcel in) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in},this,changeQuickRedirect,false,11532,new Class[]{Parcel.class},Object.class);
            if(proxy.isSupported){
                return (SmsResModel) proxy.result;
            }
            return createModel(in);
        }

        @Override
        public SmsResModel[] newArray(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)},this,changeQuickRedirect,false,11531,new Class[]{int.class},Object[].class);
            if(proxy.isSupported){
                return (SmsResModel[]) proxy.result;
            }
            return createArray(size);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If the proxy takes the call, no writes happen. Otherwise a null field is written as a
        // null string and reads back as null.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dest,new Integer(flags)},this,changeQuickRedirect,false,11529,new Class[]{Parcel.class,int.class},Void.TYPE);
        if(!proxy.isSupported){
            dest.writeString(captcha_key);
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
     * These are six readString calls in exactly the order writeToParcel used. Reordering either
     * side silently swaps values, for example code and message.
     */
    public SmsResModel(Parcel in) {
        captcha_key = in.readString();
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        timestamp = in.readString();
    }

    /**
     * Every field stays null until it is set.
     */
    public SmsResModel(){}
}
