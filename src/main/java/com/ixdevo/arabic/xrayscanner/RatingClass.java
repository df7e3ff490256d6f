/*
 * Static helpers: one opens a link through an ACTION_VIEW intent started from the given activity,
 * the other reports whether an active network is connected.
 */
package com.ixdevo.arabic.xrayscanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Store links and the network check shared by the screens.
 */
public class RatingClass {

	public static void GoToApp(Activity activity, String link) {
		// If no installed app handles the link, startActivity throws ActivityNotFoundException to
		// the caller.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null and counts as offline; a connection still being set up also
		// fails isConnected.
		return netInfo != null && netInfo.isConnectedOrConnecting()
				&& netInfo.isAvailable() && netInfo.isConnected();
	}
}
