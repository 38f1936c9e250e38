/*
 * Serializable wrapper that pairs one GoodsMsg with one GoodsRecommendation, with no logic.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class GoodsDetails implements Serializable {

	/** 商品信息 **/
	public GoodsMsg goodsMsg;

	/** 商品推荐 **/
	public GoodsRecommendation hotGoodsList;

}
