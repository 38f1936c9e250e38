/*
 * Home page data: a store id, lists for work times, ads, quick entries and categories, two
 * row-count ints, and louList of GoodsRecommendation blocks. Nothing initialises the lists, so any
 * of them may be null.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class HomeIndex {

	/** 切换到指定的店铺时该字段才有值 **/
	public String storeId;
	
	/** 店营业时间数组 **/
	public List<WorkTime> workTimeList;

	/** 广告列表数组 **/
	public List<OperationInfo> adList;

	/** 快捷入口列表数组 **/
	public List<OperationInfo> quickEnterList;

	/** 栏目列表数组 **/
	public List<OperationInfo> cateList;

	/** 快捷入口类型 1、2 行 **/
	public int lineQuickEnterNum;

	/** 栏目类型 1、2 行 **/
	public int lineCateNum;

	public List<GoodsRecommendation> louList;

}
