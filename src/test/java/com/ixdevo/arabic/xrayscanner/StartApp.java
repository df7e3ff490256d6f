package com.ixdevo.arabic.xrayscanner;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import houseads.HouseAdServer;

/**
 * Starts the app on Robolectric, its host here, with the house-ad stand-in, and writes the home
 * screen to target/home.png. Run by: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.mountStorage();
		HouseAdServer server = Host.serveHouseAds();
		final Activity home = Host.launch();
		// The icons come on the image loader's own threads, after the three lists.
		Host.settle(() -> icon(home, R.id.home_img_appicon) && icon(home, R.id.home_img_appicon_right)
				&& home.findViewById(R.id.gridView1) != null);
		System.out.println(Host.png(home.getWindow().getDecorView(), "home"));
		server.stop();
	}

	/** Whether the image view shows a served icon rather than the loading placeholder. */
	static boolean icon(Activity home, int id) {
		Drawable shown = ((ImageView) home.findViewById(id)).getDrawable();
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(1, 1) != 0xFFBDBDBD;
	}
}
