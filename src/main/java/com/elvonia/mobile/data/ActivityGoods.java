package com.elvonia.mobile.data;

import java.util.List;

/**
 * Cart goods bought under one promotion (aId).
 */
public class ActivityGoods {

	public int aId;
	public String title;
	public List<Goods> goodsList;
}
