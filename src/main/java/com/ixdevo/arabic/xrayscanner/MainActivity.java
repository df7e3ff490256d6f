/*
 * MainActivity is the app's home screen. Its three buttons lead to a gender dialog and then the
 * body-type screen, to the folder screen, or to the app's store page, and Back opens the exit
 * list. On creation it loads a banner and an interstitial ad, makes the Temp folder, and, if
 * online, starts a chain of steps: AdDataFetch downloads a promoted-app list; handler message 0
 * shows up to two random entries in a grid and starts GetMarketAppTask; message 1 fills the left
 * header slot and starts GetMarketAppSingleTask; message 2 fills the right slot. The background
 * tasks and the main-thread handler share the activity's list and string fields, and user choices
 * are stored in public static fields.
 */
package com.ixdevo.arabic.xrayscanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixdevo.arabic.xrayscanner.exit.ExitListActivity;
import com.ixdevo.arabic.xrayscanner.linkclass.AdData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

	
	public String TAG = "MainActivity ::";
	public static String appFolderName = "XRayClothScanner";
	/**
	 * Both paths are built once, when the class loads, from the external storage root; the
	 * trailing slash lets a file name be appended directly, as tempCropFile does.
	 */
	public static String appFolderPath = (Environment.getExternalStorageDirectory () + "/" + appFolderName + "/");
	public static String tempFolderPath = (Environment.getExternalStorageDirectory () + "/" + appFolderName + "/" + "Temp/");
	
	private Context mContext;
	public static String strLanguage = "";
	/**
	 * Static, so the value outlives this activity; only the two gender images in
	 * goToSelectGenderActivity set it.
	 */
	public static boolean boolForGenderSelection = false; // false = male, true = female
	public static int position = 0; // select position
	public static boolean boolRecentlyLaunched = false;
	public static boolean boolForCameraUse = false;
	/**
	 * goToFolderActivity sets this to 1, and nothing in this class sets it back.
	 */
	public static int selectedMode = 0;		// gallery mode = 1
	/**
	 * Lives inside tempFolderPath, the same Temp folder that createNoMediaFile makes.
	 */
	private File tempCropFile = new File (tempFolderPath + "Temp_Crop" + ".jpg");
	
	private ImageView imgTapToStart, imgFolder, imgRateUs;
	Dialog selectionDialog;

	public static void showToast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// Create no media file
	private void createNoMediaFile() throws IOException
	{
		// mkdirs also creates the parent app folder if it is missing. createNewFile returns false
		// without error when the marker already exists, so running this on every launch does no
		// harm.
		File noMedia = new File(tempFolderPath);
		if (!noMedia.exists())
			noMedia.mkdirs ();

		// An Android ".nomedia" file makes the media scanner skip this folder, so temporary images
		// stay out of gallery apps.
		File file = new File(tempFolderPath, ".nomedia");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void goToFolderActivity()
	{
		// The mode is set before the folder screen starts. finish() closes the home screen so it
		// is not left underneath.
		Intent intent = new Intent(getApplicationContext(), FolderActivity.class);
		selectedMode = 1;
		startActivity(intent);
		finish();
	}
	private void goToSelectGenderActivity()
	{
		// Start select gender dialog
		selectionDialog = new Dialog(this);
		// A transparent window background, together with the untitled window, leaves only the
		// dialog layout's own artwork visible.
		selectionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// A window feature must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectionDialog.setContentView(R.layout.createcustom_dialog);
		selectionDialog.show();
		// The size is applied after show() so the dialog fills the screen instead of wrapping its
		// content.
		selectionDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		ImageView boycustom = (ImageView) selectionDialog.findViewById(R.id.fr_gene_boy_new);
		boycustom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before navigating because goToSelectBodyTypeActivity
				// finishes this activity, and a dialog still showing would be left attached to a
				// closed window.
				selectionDialog.dismiss();
				boolForGenderSelection = false;
				goToSelectBodyTypeActivity();
			}
		});

		// girl
		ImageView girlcustom = (ImageView) selectionDialog.findViewById(R.id.fr_gene_girl_new);
		girlcustom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectionDialog.dismiss();
				boolForGenderSelection = true;
				goToSelectBodyTypeActivity();
			}
		});
	}
	
	private void goToSelectBodyTypeActivity()
	{
		Intent intent = new Intent(getApplicationContext(), SelectBodyTypeActivity.class);
		startActivity(intent);
		finish();
	}

    @Override
    public void onBackPressed() {
        // Back does not close the app directly; it replaces this screen with the exit list.
        Intent intent = new Intent(getApplicationContext(), ExitListActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToRateUs() {
		// The market: URI opens the store app. If no app handles it, ActivityNotFoundException
		// falls back to the web URL with the same package id.
		String appPackageName = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ appPackageName)));
		}
	}

	@Override
	public void onClick(View view) {
		
		// Only the three home buttons are registered with this listener; any other id falls
		// through and does nothing.
		switch (view.getId()) {
		case R.id.bt_tap_new:
			goToSelectGenderActivity();
			break;

		case R.id.bt_galeria_new:
			goToFolderActivity();
			break;

		case R.id.btnRate_new:
			goToRateUs();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

        // LoadAd and setUpActionbar look up views by id, so both must run after setContentView.
        LoadAd();

		setUpActionbar();
		// Keep screen on
		getWindow ().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// mContext must be set before AdDataFetch runs, because getAdData reads the package name
		// through it.
		mContext = this;
    	strLanguage = Locale.getDefault ().getLanguage ();

        layoutBanner = (LinearLayout) findViewById(R.id.banner_new);

		imgTapToStart = (ImageView) findViewById(R.id.bt_tap_new);
		imgFolder = (ImageView) findViewById(R.id.bt_galeria_new);
		imgRateUs = (ImageView) findViewById(R.id.btnRate_new);

    	imgTapToStart.setOnClickListener (this);
    	imgFolder.setOnClickListener (this);
    	imgRateUs.setOnClickListener (this);

        // The loader must be initialised before any displayImage call in the grid adapter or in
        // the handler. The options use a placeholder for loading, empty and failed images.
        image_loader.init(ImageLoaderConfiguration.createDefault(this));
        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.exit_sample_loading)
                .showImageForEmptyUri(R.drawable.exit_sample_loading)
                .showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Customized static ad
        if (isOnline()) {
            // The fetch runs only when online. When offline, the header slots stay hidden as
            // setUpActionbar left them, and no later task in the chain starts.
            AdDataFetch fetch = new AdDataFetch();
            fetch.execute();
        }
    	// Create no media file
        try {
    	    // createNoMediaFile catches its own IOException, so this outer catch only guards the
    	    // declared signature.
    	    createNoMediaFile ();
    	} catch (IOException e) {
    	    e.printStackTrace ();
    	}

    }
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    private void LoadAd()
    {
        // The banner request is sent at once. The interstitial is loaded with a listener whose
        // callbacks do nothing, and this class never calls show on it.
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);

        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });

        // Begin loading your interstitial.
        admob_interstitial.loadAd(new AdRequest.Builder().build());
    }
	/**
	 * Both header slots start hidden; only handler messages 1 and 2 make them visible. Each icon
	 * pulses by scaling around its centre from 100% down to 90% over 600 ms, then back, reversing
	 * forever.
	 */
	private void setUpActionbar() {
		// home top app layout
		rel_topapp = (RelativeLayout) findViewById(R.id.home_topapp_layout);
		img_top_app = (ImageView) findViewById(R.id.home_img_appicon);
		txt_new_app = (TextView) findViewById(R.id.home_txt_newapp);
		rel_topapp.setVisibility(View.GONE);
		img_top_app.setVisibility(View.GONE);

		rel_topapp_single = (RelativeLayout) findViewById(R.id.home_topapp_layout_right);
		img_top_app_single = (ImageView) findViewById(R.id.home_img_appicon_right);
		txt_new_app_single = (TextView) findViewById(R.id.home_txt_newapp_right);
		rel_topapp_single.setVisibility(View.GONE);
		img_top_app_single.setVisibility(View.GONE);

		Animation anim_image_left = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_top_app.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);

		Animation anim_image_right = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_top_app_single.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);

		rel_topapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// rel_topapp becomes visible only in handler case 1, after app_pakage has been
				// assigned, so the length check guards against an empty package name from the
				// server.
				if (app_pakage.length() > 0) {
					String app_link = AppHelper.rate_url + app_pakage.trim();
					RatingClass.GoToApp(MainActivity.this, app_link);
				}
			}
		});
		rel_topapp_single.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_pakage_single.length() > 0) {
					String app_link = AppHelper.rate_url
							+ app_pakage_single.trim();
					RatingClass.GoToApp(MainActivity.this, app_link);
				}
			}
		});

	}
	public boolean isOnline() {
		return RatingClass.isOnline(this);
	}

	/**
	 * arrAdData holds every parsed entry except this app's own package; arraydata holds the
	 * up-to-two entries chosen from it at random.
	 */
	ArrayList<AdData> arrAdData = new ArrayList<AdData>();
	ArrayList<AdData> arraydata = new ArrayList<AdData>();
	/**
	 * Each call inflates a new fixapplink layout into staticlink_lay and binds the given list to
	 * its grid. A tap opens gotoAppStore for the tapped entry.
	 */
	private void showAd(ArrayList<AdData> adData) {

		if(adData.size() > 0)
		{
			boolean showStaticAds = true;

			if (showStaticAds)
			{
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.staticlink_lay);
				layout.setVisibility(View.VISIBLE);

				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = inflater.inflate(R.layout.fixapplink_layout, null);
				layout.addView(view);

				gridView = (GridView) view.findViewById(R.id.gridView1);
				GridViewAdapter adapter = new GridViewAdapter(mContext,
						R.layout.fixapplink_listitem, adData);
				gridView.setAdapter(adapter);

				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int itemPosition, long id) {
						gotoAppStore(adData.get(itemPosition).getApp_name(), adData.get(
								itemPosition).getPackage_name());
					}

				});
			}
		}
	}

	/**
	 * Rows are recycled through the view-holder tag. Only the icon is bound; the holder's appName
	 * is never filled here.
	 */
	private class GridViewAdapter extends ArrayAdapter<AdData> {
		Context context;
		int layoutResourceId;
		ArrayList<AdData> data = new ArrayList<AdData>();

		public GridViewAdapter(Context context, int layoutResourceId,
                               ArrayList<AdData> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// A row is inflated only when no recycled view is offered; recycled rows already carry
			// their holder as a tag.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				recordHolder = new RecordHolder();
				recordHolder.appIcon = (ImageView) row
						.findViewById(R.id.appicon);
				row.setTag(recordHolder);
			}

			AdData adData = data.get(position);

			// recordHolder is a single activity field shared by all rows, so it is re-read from
			// this row's tag on every call to match the row being bound.
			recordHolder = (RecordHolder) row.getTag();

			image_loader.displayImage(adData.getApp_icon(),
					recordHolder.appIcon);

			return row;
		}
	}
	static class RecordHolder {
		ImageView appIcon;
		TextView appName;
	}

	private void gotoAppStore(String title, final String packagename) {
		// The dialog is not cancelable, so it closes only through Yes or No. Yes uses the same
		// market-then-web fallback as goToRateUs.
		final AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setTitle(title);
		ad.setCancelable(false);
		ad.setMessage("Are you sure you want to open " + title
				+ " in Play Store?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + packagename)));
						} catch (ActivityNotFoundException anfe) {
							mContext.startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ packagename)));
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		ad.create().show();
	}
	protected ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;
	GridView gridView;

	private class AdDataFetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				getAdData();
				// Picks distinct random indexes until it has two, or until it has as many as the
				// list holds. For example, with 5 entries, draws of 3, 3, 0 skip the repeated 3
				// and pick entries 3 and 0; with 1 entry the loop stops after a single pick.
				if (arrAdData.size() > 0) {
					// GENERATE RANDOM DATA
					Random rand = new Random();
					arraydata = new ArrayList<AdData>(2);
					random = new ArrayList<Integer>(2);
					int i = 0;
					while (i < 2 && i < arrAdData.size()) {
						int randnum = rand.nextInt(arrAdData.size());
						if (random.contains(randnum))
							continue;
						random.add(randnum);
						AdData ad = arrAdData.get(randnum);
						arraydata.add(ad);
						i++;
					}
				}
				// Message 0 is sent even when no entries were found, so the header-app chain still
				// starts. Posting through the handler moves the view work onto the main thread.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			} catch (Exception e) {
				// No case in data_handler handles 99, so after a failure here the chain stops and
				// the header slots stay hidden.
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	ArrayList<Integer> random;
	String pakage_name;
	String adResponse;
	@SuppressLint("NewApi")
	private void getAdData() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The thread policy applies only to the calling thread; permitAll stops StrictMode from
		// flagging the network call made here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		HttpPost httpPost = new HttpPost(AppHelper.home_static_url);
		try {
			List<NameValuePair> nameValuePairs;
			nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename",
					mContext.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try {
				adResponse = EntityUtils.toString(httpClient.execute(httpPost)
						.getEntity());
			} catch (Exception e) {
				e.toString();
				// No list: the top app fetches still follow.
				return;
			}

			Log.i("Response : ", adResponse);
			JSONObject jsonRootObject = new JSONObject(adResponse);
			JSONArray jsonArray = jsonRootObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				String app_name = jobj.getString("app_name");
				String package_nm = jobj.getString("package_name");
				String app_icon = jobj.getString("app_icon");
				// This app's own package is skipped, so it is never promoted to itself. For
				// example, a reply with three entries, one of them this app, adds two.
				pakage_name = getApplicationContext().getPackageName().trim();
				if (!package_nm.equals(pakage_name)) {
					AdData data = new AdData();
					data.setApp_name(app_name);
					data.setPackage_name(package_nm);
					data.setApp_icon(app_icon);
					arrAdData.add(data);
					// After each accepted entry, the whole growing list is handed to AdData again.
					AdData.setArrAdData(arrAdData);
				}
			}
		} catch (JSONException | IOException e) {

		}

	}

	/**
	 * The handler is created along with the activity on the main thread, so handleMessage runs
	 * there and may touch views, whichever thread sent the message.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					// ADD STATIC ADS
					if (arraydata.size() > 0) {
						showAd(arraydata);
					}

					boolean isOnline = RatingClass.isOnline(MainActivity.this);
					if (isOnline) {
						get_market_app_task = new GetMarketAppTask();
						get_market_app_task.execute();
					} else {
						rel_topapp.setVisibility(View.GONE);
						img_top_app.setVisibility(View.GONE);
					}
				}
				break;
				case 1: {
					// home top left
					if (array_home_header_app.size() > 0) {
						// Chooses a random index in 0..size-1. For example, with 4 entries max is
						// 3 and nextInt(4) returns 0 to 3.
						int max = array_home_header_app.size() - 1;
						int min = 0;

						Random rand = new Random();
						int random_no = rand.nextInt((max - min) + 1) + min;
						Log.e("Random No ::", String.valueOf(random_no));

						app_name = array_home_header_app.get(random_no).app_name
								.trim();
						app_pakage = array_home_header_app.get(random_no).app_pakage_name
								.trim();
						app_icon_url = array_home_header_app.get(random_no).app_icon_url
								.trim();

						// An entry with a blank icon URL keeps the slot hidden even though its
						// name and package were stored.
						if (app_icon_url.length() > 0) {
							rel_topapp.setVisibility(View.VISIBLE);
							img_top_app.setVisibility(View.VISIBLE);
							image_loader.displayImage(app_icon_url, img_top_app,
									image_loader_options);
						} else {
							rel_topapp.setVisibility(View.GONE);
							img_top_app.setVisibility(View.GONE);
						}
					} else {
						rel_topapp.setVisibility(View.GONE);
						img_top_app.setVisibility(View.GONE);
					}
					boolean isOnline = RatingClass.isOnline(MainActivity.this);
					if (isOnline) {
						get_market_app_task_single = new GetMarketAppSingleTask();
						get_market_app_task_single.execute();
					} else {
						rel_topapp_single.setVisibility(View.GONE);
						img_top_app_single.setVisibility(View.GONE);
					}
				}
				break;
				case 2: {
					// home top right
					if (array_home_header_single_app.size() > 0) {
						// The right slot always shows the first entry of its list; there is no
						// random choice here.
						int random_no = 0;
						app_name_single = array_home_header_single_app.get(random_no).app_name
								.trim();
						app_pakage_single = array_home_header_single_app.get(random_no).app_pakage_name
								.trim();
						app_icon_url_single = array_home_header_single_app.get(random_no).app_icon_url
								.trim();

						if (app_icon_url_single.length() > 0) {
							rel_topapp_single.setVisibility(View.VISIBLE);
							img_top_app_single.setVisibility(View.VISIBLE);
							image_loader.displayImage(app_icon_url_single,
									img_top_app_single, image_loader_options);
						} else {
							rel_topapp_single.setVisibility(View.GONE);
							img_top_app_single.setVisibility(View.GONE);
						}
					} else {
						rel_topapp_single.setVisibility(View.GONE);
						img_top_app_single.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};
	GetMarketAppTask get_market_app_task;
	ProgressDialog progressDialog;
	RecordHolder recordHolder;
	HomeHeaderAppSingleClass home_header_app_single_data;
	String app_icon_url, app_name, app_pakage, app_pakage_name;
	String app_icon_url_single, app_name_single, app_pakage_single, app_pakage_name_single;
	HomeHeaderAppClass home_header_app_data;
	ArrayList<HomeHeaderAppClass> array_home_header_app = new ArrayList<HomeHeaderAppClass>();
	ArrayList<HomeHeaderAppSingleClass> array_home_header_single_app = new ArrayList<HomeHeaderAppSingleClass>();
	/**
	 * onPreExecute records this app's package on the main thread before the fetch. doInBackground
	 * clears the left list, fetches home_top_left_url through RestClient, drops any entry matching
	 * this package, and sends message 1.
	 */
	public class GetMarketAppTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			app_pakage_name = getApplicationContext().getPackageName().trim();

		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Clearing first makes the list hold only this response, even if the task runs
				// more than once.
				array_home_header_app.clear();

				RestClient rest_client = new RestClient(AppHelper.home_top_left_url);
				rest_client.execute(0);
				String responseJSON = rest_client.getResponse();
				Log.e(TAG, responseJSON);
				JSONObject jsonRootObject = null;
				try {
					jsonRootObject = new JSONObject(responseJSON);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				if (jsonRootObject == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}
				JSONArray jsonArray = jsonRootObject.optJSONArray("data");
				if (jsonArray == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					home_header_app_data = new HomeHeaderAppClass();
					String app_name = jsonObject.optString("app_name");
					String pakage_name = jsonObject.optString("package_name");
					String icon_url = jsonObject.optString("app_icon");
					if (!app_pakage_name.equals(pakage_name)) {
						home_header_app_data.app_name = app_name;
						home_header_app_data.app_pakage_name = pakage_name;
						home_header_app_data.app_icon_url = icon_url;
						array_home_header_app.add(home_header_app_data);
					}
				}
				data_handler.sendMessage(data_handler.obtainMessage(1));

			} catch (Exception e) {
				// Any exception in the body, including one from a missing root object or array,
				// lands here and is only printed, so message 1 is not sent and the right-hand
				// fetch never starts.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}

	GetMarketAppSingleTask get_market_app_task_single;

	/**
	 * Works like GetMarketAppTask but reads home_top_right_url, keeps every entry including this
	 * app's own package, and sends message 2.
	 */
	public class GetMarketAppSingleTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			app_pakage_name = getApplicationContext().getPackageName().trim();

		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Clearing first makes the right list hold only this response.
				array_home_header_single_app.clear();

				RestClient rest_client = new RestClient(AppHelper.home_top_right_url);
				rest_client.execute(0);
				String responseJSON = rest_client.getResponse();
				Log.e(TAG, responseJSON);
				JSONObject jsonRootObject = null;
				try {
					jsonRootObject = new JSONObject(responseJSON);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				if (jsonRootObject == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}
				JSONArray jsonArray = jsonRootObject.optJSONArray("data");
				if (jsonArray == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					home_header_app_single_data = new HomeHeaderAppSingleClass();
					String app_name = jsonObject.optString("app_name");
					String pakage_name = jsonObject.optString("package_name");
					String icon_url = jsonObject.optString("app_icon");
					home_header_app_single_data.app_name = app_name;
					home_header_app_single_data.app_pakage_name = pakage_name;
					home_header_app_single_data.app_icon_url = icon_url;
					array_home_header_single_app.add(home_header_app_single_data);
				}
				// Sent only after every entry has parsed; an exception skips this message and
				// leaves the right slot hidden.
				data_handler.sendMessage(data_handler.obtainMessage(2));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}

	/**
	 * The header views are assigned in setUpActionbar and later shown or hidden by data_handler.
	 */
	RelativeLayout rel_topapp, rel_topapp_single;
	ImageView img_top_app, img_top_app_single;
	TextView txt_app_header, txt_new_app, txt_new_app_single;
    LinearLayout layoutBanner;

}
