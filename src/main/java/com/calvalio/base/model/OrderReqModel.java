/*
 * A Parcelable order model that travels between pages in an Intent or Bundle; CREATOR rebuilds it
 * through the Parcel constructor, which must read exactly the values writeToParcel writes, in the
 * same order.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pending pay order, carried through the real-name pages.
 */
public class OrderReqModel implements Parcelable {

    public OrderReqModel() {
    }

    public OrderReqModel(Parcel in) {
    }

    public static final Creator<OrderReqModel> CREATOR = new Creator<OrderReqModel>() {
        @Override
        public OrderReqModel createFromParcel(Parcel in) {
            return new OrderReqModel(in);
        }

        @Override
        public OrderReqModel[] newArray(int size) {
            return new OrderReqModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
