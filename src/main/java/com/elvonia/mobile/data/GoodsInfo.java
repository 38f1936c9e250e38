package com.elvonia.mobile.data;

import java.util.List;

/**
 * One page of goods; total counts every goods of the query, not just this page.
 */
public class GoodsInfo {

	public int total;
	public List<Goods> goodsList;
}
