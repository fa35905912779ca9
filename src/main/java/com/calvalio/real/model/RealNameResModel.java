/*
 * Carries the answer of the real-name check and makes it Parcelable, so it can travel inside an
 * Intent or a Bundle. The class declares no fields of its own; its parcel holds five inherited
 * strings, written and read in the same order.
 */
package com.calvalio.real.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

/**
 * @功能描述: 实名认证接口返回结果
 */
public class RealNameResModel extends BaseResModel implements Parcelable {

    public RealNameResModel() {
    }

    public RealNameResModel(Parcel in) {
        // Reads must follow the exact order of writeToParcel. A swap would silently put one string
        // into another field.
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        timestamp = in.readString();
    }

    /**
     * Android finds this creator by the exact name CREATOR, public and static, to rebuild the
     * model from a parcel.
     */
    public static final Creator<RealNameResModel> CREATOR = new Creator<RealNameResModel>() {
        @Override
        public RealNameResModel createFromParcel(Parcel in) {
            return new RealNameResModel(in);
        }

        @Override
        public RealNameResModel[] newArray(int size) {
            return new RealNameResModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(timestamp);
    }
}
