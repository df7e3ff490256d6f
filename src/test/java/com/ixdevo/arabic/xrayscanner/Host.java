package com.ixdevo.arabic.xrayscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import houseads.HouseAdServer;

/** The host's part that Robolectric's phone leaves out: storage, the house-ad server, waiting. */
class Host {

	/** A phone's external storage: mounted, at the one place the app's paths were built from, with no images yet. */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FolderActivity.deleteDirectory(new File(MainActivity.appFolderPath));
		new File(MainActivity.tempFolderPath).mkdirs();
	}

	/** Starts the house-ad stand-in on stubs/houseads/data and points AppHelper's URLs at it. */
	static HouseAdServer serveHouseAds() throws Exception {
		HouseAdServer server = new HouseAdServer(new File("stubs/houseads/data"));
		AppHelper.home_static_url = server.url + "homestatic.json";
		AppHelper.home_top_left_url = server.url + "topapp_left.json";
		AppHelper.home_top_right_url = server.url + "topapp_right.json";
		return server;
	}

	/** The manifest's MAIN/LAUNCHER activity, started as the launcher starts it. */
	@SuppressWarnings("unchecked")
	static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(type, main).setup().get();
	}

	/** Runs what the main looper holds now. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while background work goes on, until done or 10 s have passed. */
	static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
	}
}
