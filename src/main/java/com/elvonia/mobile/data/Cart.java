package com.elvonia.mobile.data;

import java.util.List;

/**
 * The user cart: packages of goods (Goods.amount is the count), with the totals.
 */
public class Cart {

	public List<OrderPackage> packageList;
	/** 商品总价 **/
	public String totalPrice;
}
