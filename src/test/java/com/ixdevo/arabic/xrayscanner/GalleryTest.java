/*
 * Tests the saved-image gallery, FolderActivity, over MainActivity.appFolderPath: the grid of
 * saved JPEGs, the zoom dialog with share and delete, the empty view, and the static
 * deleteDirectory. save writes a 50x50 JPEG under a given name into that folder.
 */
package com.ixdevo.arabic.xrayscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	File folder;

	@Before
	public void setUp() {
		Host.mountStorage();
		folder = new File(MainActivity.appFolderPath);
	}

	void save(String name) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void galleryListsSavedImagesToZoomShareAndDelete() throws Exception {
		save("img1.jpg");
		save("img2.jpg");
		FolderActivity gallery = Robolectric.buildActivity(FolderActivity.class).setup().get();
		// Opening the gallery leaves no temp folder behind, and two files give two cells.
		assertFalse(new File(MainActivity.tempFolderPath).exists());
		assertEquals(View.GONE, gallery.findViewById(R.id.ll_nofav).getVisibility());
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Building a cell with no view to recycle yields an image with a decoded picture.
		assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());

		// Clicks the first cell with a null view, which opens the zoom dialog.
		grid.performItemClick(null, 0, 0);
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) zoom.findViewById(R.id.SavedImage)).getDrawable());
		zoom.findViewById(R.id.btnshare).performClick();
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		// The chooser wraps a send intent whose stream is a file uri naming an existing file.
		Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", shared.getScheme());
		assertTrue(new File(shared.getPath()).isFile());

		zoom.findViewById(R.id.btndelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Answering no closes the question and keeps the file.
		confirm.findViewById(R.id.btno).performClick();
		Host.idle();
		assertFalse(confirm.isShowing());
		assertTrue(new File(shared.getPath()).isFile());

		zoom.findViewById(R.id.btndelete).performClick();
		// Yes deletes the file, one image remains, and the gallery starts itself again.
		ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
		assertFalse(new File(shared.getPath()).exists());
		assertEquals(1, folder.list().length);
		assertEquals(FolderActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		gallery.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a fresh gallery and checks that the empty view is shown and the grid has no cells.
	 */
	static void showsEmpty() {
		FolderActivity gallery = Robolectric.buildActivity(FolderActivity.class).setup().get();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.ll_nofav).getVisibility());
		assertEquals(0, ((GridView) gallery.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void emptyUnmountedOrMissingFolderShowsTheEmptyView() throws Exception {
		// Three cases: the empty folder from setUp, storage unmounted, and a plain file standing
		// where the folder should be.
		showsEmpty();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		showsEmpty();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FolderActivity.deleteDirectory(folder);
		folder.createNewFile();
		try {
			showsEmpty();
		} finally {
			// Removing the file in finally frees the folder path for later tests.
			folder.delete();
		}
	}

	@Test
	public void deleteDirectoryRemovesNestedFoldersAndFailsOnAMissingOne() throws Exception {
		// A relative path, resolved against the working directory, holding a nested folder and
		// files at two depths.
		File root = new File("target/tree");
		new File(root, "a/b").mkdirs();
		new File(root, "a/b/c.jpg").createNewFile();
		new File(root, "d.jpg").createNewFile();
		assertTrue(FolderActivity.deleteDirectory(root));
		assertFalse(root.exists());
		// A second call on the removed root returns false.
		assertFalse(FolderActivity.deleteDirectory(root));
	}
}
