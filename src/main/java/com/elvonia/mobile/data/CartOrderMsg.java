/*
 * Serializable message whose os field defaults to "android"; every other field starts as zero or
 * null.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;
import java.util.List;

public class CartOrderMsg implements Serializable {
	
	public String os = "android";
	public String openId;
	public long addressId;
	public long cityId;
	public String storeId;
	public ShippingTimes shippingTimes;
	
	/**
	 * Must stay Serializable, together with BookingGoods, because a non-null shippingTimes is
	 * serialized along with its outer CartOrderMsg.
	 */
	public static class ShippingTimes implements Serializable {
		
		public List<String> material;
		public List<BookingGoods> booking;	
	}
	
}
