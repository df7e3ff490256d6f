/*
 * Holds one house-ad entry's name, package and icon url, plus a static list shared between
 * screens. setArrAdData swaps the reference and getArrAdData returns it uncopied, so both screens
 * work on one list object.
 */
package com.ixdevo.arabic.xrayscanner.linkclass;

import java.util.ArrayList;

/**
 * One house-ad entry. The list fetched on the home screen is kept here for the exit list.
 */
public class AdData {

	/**
	 * Starts empty, so a read before any set gives no entries rather than null.
	 */
	private static ArrayList<AdData> arrAdData = new ArrayList<AdData>();

	private String app_name;
	private String package_name;
	private String app_icon;

	public static ArrayList<AdData> getArrAdData() {
		return arrAdData;
	}

	public static void setArrAdData(ArrayList<AdData> arrAdData) {
		AdData.arrAdData = arrAdData;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}
}
