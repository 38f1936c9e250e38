package com.elvonia.mobile.data;

/**
 * One shape shared by ads, quick entries, categories and recommendation templates.
 */
public class OperationInfo {

	/** 图标地址 **/
	public String icon;

	/** 模板标题 **/
	public String title;

	/** 副标题 **/
	public String subTitle;

	/** 更多链接Url **/
	public String hintIcon;

	/** 点击的Url **/
	public String url;

}
