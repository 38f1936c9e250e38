/*
 * Plain holder of three public strings, with no logic or defaults.
 */
package com.elvonia.mobile.data;

public class AppShareInfo {
	
	public String title;
	public String url;
	public String imageUrl;

}
