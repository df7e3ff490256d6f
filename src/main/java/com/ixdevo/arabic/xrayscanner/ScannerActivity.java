/*
 * Plays a timed scanning animation over the captured photo in Temp.jpg, then snapshots the screen
 * layout back into Temp.jpg and opens ResultImageActivity. onCreate binds the views and calls
 * showCapturedImage. That method draws the photo and starts a chain of delayed Handler posts,
 * which step the monitor and laser views through their images. The overlay picked for the monitor
 * depends on MainActivity.boolForGenderSelection and MainActivity.position.
 */
package com.ixdevo.arabic.xrayscanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScannerActivity extends Activity implements View.OnClickListener {

	private ImageView imgMonitorScreen;
	private FrameLayout layoutMain;
	private ImageView imgVacio;
	private ImageView capturedImageView;
	AnimationDrawable anim_draw1;
	AnimationDrawable anim_draw2;
	Animation localAnimation;
	private Animation monitorAnimation;
	private Bitmap layoutBitmap;
	
	/**
	 * Each step is posted from the one before it, so the delays add up: 200 ms to show the
	 * monitor, 2000 to start the laser, 2500 to reset, then 200, then 1000 to pick the overlay.
	 * The final 1500 ms post is scheduled just before that pick, giving about 7400 ms from start
	 * to save.
	 */
	private void startScanSequence(){
		imgMonitorScreen.setVisibility(View.INVISIBLE);
		Handler handlerActivity1 = new Handler();
		handlerActivity1.postDelayed( new Runnable() {
		public void run() {
			imgMonitorScreen.setVisibility(View.VISIBLE);
			startMonitorAnimation(imgMonitorScreen);
			Handler handlerActivity2 = new Handler();
			handlerActivity2.postDelayed( new Runnable() {
			public void run() {
				imgVacio.setImageResource(R.drawable.anim_escaneo);
				anim_draw1 = (AnimationDrawable) imgVacio.getDrawable(); 
				anim_draw1.start();
				Handler handlerActivity3 = new Handler();
				handlerActivity3.postDelayed( new Runnable() {
				public void run() {
					imgVacio.setImageResource(R.drawable.vacio);
					imgMonitorScreen.setImageResource(R.drawable.main_box);
				    Handler handlerActivity4 = new Handler();
				    handlerActivity4.postDelayed( new Runnable() {
				    public void run() {
				    	Handler handlerActivity5 = new Handler();
				        handlerActivity5.postDelayed( new Runnable() {
				        public void run() {
				        Handler handlerActivity6 = new Handler();
				        handlerActivity6.postDelayed( new Runnable() {
				        public void run() {
				        	// Leaving the screen during the scan ends it here.
				        	if (isFinishing())
				        		return;
				        	// The snapshot runs 1500 ms after the overlay image was set, so the
				        	// saved composite includes it.
				        	saveTempFile();
				        	goToResultImageActivity();		
				        }
				      }, 1500);
					    // Positions 2 and 4 both use the second innerwear image and 3 uses the
					    // skeleton. A position outside 1 to 4 leaves main_box from the previous
					    // step showing.
					    if(MainActivity.boolForGenderSelection){
						   switch(MainActivity.position){
						   case 1: imgMonitorScreen.setImageResource(R.drawable.female_innerwear);	
						   break;
						   case 2: imgMonitorScreen.setImageResource(R.drawable.female2_innerwear);				   
						   break;
						   case 3: imgMonitorScreen.setImageResource(R.drawable.female_skeleton);					   
						   break;
						   case 4: imgMonitorScreen.setImageResource(R.drawable.female2_innerwear);							   
						   break;
						   }
					    }
					    else {
						   switch(MainActivity.position){
						   case 1: imgMonitorScreen.setImageResource(R.drawable.male_innerwear);	
		                   break;								   	
					       case 2: imgMonitorScreen.setImageResource(R.drawable.male2_innerwear);
					       break;				    	
					       case 3: imgMonitorScreen.setImageResource(R.drawable.male_skeleton);				    	
					       break;				    	
					       case 4: imgMonitorScreen.setImageResource(R.drawable.male2_innerwear);					    	
					       break;
					       }		
					    }	
				        }
				      }, 1000);  
				    }
				  }, 200);			    
				}			
				 }, 2500);
			}			
			}, 2000);
		}
		}, 200);
	}
	
	
	private void startMonitorAnimation(View monitor) {
		monitorAnimation = AnimationUtils.loadAnimation(this, R.anim.muestra_monitor);
	    monitor.startAnimation(monitorAnimation); 
	}
	
	/**
	 * Decodes the photo and copies it through an identity Matrix. The file must exist and decode,
	 * because a null bitmap from decodeFile makes getWidth throw. FIT_XY stretches the image to
	 * fill the view regardless of aspect ratio.
	 */
	private void showCapturedImage(File nombreFichero) {
			Bitmap bitmapFotito = BitmapFactory.decodeFile(nombreFichero.getAbsolutePath());
			Matrix matrix = new Matrix();
			Bitmap  bitmapBorrar = Bitmap.createBitmap(bitmapFotito, 0, 0, bitmapFotito.getWidth(), bitmapFotito.getHeight(), matrix, true);
			capturedImageView.setImageBitmap(bitmapBorrar);
			capturedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			startScanSequence();
	}
	
	/**
	 * Renders layoutMain, with the photo and the current overlay, into its drawing cache and
	 * copies that out, then writes it as JPEG quality 100. The cache is turned off only after the
	 * write. On an unmounted card or a failed write only a toast appears, the old Temp.jpg stays,
	 * and the caller still opens the result screen.
	 */
	private void saveTempFile(){
		layoutMain.setDrawingCacheEnabled(true);
		layoutMain.buildDrawingCache();
		layoutBitmap = layoutMain.getDrawingCache();
		Bitmap bitmapFile = Bitmap.createBitmap(layoutBitmap);
	    String estadoSD = Environment.getExternalStorageState();
	  	if (estadoSD.equals(Environment.MEDIA_MOUNTED)) {
	  		FileOutputStream fos;
		  	try {
		  		// Overwrites the input photo, so the result screen reads the composite from the
		  		// same path.
		  		fos = new FileOutputStream(new File(new File(MainActivity.tempFolderPath), "Temp.jpg"));
		  		bitmapFile.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		  		fos.close();
		  	} 
		  	catch (FileNotFoundException e) {
		  	e.printStackTrace();
		  	Toast.makeText(getApplicationContext(), "Imposible almacenal en SD", Toast.LENGTH_SHORT).show();
		  	} 
		  	catch (IOException e) {
		  		e.printStackTrace();
		  		Toast.makeText(getApplicationContext(), "Imposible almacenal en SD", Toast.LENGTH_SHORT).show();
		  	}  
		}
		else {
			Toast.makeText(getApplicationContext(), "Imposible almacenal en SD", Toast.LENGTH_SHORT).show();
		}
	    layoutMain.setDrawingCacheEnabled(false);
	}
	
	private void goToResultImageActivity(){
		Intent i = new Intent(getApplicationContext(), ResultImageActivity.class);
		startActivity(i);
		finish();
	}
	
	private void goToSelectBodyActivity(){
		Intent i = new Intent(getApplicationContext(), SelectBodyTypeActivity.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Back at any time returns to body selection. The pending posts then reach the isFinishing
	 * check and stop before saving.
	 */
	@Override
	public void onBackPressed() {
		goToSelectBodyActivity();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		default: break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		capturedImageView = (ImageView) findViewById(R.id.ima_capturada_escaner_new);
		imgMonitorScreen=(ImageView)findViewById(R.id.monitore_new);
		imgVacio = (ImageView) findViewById(R.id.hueco_laser_new);
		layoutMain = (FrameLayout) findViewById(R.id.general_escaner_new);
		showCapturedImage(new File(new File(MainActivity.tempFolderPath), "Temp.jpg"));
	}
}
