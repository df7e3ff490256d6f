/*
 * Camera screen that opens the device camera when it resumes and releases it when it pauses,
 * handing it to a CameraPreview for display. A tap on the capture button plays a sound, flashes
 * the screen white and takes a JPEG. The JPEG is written to Temp.jpg under
 * MainActivity.tempFolderPath, rotated, shown, and written again to the same file. The user then
 * accepts, which opens ScannerActivity, or retakes, which restarts this screen. The shared static
 * MainActivity.boolRecentlyLaunched decides in onCreate whether the instruction layer is shown
 * with capture disabled, and each exit path sets it before leaving.
 */
package com.ixdevo.arabic.xrayscanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CamaraActivity extends Activity implements View.OnClickListener {
	private ImageView btnImageCapture, btnImageDone, btnImageReset,
			capturedImageView, guidesImageView, btnInstructionDialogOk,
	bodyGuideImageView;
	private Camera camera;
	private CameraPreview cameraPreview;
	private FrameLayout flashLayout, frameLayoutDialogOk, infoLayer;
	Exception exception;
	private File tempFile = new File(MainActivity.tempFolderPath + "Temp.jpg");
	private TextView txtCloseDialogOk;
	private LinearLayout layoutOkRepair, shootButtonsLayout;

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
	{
		public void onShutter() {
		}
	};
	Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback()
	{
		public void onPictureTaken(byte[] data,
				Camera cam) {
		}
	};


	/**
	 * Receives the JPEG bytes. It writes them to Temp.jpg, then has rotateAndSaveImage overwrite
	 * that same file, and swaps the shoot buttons and guide images for the accept/retake bar. On
	 * an I/O exception only the stack trace is printed and the layouts are left as they were.
	 */
	Camera.PictureCallback pictureCallback =
			new Camera.PictureCallback() {
		@SuppressLint("NewApi") public void onPictureTaken(byte[] data, Camera cam) {
			try {
				File photoFile = new File(new File(MainActivity.tempFolderPath), "Temp.jpg");
				try (FileOutputStream outputStream = new FileOutputStream(photoFile)) {
					outputStream.write(data);
				}
				if (photoFile.exists()) {
					rotateAndSaveImage(photoFile);
					shootButtonsLayout.setVisibility(View.GONE);
					guidesImageView.setVisibility(View.INVISIBLE);
					bodyGuideImageView.setVisibility(View.INVISIBLE);
					layoutOkRepair.setVisibility(View.VISIBLE);
				} else {
					MainActivity.showToast(getApplicationContext(),"error in photo");
					goToBodyTypeActivity();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * Decodes the whole file, rotates it 90 degrees and scales it to fill the captured-image view.
	 * It then overwrites the file at JPEG quality 100, so a 1280x720 capture is stored as
	 * 720x1280. A failure while writing is only printed, and the view still shows the rotated
	 * bitmap.
	 */
	private void rotateAndSaveImage(File imageFile) {
		Bitmap originalBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		Matrix matrix = new Matrix();
		// Matches the 90-degree display orientation set in onResume, so the saved image is upright
		// like the preview.
		matrix.postRotate(90.0F);
		Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
				originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
		capturedImageView.setImageBitmap(rotatedBitmap);
		capturedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		File outFile = new File(new File(MainActivity.tempFolderPath), "Temp.jpg");
		try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Zero transition animations make the switch instant, and finish keeps this screen off the
	 * back stack.
	 */
	private void goToScannerActivity() {
		startActivity(new Intent(getApplicationContext(), ScannerActivity.class));
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Retaking starts a fresh instance of this screen, so onCreate resets every view and onResume
	 * opens the camera again.
	 */
	private void goToCameraActivity() {
		startActivity(new Intent(getApplicationContext(), CamaraActivity.class));
		overridePendingTransition(0, 0);
		finish();
	}


	/**
	 * The white background shows for 50 ms and is then cleared on the main thread, giving a
	 * visible flash.
	 */
	private void flashScreen() {
		flashLayout.setBackgroundColor(Color.WHITE);
		new Handler().postDelayed(new Runnable()
		{
			public void run() {
				flashLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		}, 50L);
	}


	/**
	 * Each tap creates a new player for the shutter sound, and the player releases itself when
	 * playback completes.
	 */
	private void btnClickSound() {
		MediaPlayer shutterSound = MediaPlayer.create(this, R.raw.obturador);
		try {
			shutterSound.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		shutterSound.start();
		shutterSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}


	/**
	 * Unlike the other navigation helpers, this keeps the default transition animation.
	 */
	private void goToBodyTypeActivity() {
		startActivity(new Intent(getApplicationContext(), SelectBodyTypeActivity.class));
		finish();
	}


	/**
	 * Clearing the flag makes the instruction layer appear on the next visit to the camera screen.
	 */
	public void onBackPressed()
	{
		MainActivity.boolRecentlyLaunched = false;
		goToBodyTypeActivity();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		// Dismissing the instructions is the only path that re-enables capture after onCreate
		// disabled it.
		case R.id.txtInstruct:
			btnImageCapture.setEnabled(true);
			infoLayer.setVisibility(View.GONE);
			return;
		case R.id.bt_disparo_new:
			// One capture at a time: shooting stays off until the screen is opened again.
			view.setEnabled(false);
			// The 250 ms delay lets the button's disabled state take effect before the sound,
			// flash and capture begin.
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					// No camera was opened, or the screen has released it.
					if (camera == null)
						return;
					btnClickSound();
					flashScreen();
					camera.takePicture(shutterCallback,
							rawPictureCallback, pictureCallback);
				}
			};
			handler.postDelayed(runnable, 250L);
			return;
		// The flag is set after startActivity but before the new instance's onCreate, which runs
		// later on the main thread, so a retake skips the instruction layer.
		case R.id.bt_rehacer_new:
			goToCameraActivity();
			MainActivity.boolRecentlyLaunched = true;
			return;
		case R.id.bt_ok_new:
			MainActivity.boolRecentlyLaunched = false;
			goToScannerActivity();
			break;
		}
	}


	/**
	 * Clicks on frameLayoutDialogOk reach the switch's default branch and do nothing.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camara_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		capturedImageView = (ImageView) findViewById(R.id.ima_capturada_new);
		btnImageCapture = (ImageView) findViewById(R.id.bt_disparo_new);
		btnImageDone = (ImageView) findViewById(R.id.bt_ok_new);
		btnImageReset = (ImageView) findViewById(R.id.bt_rehacer_new);
		layoutOkRepair = (LinearLayout) findViewById(R.id.botonera_confirma_new);
		shootButtonsLayout = (LinearLayout) findViewById(R.id.botonera_disparo_new);
		flashLayout = (FrameLayout) findViewById(R.id.fr_dispara_new);
		frameLayoutDialogOk = (FrameLayout) findViewById(R.id.fr_remember_ok_new);
		txtCloseDialogOk = (TextView) findViewById(R.id.txtInstruct);
		infoLayer = (FrameLayout) findViewById(R.id.capa_info_new);
		guidesImageView = (ImageView) findViewById(R.id.guias_new);
		bodyGuideImageView = (ImageView) findViewById(R.id.guia_cuerpo_new);
		btnInstructionDialogOk = (ImageView) findViewById(R.id.instru_new);
		// The preview wraps the layout's SurfaceView and is added to the previ_new frame at full
		// size.
		cameraPreview = new CameraPreview(this,
				(SurfaceView) findViewById(R.id.surfaceView1_new));
		cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((FrameLayout) findViewById(R.id.previ_new))
		.addView(cameraPreview);
		cameraPreview.setKeepScreenOn(true);
		btnImageCapture.setOnClickListener(this);
		btnImageDone.setOnClickListener(this);
		btnImageReset.setOnClickListener(this);
		frameLayoutDialogOk.setOnClickListener(this);
		txtCloseDialogOk.setOnClickListener(this);
		layoutOkRepair.setVisibility(View.GONE);
		// When true, the instructions are hidden and capture is enabled at once. When false, the
		// layer stays and capture waits for txtInstruct.
		if(MainActivity.boolRecentlyLaunched)
			infoLayer.setVisibility(View.GONE);
		else
			btnImageCapture.setEnabled(false);
	}


	/**
	 * The preview is stopped and detached from CameraPreview before release. Nulling the field
	 * makes a pending capture runnable return early.
	 */
	protected void onPause() {
		super.onPause();
		if (this.camera != null) {
			this.camera.stopPreview();
			this.cameraPreview.setCamera(null);
			this.camera.release();
			this.camera = null;
		}
	}


	/**
	 * Camera.open takes the first back-facing camera. A RuntimeException, for example when the
	 * camera is in use, shows a toast and leaves camera null. setCamera makes the preview read the
	 * camera's sizes and apply its own.
	 */
	protected void onResume() {
		super.onResume();
		if (Camera.getNumberOfCameras() > 0);
		try {
			this.camera = Camera.open();
			this.camera.setDisplayOrientation(90);
			this.camera.startPreview();
			this.cameraPreview.setCamera(this.camera);
		} catch (RuntimeException e) {
			Toast.makeText(getApplicationContext(), "Camera no found", Toast.LENGTH_LONG)
			.show();
		}
	}
}
