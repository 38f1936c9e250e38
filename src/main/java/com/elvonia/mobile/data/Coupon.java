/*
 * A user coupon that can travel in a Parcel. writeToParcel writes couponId, couponName and money,
 * and the Parcel constructor reads them back in the same order; the two must keep matching.
 */
package com.elvonia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon of the user. Parcelable (handed back from the coupon list in an Intent).
 */
public class Coupon implements Parcelable {

	public int couponId;
	public String couponName;
	/** 面额 **/
	public String money;

	public Coupon() {
		super();
	}

	public Coupon(Parcel parcel) {
		couponId = parcel.readInt();
		couponName = parcel.readString();
		money = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(couponId);
		dest.writeString(couponName);
		dest.writeString(money);
	}

	/**
	 * Used by the platform to rebuild coupons from a Parcel.
	 */
	public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
		public Coupon createFromParcel(Parcel in) {
			return new Coupon(in);
		}

		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};
}
