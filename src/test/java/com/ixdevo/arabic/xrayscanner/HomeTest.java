/*
 * Tests the home screen, MainActivity, against a HouseAdServer that serves house-ad lists and
 * icons, started before each test and stopped after. Offline runs clear the active network so no
 * fetch starts; online runs use launchOnline, which waits for the fetch tasks to end before
 * checking the ad grid, the two top slots, their store links and the exit list. Other tests cover
 * the rate button, the gender dialog, and lists that are missing, malformed or include this app.
 */
package com.ixdevo.arabic.xrayscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;

import com.ixdevo.arabic.xrayscanner.exit.ExitListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

import houseads.HouseAdServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * This app's package: house lists must leave it out, and rate opens its store page.
	 */
	static final String OWN = "com.ixdevo.arabic.xrayscanner";
	HouseAdServer server;

	@Before
	public void setUp() throws Exception {
		Host.mountStorage();
		server = Host.serveHouseAds();
	}

	@After
	public void tearDown() {
		// Stops whichever server the test left in the field, including a replacement made
		// mid-test.
		server.stop();
	}

	static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is what RatingClass.isOnline reads as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static boolean shown(MainActivity home, int id) {
		return home.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Launches home online and waits until its three fetches have ended. */
	static MainActivity launchOnline() throws Exception {
		final MainActivity home = (MainActivity) Host.launch();
		// When the single-app task field is set, its end is awaited; otherwise the list task must
		// exist and be finished, so the wait cannot pass before that task is created.
		Host.settle(() -> home.get_market_app_task_single != null ? ended(home.get_market_app_task_single)
				: home.get_market_app_task != null && ended(home.get_market_app_task));
		return home;
	}

	static boolean ended(AsyncTask<?, ?, ?> task) {
		// AsyncTask reports FINISHED only after onPostExecute has run, so views the task fills are
		// set by then.
		return task.getStatus() == AsyncTask.Status.FINISHED;
	}

	@Test
	public void startOpensHomeAndOfflineFetchesNothing() throws Exception {
		offline();
		MainActivity home = (MainActivity) Host.launch();
		assertTrue(shown(home, R.id.bt_tap_new) && shown(home, R.id.bt_galeria_new) && shown(home, R.id.btnRate_new));
		assertTrue(home.findViewById(R.id.banner_ad) instanceof com.google.android.gms.ads.AdView);
		// Home keeps the screen on and writes a .nomedia marker in the temp folder.
		assertNotEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertTrue(new File(MainActivity.tempFolderPath, ".nomedia").isFile());
		// After pending work runs offline, no market task was created and every house-ad area
		// stays hidden.
		Host.idle();
		assertNull(home.get_market_app_task);
		assertFalse(shown(home, R.id.staticlink_lay));
		assertFalse(shown(home, R.id.home_topapp_layout) || shown(home, R.id.home_topapp_layout_right));
	}

	@Test
	public void houseAdGridShowsTwoOtherAppsAndAsksBeforeTheStore() throws Exception {
		MainActivity home = launchOnline();
		assertTrue(shown(home, R.id.staticlink_lay));
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// Two other apps, distinct from each other and neither of them this app, fill the grid.
		assertEquals(2, grid.getAdapter().getCount());
		String first = home.arraydata.get(0).getPackage_name(), second = home.arraydata.get(1).getPackage_name();
		assertNotEquals(first, second);
		assertFalse(first.equals(OWN) || second.equals(OWN));

		// A tap only asks first; cancelling starts nothing.
		grid.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to open " + home.arraydata.get(0).getApp_name() + " in Play Store?",
				shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(ask.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		grid.performItemClick(null, 0, 0);
		// Confirming opens the market page for the first app's package.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(Uri.parse("market://details?id=" + first), shadowOf(home).getNextStartedActivity().getData());
	}

	@Test
	public void topSlotsShowServedAppsAndOpenTheirStorePage() throws Exception {
		MainActivity home = launchOnline();
		assertTrue(shown(home, R.id.home_topapp_layout) && shown(home, R.id.home_img_appicon));
		assertTrue(shown(home, R.id.home_topapp_layout_right) && shown(home, R.id.home_img_appicon_right));
		// The left slot holds some com.example app from the served list, the right one the
		// yellowpuzzle entry, and each tap opens rate_url plus that package.
		assertTrue(home.app_pakage.startsWith("com.example."));
		assertEquals("com.example.yellowpuzzle", home.app_pakage_single);

		home.findViewById(R.id.home_topapp_layout_right).performClick();
		assertEquals(Uri.parse(AppHelper.rate_url + "com.example.yellowpuzzle"),
				shadowOf(home).getNextStartedActivity().getData());
		home.findViewById(R.id.home_topapp_layout).performClick();
		assertEquals(Uri.parse(AppHelper.rate_url + home.app_pakage), shadowOf(home).getNextStartedActivity().getData());
	}

	@Test
	public void housePickDropsOwnAppAndFailedListsKeepSlotsHidden() throws Exception {
		// Swaps in a server over target/one-ad whose list has this app and one other, and points
		// the top-left url at a file that does not exist.
		server.stop();
		File data = new File("target/one-ad");
		data.mkdirs();
		FileWriter list = new FileWriter(new File(data, "homestatic.json"));
		list.write("{\"data\":[{\"app_name\":\"Me\",\"package_name\":\"" + OWN + "\",\"app_icon\":\"\"},"
				+ "{\"app_name\":\"Other\",\"package_name\":\"com.example.other\",\"app_icon\":\"\"}]}");
		list.close();
		server = new HouseAdServer(data);
		AppHelper.home_static_url = server.url + "homestatic.json";
		AppHelper.home_top_left_url = server.url + "missing.json";

		MainActivity home = launchOnline();
		// Dropping this app leaves one cell, and the missing top list keeps both slots hidden.
		assertEquals(1, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());
		assertEquals("com.example.other", home.arraydata.get(0).getPackage_name());
		assertFalse(shown(home, R.id.home_topapp_layout) || shown(home, R.id.home_topapp_layout_right));
	}

	@Test
	public void malformedListsKeepGridAndSlotsHidden() throws Exception {
		// Both urls serve a PNG, so the body is not JSON; the grid and slots stay hidden and home
		// does not finish.
		AppHelper.home_static_url = AppHelper.home_top_left_url = server.url + "icon1.png";
		MainActivity home = launchOnline();
		assertFalse(shown(home, R.id.staticlink_lay));
		assertFalse(shown(home, R.id.home_topapp_layout) || shown(home, R.id.home_topapp_layout_right));
		assertFalse(home.isFinishing());
	}

	@Test
	public void rateOpensOwnStorePageOrTheWebPage() throws Exception {
		offline();
		MainActivity home = (MainActivity) Host.launch();
		home.findViewById(R.id.btnRate_new).performClick();
		// Before activity checks are turned on, the market uri starts as is.
		assertEquals(Uri.parse("market://details?id=" + OWN), shadowOf(home).getNextStartedActivity().getData());

		// No market app: only a browser answers.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes starting an intent nobody resolves throw, and only the web
		// url gets a resolver, so rate falls back to it.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + OWN));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		home.findViewById(R.id.btnRate_new).performClick();
		assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
	}

	@Test
	public void startAsksGenderThenShowsThatGendersBodyTypes() throws Exception {
		offline();
		MainActivity home = (MainActivity) Host.launch();
		home.findViewById(R.id.bt_tap_new).performClick();
		Dialog genders = ShadowDialog.getLatestDialog();
		// Picking the girl sets the gender flag, closes the dialog and opens body types, which
		// show the female row.
		genders.findViewById(R.id.fr_gene_girl_new).performClick();
		assertTrue(MainActivity.boolForGenderSelection);
		assertFalse(genders.isShowing());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SelectBodyTypeActivity.class.getName(), next.getComponent().getClassName());

		SelectBodyTypeActivity body = Robolectric.buildActivity(SelectBodyTypeActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, body.findViewById(R.id.lin_female).getVisibility());
		assertEquals(View.GONE, body.findViewById(R.id.lin_male).getVisibility());
	}

	@Test
	public void backOnHomeOpensTheExitListOfFetchedApps() throws Exception {
		MainActivity home = launchOnline();
		// Back on a fetched home opens the exit list and finishes home.
		home.onBackPressed();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ExitListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());

		ExitListActivity exit = Robolectric.buildActivity(ExitListActivity.class, next).setup().get();
		ListView list = (ListView) exit.findViewById(R.id.exit_list);
		// The exit list shows the three entries home stored; tapping the second opens its store
		// page.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(Uri.parse(AppHelper.rate_url + "com.example.greenweather"),
				shadowOf(exit).getNextStartedActivity().getData());
		// Back from the exit list starts home again.
		exit.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

		// A fresh exit screen, since the first was left by back; its button finishes with no
		// launch.
		exit = Robolectric.buildActivity(ExitListActivity.class, next).setup().get();
		exit.findViewById(R.id.exit_btn).performClick();
		assertTrue(exit.isFinishing());
		assertNull(shadowOf(exit).getNextStartedActivity());
	}
}
