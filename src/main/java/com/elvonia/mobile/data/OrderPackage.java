/*
 * Package data made of shipping times, activities, goods, a message and a packageType. The two
 * constants are the packageType values named in that field's comment.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class OrderPackage {

	/**
	 * Same text as the material list name in CartOrderMsg.ShippingTimes; compare packageType to it
	 * with equals, not ==.
	 */
	public static String PACKAGETYPE_ELVONIA_COMMON = "material";

	public static String PACKAGETYPE_ELVONIA_BOOKING = "booking";

	public List<ShippingDateTime> shippingTimeList;

	public List<ActivityGoods> activities;

	public List<Goods> goodsList;

	public String shippingMsg;

	/** material:常规配送 booking:预约配送 **/
	public String packageType;

}
