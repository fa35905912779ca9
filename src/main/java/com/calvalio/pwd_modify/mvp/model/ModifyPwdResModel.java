/*
 * Carries a password-change response's five inherited result strings (code, message,
 * server_message, custom_message, timestamp) across Android Parcel boundaries. writeToParcel
 * writes them in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR's createFromParcel goes through parseFromParcel to reach that constructor. Each method
 * that calls PatchProxy first asks it whether the call is handled elsewhere, and returns its
 * result without running the body when isSupported is true.
 */
package com.calvalio.pwd_modify.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class ModifyPwdResModel extends BaseResModel implements Parcelable {
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// When the proxy reports the call as supported, nothing is written to the parcel.
		if (PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 14504, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Parcel strings carry no names, so this sequence must match the constructor's reads
		// exactly; swapping two writes on one side would put message into code on read-back.
		parcel.writeString(this.code);
		parcel.writeString(this.message);
		parcel.writeString(this.server_message);
		parcel.writeString(this.custom_message);
		parcel.writeString(this.timestamp);
	}

	public static final Creator<ModifyPwdResModel> CREATOR = new Creator<ModifyPwdResModel>() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public ModifyPwdResModel createFromParcel(Parcel parcel) {
			PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 14507, new Class[]{Parcel.class}, Object.class);
			// The cast assumes whatever handled the call returned a ModifyPwdResModel.
			return proxy.isSupported ? (ModifyPwdResModel) proxy.result : parseFromParcel(parcel);
		}

		@Override
		public ModifyPwdResModel[] newArray(int size) {
			PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 14506, new Class[]{Integer.TYPE}, Object[].class);
			return proxy.isSupported ? (ModifyPwdResModel[]) proxy.result : newArrayOf(size);
		}

		public ModifyPwdResModel parseFromParcel(Parcel parcel) {
			PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 14505, new Class[]{Parcel.class}, ModifyPwdResModel.class);
			return proxy.isSupported ? (ModifyPwdResModel) proxy.result : new ModifyPwdResModel(parcel);
		}

		public ModifyPwdResModel[] newArrayOf(int size) {
			return new ModifyPwdResModel[size];
		}
	};

	/**
	 * Reads the five strings in the order writeToParcel wrote them; a new field needs the same
	 * position on both sides.
	 */
	public ModifyPwdResModel(Parcel parcel) {
		this.code = parcel.readString();
		this.message = parcel.readString();
		this.server_message = parcel.readString();
		this.custom_message = parcel.readString();
		this.timestamp = parcel.readString();
	}

	public ModifyPwdResModel() {
	}
}
