package com.elvonia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The user coupons of one type. Parcelable (handed to the coupon list screen).
 */
public class CouponList implements Parcelable {

	public List<Coupon> couponList;

	public CouponList() {
		super();
	}

	public CouponList(Parcel parcel) {
		couponList = new ArrayList<Coupon>();
		parcel.readTypedList(couponList, Coupon.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(couponList);
	}

	public static final Parcelable.Creator<CouponList> CREATOR = new Parcelable.Creator<CouponList>() {
		public CouponList createFromParcel(Parcel in) {
			return new CouponList(in);
		}

		public CouponList[] newArray(int size) {
			return new CouponList[size];
		}
	};
}
