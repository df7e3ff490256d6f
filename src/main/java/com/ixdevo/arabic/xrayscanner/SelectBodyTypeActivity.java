/*
 * Lets the user pick one of four body types from the female or the male set, chosen by
 * MainActivity.boolForGenderSelection, and stores the choice in the static MainActivity.position.
 * A tap goes through OpenAd, which shows the interstitial loaded in onCreate if it is ready. The
 * camera screen opens either at once or when the ad is closed. Back returns to MainActivity.
 */
package com.ixdevo.arabic.xrayscanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SelectBodyTypeActivity extends Activity implements View.OnClickListener{

	LinearLayout liner_male, liner_female;
	FrameLayout[] selectBodyTypeArray;
	Context activityContext;
	ImageView imgHeader;
	ImageView imgBodySelection;

	AdView admob_banner_view ;
	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	LinearLayout 	layoutBanner;
	

	/**
	 * The camera opens from startCameraActivity, either at once or after the ad is closed.
	 */
	private void goToCameraActivity(){
		OpenAd();
	}

	private void goToMainActivity(){
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		goToMainActivity();
	}	

	/**
	 * Female and male ids map to the same values, 1 to 4, by their number, so later screens tell
	 * the sets apart only through boolForGenderSelection. position is stored before OpenAd, so it
	 * is already set when the camera screen opens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	

		case R.id.fr_cuerpo1_new:
			MainActivity.position=1;
			goToCameraActivity();
			break;
		case R.id.fr_cuerpo3_new:	
			MainActivity.position=3;
			goToCameraActivity();
			break;
		case R.id.fr_cuerpo2_new:
			MainActivity.position=2;
			goToCameraActivity();
			break;
		case R.id.fr_cuerpo4_new:
			MainActivity.position=4;
			goToCameraActivity();
			break;

		case R.id.fr_cuerpo1_new_male:
			MainActivity.position=1;
			goToCameraActivity();
			break;
		case R.id.fr_cuerpo3_new_male:	
			MainActivity.position=3;
			goToCameraActivity();
			break;
		case R.id.fr_cuerpo2_new_male:
			MainActivity.position=2;
			goToCameraActivity();
			break;
		case R.id.fr_cuerpo4_new_male:
			MainActivity.position=4;
			goToCameraActivity();
			break;
		default: break;
		}
	}

	/**
	 * Only the set matching the gender flag is made visible and given listeners; the other set's
	 * frames get none. The array is filled in order 1, 2, 3, 4, unlike the switch's case order 1,
	 * 3, 2, 4. This has no effect, because each case matches its own id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_body_type_activity);
		LoadAd();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		layoutBanner = (LinearLayout) findViewById(R.id.banner_new);		
		activityContext = this;


		liner_male = (LinearLayout)findViewById(R.id.lin_male);
		liner_female = (LinearLayout)findViewById(R.id.lin_female);

		imgBodySelection = (ImageView) findViewById(R.id.foto_cuerpos_new);
		imgHeader = (ImageView) findViewById(R.id.ima_titu_body_new);

		if(MainActivity.boolForGenderSelection){

			liner_female.setVisibility(View.VISIBLE);

			selectBodyTypeArray = new FrameLayout[4];
			selectBodyTypeArray[0] = (FrameLayout) findViewById(R.id.fr_cuerpo1_new);
			selectBodyTypeArray[1] = (FrameLayout) findViewById(R.id.fr_cuerpo2_new);
			selectBodyTypeArray[2] = (FrameLayout) findViewById(R.id.fr_cuerpo3_new);
			selectBodyTypeArray[3] = (FrameLayout) findViewById(R.id.fr_cuerpo4_new);
			for (int i_temp=0; i_temp<selectBodyTypeArray.length; i_temp++) {
				selectBodyTypeArray[i_temp].setOnClickListener(this);
			}
			
		}

		else {

			liner_male.setVisibility(View.VISIBLE);

			selectBodyTypeArray = new FrameLayout[4];
			selectBodyTypeArray[0] = (FrameLayout) findViewById(R.id.fr_cuerpo1_new_male);
			selectBodyTypeArray[1] = (FrameLayout) findViewById(R.id.fr_cuerpo2_new_male);
			selectBodyTypeArray[2] = (FrameLayout) findViewById(R.id.fr_cuerpo3_new_male);
			selectBodyTypeArray[3] = (FrameLayout) findViewById(R.id.fr_cuerpo4_new_male);

			for (int i_temp=0; i_temp<selectBodyTypeArray.length; i_temp++) {
				selectBodyTypeArray[i_temp].setOnClickListener(this);
			}

		}	
		
	}

	/**
	 * Called first in onCreate, so the interstitial loads while the user is choosing. A failed
	 * load is ignored and leaves isLoaded false, so OpenAd goes straight to the camera.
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
		    
		    // Once the ad is shown, closing it is the only way forward; the camera opens from
		    // here.
		    public void onAdClosed() {
		    	super.onAdClosed();
		    	startCameraActivity();
		    }
		  });

		  // Load Interstitial Ad
		  admob_interstitial.loadAd(new AdRequest.Builder()
		     .build());

	}
	
	/**
	 * Shows the ad only if it is loaded; otherwise startCameraActivity runs at once, so a tap
	 * moves forward either way.
	 */
	private void OpenAd(){
		  if(admob_interstitial !=null){
			  if (admob_interstitial.isLoaded()) {
		         admob_interstitial.show();
		        }
		        else { startCameraActivity();  }
		  }
		  else { startCameraActivity(); }
	 }

	/**
	 * Moves forward to CamaraActivity and closes this screen.
	 */
	protected void startCameraActivity() {
		 Intent i = new Intent(getApplicationContext(), CamaraActivity.class);
		 startActivity(i);
		finish();
	}
}
