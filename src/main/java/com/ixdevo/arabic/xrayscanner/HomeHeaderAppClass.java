/*
 * Mutable holder for one listed app's name, package name and icon address.
 */
package com.ixdevo.arabic.xrayscanner;

public class HomeHeaderAppClass {

	public String app_name="";
	public String app_pakage_name="";
	public String app_icon_url="";
	
}
