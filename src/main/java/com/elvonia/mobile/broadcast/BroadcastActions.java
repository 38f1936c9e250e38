/*
 * Declares the action strings used to broadcast changes to addresses, stores, goods, orders, the
 * cart and login state.
 */
package com.elvonia.mobile.broadcast;

/**
 * Receivers match on the exact string, so a sender and a receiver must both use the same constant
 * from this class.
 */
public class BroadcastActions {

	/**
	 * 地址变更后发
	 */
	public static final String ADDRESS_CHANGE = "com.elvonia.merchant.address_change";
	/** 地址选择的广播 */
	public static final String ADDRESS_CHOOSE = "com.elvonia.merchant.address_choose";
	/**
	 * Unlike most actions above, this one has no merchant segment, so its prefix differs from the
	 * address actions.
	 */
	public static final String STORE_ID_CHANGE = "com.elvonia.storeid_change";

	/**
	 * 个人信息变更时发
	 */
	public static final String CENTER_INFO_CHANGE = "com.elvonia.merchant.centerinfo_change";
	
	/**
	 * 商品有变化通知
	 */
	public static final String GOODS_UPDATE = "com.elvonia.merchant.goods_update";
	/**
	 * 店铺有变化通知 
	 */
	public static final String STORE_UPDATE = "com.elvonia.merchant.store_update";
	/**
	 * 订单有变化通知 
	 */
	public static final String ORDER_UPDATE = "com.elvonia.merchant.order_update";

	/** 登录 退出广播*/
	public static final String LOGOUT = "com.elvonia.usercenter.logout";
	/**
	 * Paired with LOGOUT; each has its own string, so a receiver that needs both must register for
	 * both.
	 */
	public static final String LOGIN = "com.elvonia.usercenter.login";
    public static final String ADD_CART = "com.elvonia.add_cart";
    public static final String FAKE_ADDRESS_CHANGE = "com.elvonia.fakeaddresschange";
	public static final String ORDER_CREATED = "com.elvonia.order_created";
    public static final String ADDRESS_LOCATION = "com.elvonia.address_location";
    public static final String ADDRESS_DEFAULT = "com.elvonia.address_default";
    public static final String ADDRESS_PICKER = "com.elvonia.address_picker";
}
