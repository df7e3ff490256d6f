/*
 * Application subclass that holds public static settings: a store listing prefix ending in an id
 * parameter, the interstitial ad unit id that FolderActivity reads, and three page addresses.
 */
package com.ixdevo.arabic.xrayscanner;

import android.app.Application;

public class AppHelper extends Application

{
	public static String rate_url ="https://play.google.com/store/apps/details?id=";
	public static String admob_interstial_ad_unit = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	public static String home_static_url = "http://publisher.example/apps/homestatic.php";
	
	public static String home_top_left_url = "http://publisher.example/apps/XRayScanner/xrayscannertopapp_left.php";
	public static String home_top_right_url = "http://publisher.example/apps/XRayScanner/xrayscannertopapp_right.php";
	
		
}
