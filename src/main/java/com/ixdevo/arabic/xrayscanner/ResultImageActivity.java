/*
 * Shows the scanned composite from the temp folder's Temp.jpg and lets the user save a copy to the
 * app folder, share it, open the folder screen, or leave. saveImage sets boolBack once a copy is
 * written. Until then, back and home open a confirmation dialog instead of leaving. Going home
 * runs through OpenAd: the interstitial loaded in onCreate is shown if ready, and BackScreen
 * returns to MainActivity either at once or when the ad closes. Back after a save goes to
 * SelectBodyTypeActivity instead.
 */
package com.ixdevo.arabic.xrayscanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResultImageActivity extends Activity implements View.OnClickListener {
 
	private ImageView resultImageView;
	private ImageView frameLayoutSaveClick;
	private ImageView frameLayoutShareClick;
	private ImageView frameLayoutHomeClick;
	private ImageView frameLayoutFolderClick;
	private File outputDir = new File(MainActivity.tempFolderPath);
	/**
	 * The composite written by the scanner screen. It is displayed, shared and copied from this
	 * path but never modified here.
	 */
	private File tempFile = new File(outputDir, "Temp.jpg");
	/**
	 * True only after saveImage has written a copy. It decides whether back and home show the
	 * unsaved-image dialog, and it makes later save taps just repeat the saved toast.
	 */
	private boolean boolBack = false;
	
	public static Activity activity;
	
	AdView admob_banner_view ;
	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	LinearLayout layoutBanner;
	
	/**
	 * Decodes Temp.jpg at full size into the result view. If the file is missing, decodeFile
	 * yields null and the view shows nothing.
	 */
	private void bitmapFilePath() {
	   Bitmap bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
	   resultImageView.setImageBitmap(bm);
	}

	Dialog dialog;
	
	/**
	 * A non-cancelable prompt for leaving without a save. OK continues to the interstitial and the
	 * home screen through clickDialogYes; Cancel closes the dialog and stays here.
	 */
	private void dialogSave() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(false);
		alerta.setTitle(getResources().getString(R.string.no_image_saved));
        alerta.setMessage(getResources().getString(R.string.descripcion2));
        
        alerta.setPositiveButton(getResources().getString(R.string.ok), new  DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	clickDialogYes();
		    }
		});
       
	        alerta.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        	alerta.show();
	}
	
	/**
	 * Copies Temp.jpg into the app folder as a new JPEG at quality 100, then asks the media
	 * scanner to index it. The temp path is built by plain string concatenation, so
	 * MainActivity.tempFolderPath must end with a separator for the file to be found.
	 */
	private void saveImage() {
		String estadoSD = Environment.getExternalStorageState();
		File rutaTempFile = new File(MainActivity.tempFolderPath+"Temp.jpg");
		Bitmap bitmapTempFile = null;
		
	    if (rutaTempFile.exists()) {
	    	bitmapTempFile = BitmapFactory.decodeFile(rutaTempFile.getAbsolutePath());  
	    }
	    
	  	Time tiempo = new Time(); 
	  	tiempo.setToNow();
	  	// RFC 2445 timestamp of the current time, used to make the file name distinct per second.
	  	String fecha = tiempo.format2445();
	  	
	  	File filePictures = null;
	  	
	  	// With external storage unmounted, or no temp image to read, only a toast is shown and the
	  	// method returns early, so boolBack stays false and the user is still prompted on leaving.
	  	// A failed write does the same.
	  	if (estadoSD.equals(Environment.MEDIA_MOUNTED) && bitmapTempFile != null) {
            boolean boolExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (boolExternalStorage) {
                // Before writing, a scan broadcast is sent for the XRayClothScanner folder under
                // external storage: the scanner action on KitKat and later, the mounted action
                // before that.
                filePictures = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/XRayClothScanner/");
                if (!filePictures.exists()) { 
                	filePictures.getParentFile().mkdirs(); 
                }
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT)  {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(filePictures.getAbsolutePath());
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }
                else {
                	sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(filePictures.getAbsolutePath()))));
                }
            } 
            
            // The saved name is img plus the timestamp plus .jpg inside
            // MainActivity.appFolderPath, a different folder from the one announced above.
            filePictures = new File(new File(MainActivity.appFolderPath), "img"+fecha+".jpg");

            // try-with-resources closes the stream on every path. A false return from compress is
            // turned into an IOException, so an encode failure takes the same toast-and-return
            // path as an unopenable file.
            try (FileOutputStream fos = new FileOutputStream(filePictures)) {
            	if (!bitmapTempFile.compress(Bitmap.CompressFormat.JPEG, 100, fos))
            		throw new IOException("Image not written");
            	fos.flush();
            } 
            catch (FileNotFoundException e) {
                e.printStackTrace();
                MainActivity.showToast(getApplicationContext(), "Imposible almacenal en SD");
                return;
            } catch (IOException e) {
                e.printStackTrace();
                MainActivity.showToast(getApplicationContext(), "Imposible almacenal en SD");
                return;
            }  
	  	}
	  	else {
	  		Toast.makeText(getApplicationContext(), "Imposible almacenal en SD", Toast.LENGTH_SHORT).show();
	  		// Nothing was saved, so there is no file to scan
	  		return;
	  	}
	  	
	  	// After a successful write, the new file is announced to the media scanner, and then the
	  	// whole external storage root is announced the same way.
	  	RefreshGallery (filePictures.getAbsolutePath());
	  	
	  	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
        else {
        	sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,  Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()))));
        }
	  	
	  	// Set only here, after the write and the broadcasts, so that back and home now leave
	  	// without the dialog.
	  	boolBack = true;	
	  	MainActivity.showToast(getApplicationContext(), getResources().getString(R.string.image_saved));
	  	
	}
	
	/**
	 * Asks the system to index one saved file. On KitKat and later it sends a scanner broadcast
	 * for the file's Uri; on older versions it sends the mounted broadcast with that Uri.
	 */
	public void RefreshGallery (String rutaArchivoGuardado)
    { 
	    if (Build.VERSION.SDK_INT >=   Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(rutaArchivoGuardado);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
        else {
        	File folderOfThisFile = new File(rutaArchivoGuardado);
        	sendBroadcast( new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(folderOfThisFile)));
        }
	    
	 }
	
	public void goTOFolder() {
	  	Intent j = new Intent(getApplicationContext(), FolderActivity.class);
	  	startActivity(j);
	  	finish();
	}
	
	private void clickDialogYes() {
		OpenAd();
	}
	
	/**
	 * Shares Temp.jpg through a chooser as a file Uri of type image/jpeg, whether or not it has
	 * been saved.
	 */
	private void clickShare() {
		Uri uriForShare = Uri.fromFile(new File(new File(MainActivity.tempFolderPath), "Temp.jpg"));
    	Intent inShare = new Intent(Intent.ACTION_SEND);
    	inShare.setType("image/jpeg"); 
    	inShare.putExtra(Intent.EXTRA_STREAM, uriForShare);
    	startActivity(Intent.createChooser(inShare, getResources().getString(R.string.share_image)));
	}
	
	/**
	 * Path taken by back after a save. It clears boolForCameraUse, opens body selection and
	 * finishes this screen, with no ad.
	 */
	private void clickBack() {
		Intent i = new Intent(getApplicationContext(), SelectBodyTypeActivity.class);
	  	MainActivity.boolForCameraUse = false;
		startActivity(i);
		finish();
	}
   	
  	@Override
	public void onBackPressed() {
  		if( !(boolBack) ) {
  			dialogSave();
		}
  		else {
  			clickBack();
		}
	
	}
  	
  	
  	/**
  	 * Home follows the same saved check as back, but once saved it goes to the ad and MainActivity
  	 * rather than body selection. Gallery goes to FolderActivity whether or not the image was
  	 * saved.
  	 */
  	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_save_new: 
			if( !(boolBack) ) {
				saveImage();
			}	
	        else {
	        	MainActivity.showToast(getApplicationContext(), getResources().getString(R.string.image_saved));
			}
			break;
	
		case R.id.fr_share_new: 
			clickShare();
			break;
			
		case R.id.fr_home_new: 
			if( !(boolBack) ) {
				this.dialogSave();
			}
			else {
				this.clickDialogYes();
			}
			
			break;
			
		case R.id.fr_gallery_new: 
			goTOFolder();
			break;
			
		default:
			break;
		}
	}
	
  	/**
  	 * Ads are requested before the views are bound, so the interstitial has the whole visit to
  	 * load before OpenAd checks it. The image is decoded last, after the listeners are set.
  	 */
  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_image_activity);
		LoadAd();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity = this;		
		MainActivity.boolForCameraUse = true;	
		resultImageView = (ImageView) findViewById(R.id.hueco_fotito_new);
        frameLayoutSaveClick = (ImageView) findViewById(R.id.fr_save_new);
        frameLayoutShareClick = (ImageView) findViewById(R.id.fr_share_new);
        frameLayoutHomeClick = (ImageView) findViewById(R.id.fr_home_new);
        layoutBanner = (LinearLayout) findViewById(R.id.banner_new);
        frameLayoutFolderClick = (ImageView) findViewById(R.id.fr_gallery_new);
        
        frameLayoutSaveClick.setOnClickListener(this);
        frameLayoutShareClick.setOnClickListener(this);
        frameLayoutHomeClick.setOnClickListener(this);
        frameLayoutFolderClick.setOnClickListener(this);
        
        bitmapFilePath();
	}
  	
  	/**
  	 * Starts the banner request and builds and loads the interstitial. The listener acts only on
  	 * close, so a failed load leaves isLoaded false and OpenAd then skips the ad.
  	 */
  	private void LoadAd(){
  		admob_banner_view =(AdView) findViewById(R.id.banner_ad);

		  banner_adRequest = new AdRequest.Builder()
				  .build();
		  admob_banner_view.loadAd(banner_adRequest);

		  // Prepare the Interstitial Ad
		  admob_interstitial = new InterstitialAd(this);
		  // Insert the Ad Unit ID
		  admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);

		  admob_interstitial.setAdListener(new AdListener() {
		    public void onAdLoaded() {
		    }
		    
		    public void onAdFailedToLoad(int errorCode) {}
		    
		    public void onAdClosed() {
		    	super.onAdClosed();
		    	BackScreen();
		    }
		  });

		  // Load Interstitial Ad
		  admob_interstitial.loadAd(new AdRequest.Builder()
		     .build());

	  	}
	  	
		/**
		 * Shows the interstitial only if it finished loading. Otherwise it goes home at once, so
		 * an unloaded ad never blocks leaving.
		 */
		private void OpenAd(){
			  if(admob_interstitial !=null){
				  if (admob_interstitial.isLoaded()) {
			         admob_interstitial.show();
			        }
			        else { BackScreen();  }
			  }
			  else { BackScreen(); }
		 }

		/**
		 * Final step of the home path, reached directly or from onAdClosed. It clears
		 * boolForCameraUse, opens MainActivity and finishes this screen.
		 */
		protected void BackScreen() {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
		  	MainActivity.boolForCameraUse = false;
			startActivity(i);
			finish();			
		}

}
