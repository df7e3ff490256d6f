/*
 * Walks the body-type, camera, scanner and result screens under Robolectric, steering them through
 * MainActivity's static fields for gender, body position, launch flag and folder paths, and
 * through the shared photo Temp.jpg. setUp writes a dark grey 60x80 JPEG as that photo and
 * registers a raw sound resource with the media-player shadow, so every test begins from a known
 * picture whose width of 60 and centre colour later show whether it was replaced. Timed steps are
 * driven by advancing the main looper by set durations, and two camera shadows supply either a
 * real picture or no camera.
 */
package com.ixdevo.arabic.xrayscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
	File temp;

	/** Robolectric's camera hands over an empty picture: this one hands over a real 40x30 JPEG. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream photo = new ByteArrayOutputStream();
			// A 40x30 landscape picture, so the saved 30x40 result in the camera test shows it was
			// turned a quarter turn.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
			// Only the jpeg callback fires; shutter and raw are ignored and the Camera argument is
			// null.
			jpeg.onPictureTaken(photo.toByteArray(), null);
		}
	}

	/** A phone with no back camera: Camera.open() gives null. */
	@Implements(Camera.class)
	public static class NoCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.mountStorage();
		temp = new File(MainActivity.tempFolderPath, "Temp.jpg");
		Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.DKGRAY);
		// This stream throws if MainActivity.tempFolderPath does not exist, so setup relies on the
		// folder being there after mountStorage.
		FileOutputStream out = new FileOutputStream(temp);
		photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// Registers R.raw.obturador with an 80 ms duration and no preparation delay, so the shadow
		// media player can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.obturador)),
				new ShadowMediaPlayer.MediaInfo(80, 0));
	}

	/**
	 * Each call takes the next queued start intent, so successive calls see successive launches;
	 * it throws a NullPointerException when nothing was started.
	 */
	static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bodyTypeSetsPositionAndGoesToCamera() {
		// Set before building because the static field carries over from earlier tests; false
		// makes the male row the visible one.
		MainActivity.boolForGenderSelection = false;
		SelectBodyTypeActivity body = Robolectric.buildActivity(SelectBodyTypeActivity.class).setup().get();
		assertEquals(View.VISIBLE, body.findViewById(R.id.lin_male).getVisibility());
		assertEquals(View.GONE, body.findViewById(R.id.lin_female).getVisibility());
		// Tapping the third male body stores 3 in MainActivity.position and opens the camera.
		body.findViewById(R.id.fr_cuerpo3_new_male).performClick();
		assertEquals(3, MainActivity.position);
		assertEquals(CamaraActivity.class.getName(), next(body));
		body.onBackPressed();
		assertEquals(MainActivity.class.getName(), next(body));
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	public void photoIsTakenRotatedThenRetakenOrConfirmed() {
		MainActivity.boolRecentlyLaunched = false;
		CamaraActivity camera = Robolectric.buildActivity(CamaraActivity.class).setup().get();
		View shoot = camera.findViewById(R.id.bt_disparo_new);
		assertFalse(shoot.isEnabled());
		// The shoot button stays disabled until the instructions are tapped, which also hides the
		// info layer.
		camera.findViewById(R.id.txtInstruct).performClick();
		assertTrue(shoot.isEnabled());
		assertEquals(View.GONE, camera.findViewById(R.id.capa_info_new).getVisibility());

		// Shooting disables the button at once; 300 ms of looper time lets the picture callback
		// and the save finish before the file is read.
		shoot.performClick();
		assertFalse(shoot.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Reads only the stored size, without decoding pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(temp.getPath(), size);
		assertEquals(30, size.outWidth);
		assertEquals(40, size.outHeight);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.botonera_confirma_new).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.botonera_disparo_new).getVisibility());

		// Redo starts a new camera screen; the instance built below opens with the info layer gone
		// and the button already enabled.
		camera.findViewById(R.id.bt_rehacer_new).performClick();
		assertEquals(CamaraActivity.class.getName(), next(camera));
		CamaraActivity again = Robolectric.buildActivity(CamaraActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.capa_info_new).getVisibility());
		assertTrue(again.findViewById(R.id.bt_disparo_new).isEnabled());
		again.findViewById(R.id.bt_ok_new).performClick();
		assertEquals(ScannerActivity.class.getName(), next(again));
		again.onBackPressed();
		assertEquals(SelectBodyTypeActivity.class.getName(), next(again));
	}

	@Test
	@Config(shadows = NoCamera.class)
	public void shootingWithNoCameraDoesNothing() {
		MainActivity.boolRecentlyLaunched = true;
		CamaraActivity camera = Robolectric.buildActivity(CamaraActivity.class).setup().get();
		// With open() returning null the screen warns at creation, and a later shot followed by
		// 300 ms of waiting leaves the confirm bar hidden.
		assertEquals("Camera no found", ShadowToast.getTextOfLatestToast());
		camera.findViewById(R.id.bt_disparo_new).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, camera.findViewById(R.id.botonera_confirma_new).getVisibility());
	}

	/**
	 * Statics are set before the activity is built so the new scanner sees them; the looper then
	 * runs the given milliseconds of timed steps.
	 */
	ScannerActivity scan(boolean female, int position, long millis) {
		MainActivity.boolForGenderSelection = female;
		MainActivity.position = position;
		ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return scanner;
	}

	/**
	 * Drawables loaded from one resource share a ConstantState, so comparing it tells which
	 * resource the view shows even though the instances differ.
	 */
	static boolean shows(ScannerActivity scanner, int drawable) {
		return ((ImageView) scanner.findViewById(R.id.monitore_new)).getDrawable().getConstantState()
				== scanner.getResources().getDrawable(drawable).getConstantState();
	}

	@Test
	public void scanLaysOverlayOnPhotoAndSnapshotsIt() {
		// 7500 ms covers the whole scan up to the launch of the result screen.
		ScannerActivity scanner = scan(true, 3, 7500);
		assertTrue(shows(scanner, R.drawable.female_skeleton));
		assertEquals(ResultImageActivity.class.getName(), next(scanner));
		View frame = scanner.findViewById(R.id.general_escaner_new);
		// Temp.jpg is overwritten with a snapshot the size of the scan frame, and its centre is no
		// longer the dark grey of setUp, so the overlay was drawn over the photo.
		Bitmap shot = BitmapFactory.decodeFile(temp.getPath());
		assertEquals(frame.getWidth(), shot.getWidth());
		assertEquals(frame.getHeight(), shot.getHeight());
		assertNotEquals(Color.DKGRAY, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
	}

	@Test
	public void backDuringTheScanStopsIt() {
		ScannerActivity scanner = scan(true, 1, 1000);
		// Back after one second opens body types; a further 7000 ms start nothing and Temp.jpg
		// keeps the 60-pixel width of the setUp photo, so the scan never finished.
		scanner.onBackPressed();
		assertEquals(SelectBodyTypeActivity.class.getName(), next(scanner));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
		assertNull(shadowOf(scanner).getNextStartedActivity());
		assertEquals(60, BitmapFactory.decodeFile(temp.getPath()).getWidth());
	}

	@Test
	public void overlayFollowsGenderAndPosition() {
		// Indexed by position: 0 shows the box for both genders, 3 the skeleton, and 2 and 4 share
		// the second innerwear image.
		int[] male = { R.drawable.main_box, R.drawable.male_innerwear, R.drawable.male2_innerwear,
				R.drawable.male_skeleton, R.drawable.male2_innerwear };
		int[] female = { R.drawable.main_box, R.drawable.female_innerwear, R.drawable.female2_innerwear,
				R.drawable.female_skeleton, R.drawable.female2_innerwear };
		for (int position = 0; position <= 4; position++) {
			assertTrue("male " + position, shows(scan(false, position, 6500), male[position]));
			assertTrue("female " + position, shows(scan(true, position, 6500), female[position]));
		}
	}

	@Test
	public void resultSavesSharesAndLeaves() {
		ResultImageActivity result = Robolectric.buildActivity(ResultImageActivity.class).setup().get();
		assertEquals(60, ((ImageView) result.findViewById(R.id.hueco_fotito_new)).getDrawable().getIntrinsicWidth());

		// A second save shows another toast but leaves a single img*.jpg file, so repeating a save
		// writes no second copy.
		result.findViewById(R.id.fr_save_new).performClick();
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		result.findViewById(R.id.fr_save_new).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		File[] saved = new File(MainActivity.appFolderPath).listFiles((dir, name) -> name.matches("img.*\\.jpg"));
		assertEquals(1, saved.length);
		assertEquals(60, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

		// Share wraps a send intent in a chooser whose stream is the file uri of Temp.jpg.
		result.findViewById(R.id.fr_share_new).performClick();
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(temp), share.getParcelableExtra(Intent.EXTRA_STREAM));

		result.findViewById(R.id.fr_gallery_new).performClick();
		assertEquals(FolderActivity.class.getName(), next(result));
		// Back here, after a save, starts body types without a question; compare the unsaved case
		// below.
		result.onBackPressed();
		assertEquals(SelectBodyTypeActivity.class.getName(), next(result));
		result.findViewById(R.id.fr_home_new).performClick();
		assertEquals(MainActivity.class.getName(), next(result));
	}

	@Test
	public void unsavedResultAsksBeforeLeavingAndFailedSavesKeepAsking() {
		// Three saves fail in turn: storage unmounted, the app folder path sent to a subfolder
		// that does not exist, and the photo deleted; each shows one toast and none says the image
		// was saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ResultImageActivity result = Robolectric.buildActivity(ResultImageActivity.class).setup().get();
		result.findViewById(R.id.fr_save_new).performClick();
		assertEquals("Imposible almacenal en SD", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String folder = MainActivity.appFolderPath;
		MainActivity.appFolderPath = folder + "gone/";
		// The path is restored in finally so later tests get the real folder even if the click
		// throws.
		try {
			result.findViewById(R.id.fr_save_new).performClick();
		} finally {
			MainActivity.appFolderPath = folder;
		}
		temp.delete();
		result.findViewById(R.id.fr_save_new).performClick();
		assertEquals(3, ShadowToast.shownToastCount());
		assertFalse(ShadowToast.showedToast("Image saved"));

		result.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Image not saved", shadowOf(ask).getTitle().toString());
		// Cancelling the question closes it and keeps the result screen open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(ask.isShowing() || result.isFinishing());

		result.findViewById(R.id.fr_home_new).performClick();
		// Home asks the same question; confirming opens home and finishes this screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(MainActivity.class.getName(), next(result));
		assertTrue(result.isFinishing());
	}
}
