/*
 * Carries an SMS request response across Parcel boundaries: three fields of its own (captcha_key,
 * verify_tkt, verify_tkt_type) plus the five inherited result strings. writeToParcel and the
 * Parcel constructor move all eight strings in one fixed order. CREATOR routes unmarshalling
 * through parseFromParcel to that constructor, and each method that calls PatchProxy checks it
 * first.
 */
package com.calvalio.pwd_modify.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class SmsResModel extends BaseResModel implements Parcelable {
	public static ChangeQuickRedirect changeQuickRedirect;
	public String captcha_key;
	public String verify_tkt;
	public String verify_tkt_type;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		if (PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 14508, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// The class's own three fields go first and the five inherited ones follow; the
		// constructor must read in this same sequence. Moving verify_tkt_type after timestamp on
		// only this side would load code's value into verify_tkt_type.
		parcel.writeString(this.captcha_key);
		parcel.writeString(this.verify_tkt);
		parcel.writeString(this.verify_tkt_type);
		parcel.writeString(this.code);
		parcel.writeString(this.message);
		parcel.writeString(this.server_message);
		parcel.writeString(this.custom_message);
		parcel.writeString(this.timestamp);
	}

	public static final Creator<SmsResModel> CREATOR = new Creator<SmsResModel>() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public SmsResModel createFromParcel(Parcel parcel) {
			// On the default path the proxy is asked twice, here and again in parseFromParcel,
			// before the constructor runs.
			PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 14511, new Class[]{Parcel.class}, Object.class);
			return proxy.isSupported ? (SmsResModel) proxy.result : parseFromParcel(parcel);
		}

		@Override
		public SmsResModel[] newArray(int size) {
			PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 14510, new Class[]{Integer.TYPE}, Object[].class);
			// With no proxy result this falls through to newArrayOf.
			return proxy.isSupported ? (SmsResModel[]) proxy.result : newArrayOf(size);
		}

		public SmsResModel parseFromParcel(Parcel parcel) {
			PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 14509, new Class[]{Parcel.class}, SmsResModel.class);
			return proxy.isSupported ? (SmsResModel) proxy.result : new SmsResModel(parcel);
		}

		public SmsResModel[] newArrayOf(int size) {
			// Returns an array of null slots, which the caller fills.
			return new SmsResModel[size];
		}
	};

	/**
	 * Eight reads in write order; a missing or extra read shifts every later field.
	 */
	public SmsResModel(Parcel parcel) {
		this.captcha_key = parcel.readString();
		this.verify_tkt = parcel.readString();
		this.verify_tkt_type = parcel.readString();
		this.code = parcel.readString();
		this.message = parcel.readString();
		this.server_message = parcel.readString();
		this.custom_message = parcel.readString();
		this.timestamp = parcel.readString();
	}

	public SmsResModel() {
	}
}
