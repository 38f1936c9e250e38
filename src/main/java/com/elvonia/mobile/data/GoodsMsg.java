package com.elvonia.mobile.data;

import java.util.List;

/**
 * flag here only takes 0 or 1, unlike Goods.flag, which uses 0 to 3. rate is a double here.
 */
public class GoodsMsg {

	/** 商品ID **/
	public String goodsId;

	/** 商品名称 **/
	public String goodsName;

	/** 优惠为2, 普通为1 **/
	public int tip;

	/** 评分 **/
	public double rate;

	/** 商品售价 **/
	public String price;

	/** 市场价 **/
	public String marketPrice;

	/** 规格说明 **/
	public String specId;

	/** 月销售量 **/
	public String sales;

	/** 商品图片 **/
	public List<String> goodsImageList;

	/** 非限时秒杀商品为0，限时秒杀商品返回1 **/
	public int flag;

	/** 最大限购数量 **/
	public int limitCount;

	/** 商品标签 **/
	public List<GoodsLabel> labels;

}
