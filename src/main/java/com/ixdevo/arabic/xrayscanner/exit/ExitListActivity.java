/*
 * Lists the house-ad apps held in AdData's shared static list, one row per entry with its name and
 * an icon loaded by Universal Image Loader, and opens the store page of a tapped app's package.
 * The loader singleton is initialised and the display options built in onCreate before the adapter
 * is set, since every row's displayImage uses both. The exit button only finishes this screen,
 * while back starts MainActivity first.
 */
package com.ixdevo.arabic.xrayscanner.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevo.arabic.xrayscanner.AppHelper;
import com.ixdevo.arabic.xrayscanner.MainActivity;
import com.ixdevo.arabic.xrayscanner.R;
import com.ixdevo.arabic.xrayscanner.RatingClass;
import com.ixdevo.arabic.xrayscanner.linkclass.AdData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shown when leaving the home screen: the house-ad apps fetched there, and a button that leaves
 * the app. Back returns home.
 */
public class ExitListActivity extends Activity {

	ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_list_activity);

		// Runs before the list gets its adapter, since displayImage needs an initialised loader.
		image_loader.init(ImageLoaderConfiguration.createDefault(this));
		image_loader_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true)
				.build();

		// This is the same list object AdData keeps, not a copy; if nothing was ever stored it is
		// the empty initial list and no rows show.
		final ArrayList<AdData> apps = AdData.getArrAdData();
		ListView list = (ListView) findViewById(R.id.exit_list);
		list.setAdapter(new ArrayAdapter<AdData>(this, R.layout.exit_list_item, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// Rows are recycled: a layout is only inflated when the list has none to reuse.
				if (row == null)
					row = getLayoutInflater().inflate(R.layout.exit_list_item, parent, false);
				AdData app = apps.get(position);
				((TextView) row.findViewById(R.id.exit_app_name)).setText(app.getApp_name());
				image_loader.displayImage(app.getApp_icon(),
						(ImageView) row.findViewById(R.id.exit_app_icon), image_loader_options);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Whitespace around a fetched package name is trimmed so the store link is
				// rate_url followed by the bare name.
				RatingClass.GoToApp(ExitListActivity.this,
						AppHelper.rate_url + apps.get(position).getPackage_name().trim());
			}
		});

		findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
	}
}
