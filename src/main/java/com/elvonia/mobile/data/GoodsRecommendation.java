/*
 * Recommendation block holding a count, a per-row goods number, an OperationInfo template and a
 * list of Goods. Nothing ties total to the size of goodsList.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class GoodsRecommendation {

	/** 列表的总数目 **/
	public int total;

	/** 列表的每行商品数 **/
	public int lineGoodsNum;

	/** 列表使用的模板 **/
	public OperationInfo operationInfo;

	/** 推荐商品列表 **/
	public List<Goods> goodsList;

}
