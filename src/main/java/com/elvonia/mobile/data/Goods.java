/*
 * Catalogue goods record with public fields and no logic. Prices and amount are strings, while
 * rate is a float and flag, limitCount and stock are ints.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class Goods {

	/** 商品Id **/
	public String goodsId;
	/** 商品名称 **/
	public String goodsName;
	/** 商品评分 **/
	public float rate;
	/** 优惠/普通标签 **/
	public int tip;
	/** 商品图片 Url **/
	public String goodsImage;
	/** 商品实际销售价格 **/
	public String price;
	/** 商品市场价格 **/
	public String marketPrice;
	/** 商品的限购购买数量 **/
	public int limitCount;
	/** 非秒杀商品返回0，秒杀未开始返回1，秒杀进行中返回2，秒杀结束返回3 **/
	public int flag;
	/** 限时秒杀商品 **/
	public int overdue;
	/** 错误提示 **/
	public String errorMsg;
	/**
	 * Stored as a String, so it must be parsed before any arithmetic.
	 */
	public String amount;

	public String specId;
	public String specName;
	public int stock;
	/**
	 * Small and full image lists are held separately, and nothing requires them to have equal
	 * length.
	 */
	public List<String> goodsSmallImageList;
	public List<String> goodsImageList;
	/** 商品标签 **/
	public List<GoodsLabel> labels;

}
