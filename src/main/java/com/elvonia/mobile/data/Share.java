package com.elvonia.mobile.data;

import java.io.Serializable;

/**
 * Order share text. Serializable only (passed with putExtra).
 */
public class Share implements Serializable {

	public String title;
	public String content;
	public String url;
}
