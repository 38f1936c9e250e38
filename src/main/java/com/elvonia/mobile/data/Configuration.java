package com.elvonia.mobile.data;

import java.util.List;

/**
 * The app configuration from the server; any part may be null.
 */
public class Configuration {

	public AndroidVersion androidVersion;
	public H5 h5s;
	public AboutUs aboutUs;
	/** 开通站点 **/
	public List<Site> siteList;

	public static class AndroidVersion {
		public int versionCode;
		public String updateTitle;
		public String downloadUrl;
		/** 1 强制更新 **/
		public int forceUpdate;
	}
}
