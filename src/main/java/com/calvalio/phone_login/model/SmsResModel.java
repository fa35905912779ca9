/*
 * Holds the SMS send response, which is the captcha key plus the result fields inherited from
 * BaseResModel, and makes it Parcelable. writeToParcel and the Parcel constructor must handle the
 * same six strings in the same order, because the reader takes them back by position.
 */
package com.calvalio.phone_login.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

/**
 * @功能描述: 短信接口返回结果
 */

public class SmsResModel extends BaseResModel implements Parcelable {
    /**
     * 验证码凭证
     */
    public String captcha_key;

    public SmsResModel() {
    }

    public SmsResModel(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them, so a new field has to
        // be added at the same position in both.
        captcha_key = in.readString();
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        timestamp = in.readString();
    }

    public static final Creator<SmsResModel> CREATOR = new Creator<SmsResModel>() {
        public SmsResModel createFromParcelInternal(Parcel in) {
            return new SmsResModel(in);
        }

        public SmsResModel[] newArrayInternal(int size) {
            return new SmsResModel[size];
        }

        @Override
        public SmsResModel createFromParcel(Parcel in) {
            // The CREATOR overrides only delegate to the internal helpers.
            return createFromParcelInternal(in);
        }

        @Override
        public SmsResModel[] newArray(int size) {
            return newArrayInternal(size);
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captcha_key);
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(timestamp);
    }
}
