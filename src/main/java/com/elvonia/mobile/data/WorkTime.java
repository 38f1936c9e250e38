package com.elvonia.mobile.data;

/**
 * Store opening hours, "HH:mm".
 */
public class WorkTime {

	public String startTime;
	public String endTime;
}
