package com.elvonia.mobile.data;

import java.util.List;

/**
 * The user coupons of one type.
 */
public class CouponList {

	public List<Coupon> couponList;
}
