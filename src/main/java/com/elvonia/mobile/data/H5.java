/*
 * Holds nine public string fields with no logic. Eight of them are documented as scheme URLs and
 * one as coupon rules. None has a default, so callers must handle null.
 */
package com.elvonia.mobile.data;

public class H5 {

	/** 优惠券使用规则 **/
	public String couponRule;
	
	/** 我的优惠券页面SchemeURL **/
	public String myCoupon;
	
	/** 邀请有礼页面SchemeURL **/
	public String invitation;

	/** 继续绑定手机页面SchemeURL **/
	public String phoneBinding;

	/** 活动报名页面SchemeURL **/
	public String promotionJoin;

	/** 虚拟账户页面SchemeURL **/
	public String virtualAccount;
	
	/** 淘信卡SchemeURL **/
	public String taoXinCard;

	/** 服务区域SchemeURL **/
	public String servicearea;

	/** 登录错误页面SchemeURL **/
	public String login;

}
