/*
 * Store record with a long id, two int times and three strings, with no checks between starttime
 * and endtime.
 */
package com.elvonia.mobile.data;

public class Store {

	public long id;
	public String name;
	public int starttime;
	public int endtime;
	public String url;
	public String content;

}
