/*
 * Gallery screen for the XRayClothScanner folder, which is on external storage when it is mounted
 * and in an app-private directory otherwise. On creation it deletes the Temp subfolder, sends a
 * media-scan broadcast, and lists the folder into parallel path and name arrays that feed a
 * GridViewAdapter. Tapping a cell opens a full-screen dialog to share the image or, after
 * confirmation, delete it; a delete restarts the activity so the list is rebuilt. Back shows a
 * preloaded interstitial when it is ready and returns to MainActivity once the ad closes, or goes
 * back straight away otherwise.
 */
package com.ixdevo.arabic.xrayscanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FolderActivity extends Activity 
{
	AdView admob_banner_view;
	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	/**
	 * Folder whose files are listed, chosen in onCreate from the storage state.
	 */
	File destination;
	boolean isPresent;


	/**
	 * Static so that the static SetTEXTNOFAV can reach it. It refers to the view of the most
	 * recently created instance.
	 */
	static LinearLayout txt_nofav;	
	GridView gv;
	GridViewAdapter adapter;
	/**
	 * The fields start as empty arrays so the adapter and the empty-folder check never see null
	 * when the folder cannot be listed.
	 */
	private File[] listFile = new File[0];
	private String FilePathStrings[] = new String[0];
	private String FileNameStrings[] = new String[0]; 
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_folder);
		LoadAd();

		try
		{
			isPresent = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );

			if ( isPresent )
			{
				destination = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/XRayClothScanner/");

				if(!destination.exists())
				{
					destination.mkdirs();
				}
			}
			else
			{
				// Mode 0 is MODE_PRIVATE. getDir creates the directory if it is missing.
				destination =  getDir("XRayClothScanner", 0);
			}
		}
		catch(Exception e)
		{
			e.toString();
		}

		// Always built from external storage, even when the listing folder is the private
		// directory.
		String s=Environment.getExternalStorageDirectory()+"/XRayClothScanner/Temp/";

		File temp =new File(s);
		if(temp.exists())
		{
			deleteDirectory(new File(s));
			// From KitKat on, a scan request for the folder is broadcast; older versions get a
			// media-mounted broadcast instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(destination.getAbsolutePath()); 
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} else { 
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,  
						Uri.fromFile(new File(destination.getAbsolutePath()))));
			}


		}

		txt_nofav = (LinearLayout)findViewById(R.id.ll_nofav);

		if (destination.isDirectory()) 
		{
			Log.i("in if of isdirectory", "if");
			// listFiles returns null on an I/O error, which is turned into an empty array here.
			listFile = destination.listFiles();
			if (listFile == null)
				listFile = new File[0];
			FilePathStrings = new String[listFile.length];
			FileNameStrings = new String[listFile.length];

			// Both arrays share one index, so grid position i refers to the same file in each.
			for (int i = 0; i < listFile.length; i++) 
			{
				FilePathStrings[i] = listFile[i].getAbsolutePath();
				FileNameStrings[i] = listFile[i].getName();
			}
		}
		// An empty, unreadable or missing folder shows the no-favourites layout, and the grid
		// still receives empty arrays.
		if(listFile.length==0)
		{
			Log.i("empty", "asdfasdf");
			SetTEXTNOFAV();
		}

		gv = (GridView) findViewById(R.id.gridview);
		adapter = new GridViewAdapter(this, FilePathStrings, FileNameStrings);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				zoomImage(position);


			}
		});

	}

	/**
	 * Loads the banner right away and preloads the interstitial so it may be ready by the time
	 * Back is pressed. Closing the interstitial leads to BackScreen.
	 */
	private void LoadAd()
	{

		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);
		admob_interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdClosed()
			{
				super.onAdClosed();			
				BackScreen();

			}		

		});

		admob_interstitial.loadAd(new AdRequest.Builder().build());


	}

	/**
	 * Leaves through the ad when one is loaded, because onAdClosed calls BackScreen. When there is
	 * no ad object or nothing has loaded, it leaves at once.
	 */
	private void OpenAd()
	{
		if(admob_interstitial!=null)
		{
			if(admob_interstitial.isLoaded())
			{
				admob_interstitial.show();
			}
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}

	/**
	 * Opens MainActivity and finishes this screen so Back does not return here.
	 */
	protected void BackScreen() 
	{
		Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(mainIntent); 
		finish();

	}

	/**
	 * Depth-first delete. Each subfolder is emptied and removed before its parent, and the result
	 * is only whether the path itself was deleted. Example: Temp holding a.jpg and sub/b.jpg
	 * removes b.jpg, then sub, then a.jpg, then Temp. A path that does not exist, or a directory
	 * that cannot be listed, returns false.
	 */
	public static boolean deleteDirectory(File path)
	{
		if( path.exists() )
		{

			File[] files = path.listFiles();
			if (files == null)
			{
				return false;
			}
			for(int i=0; i<files.length; i++)
			{
				if(files[i].isDirectory())
				{
					deleteDirectory(files[i]);
				}

				else
				{
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}

	/**
	 * Decodes the chosen file at full size into a transparent, untitled dialog that fills the
	 * screen. The final position is captured so the share and delete handlers act on the same
	 * file.
	 */
	private void zoomImage(final int position) 
	{
		dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_zoomdialog);  
		ImageView img = (ImageView)dialog.findViewById(R.id.SavedImage);

		String imgpath = FilePathStrings[position];

		Bitmap bmp = BitmapFactory.decodeFile(imgpath);
		img.setImageBitmap(bmp);
		dialog.show();
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		ImageView btnShare =(ImageView)dialog.findViewById(R.id.btnshare); 
		btnShare.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				// Shares the file through a chooser as a file Uri with type image/jpeg.
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FilePathStrings[position]))); 
				startActivity(Intent.createChooser(share, "Share image using"));


			}
		});
		// delete image
		ImageView btnDelete = (ImageView)dialog.findViewById(R.id.btndelete);
		btnDelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{

				// This reassigns the field to the confirmation dialog, so the zoom dialog stays
				// open beneath it.
				dialog = new Dialog(FolderActivity.this);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_delet_dialog);
				Button yes = (Button)dialog.findViewById(R.id.btyes);
				yes.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) 
					{
						// The path arrays are not changed here, so the deleted cell disappears
						// only because the activity restarts with its own intent and lists the
						// folder again. The result of delete is ignored.
						dialog.dismiss();
						File file = new File(FilePathStrings[position]);
						file.delete();
						adapter.notifyDataSetChanged();
						gv.setAdapter(adapter);
						Intent refresh = getIntent();
						finish();
						startActivity(refresh);
					}
				});
				Button no = (Button)dialog.findViewById(R.id.btno);
				no.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

	}
	/**
	 * Compresses the bitmap into a memory buffer, then inserts it into the MediaStore image
	 * collection titled "Title" and parses the returned path as a Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	public static void SetTEXTNOFAV()
	{
		txt_nofav.setVisibility(View.VISIBLE);

	}

	/**
	 * Back always goes through the interstitial path instead of the default finish.
	 */
	@Override
	public void onBackPressed()
	{
		OpenAd();
	}
}
