package com.ixdevo.arabic.xrayscanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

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
		Host.settle(() -> icons(home));
		System.out.println(png(home.getWindow().getDecorView(), "home"));
		server.stop();
	}

	/** Writes what the view shows to target/NAME.png. */
	static File png(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Whether the grid's two icons and both top slots show served icons. */
	static boolean icons(Activity home) {
		ViewGroup grid = (ViewGroup) home.findViewById(R.id.gridView1);
		return grid != null && grid.getChildCount() == 2 && icon(grid.getChildAt(0)) && icon(grid.getChildAt(1))
				&& icon(home.findViewById(R.id.home_img_appicon)) && icon(home.findViewById(R.id.home_img_appicon_right));
	}

	/** Whether the image view shows a served icon rather than the loading placeholder. */
	static boolean icon(View view) {
		Drawable shown = ((ImageView) view).getDrawable();
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(1, 1) != 0xFFBDBDBD;
	}
}
