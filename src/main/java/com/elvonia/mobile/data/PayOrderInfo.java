/*
 * Payment summary: an OrderMsg of totals held as doubles, a list of the nested Goods with price
 * and amount, and recommended Coupon entries.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class PayOrderInfo {
	
	/**
	 * Inside this class, this nested Goods hides the package-level Goods class, so goodsList holds
	 * these three-field items.
	 */
	public static class Goods {
		public double price;
		public int amount;
		public String goodsName;
	}
	
	public static class OrderMsg {
		public double total;
		public double shippingFee;
		public double discountAmount;
		public double orderTotal;
		public String postscript;
		public int supportPayOnDelivery;
		public double vcount;
		public double txkNum;
	}
	
	public OrderMsg orderMsg;
	
	public List<Goods> goodsList;
	
	public List<Coupon> recommend;

}
