/*
 * Plain holder of four public string fields, with no behaviour, defaults or checks.
 */
package com.elvonia.mobile.data;

public class AboutUs {
	
	public String logo;
	public String content;
	public String customerPhone;
	public String ceoEmail;

}
