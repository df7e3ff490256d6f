/*
 * Checks how CameraPreview picks a preview size and places its child: measure() installs the given
 * supported sizes, measures the preview at exactly width by height and returns the chosen size,
 * and layout() lays the preview out from the origin and returns the child's bounds.
 */
package com.ixdevo.arabic.xrayscanner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
	Context context = RuntimeEnvironment.getApplication();
	Camera camera = Camera.open();
	CameraPreview preview = new CameraPreview(context, new SurfaceView(context));
	View child = new View(context);

	Camera.Size measure(int width, int height, Camera.Size... sizes) {
		preview.supportedPreviewSizes = Arrays.asList(sizes);
		preview.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		return preview.optimalSize;
	}

	Rect layout(int width, int height) {
		preview.layout(0, 0, width, height);
		return new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
	}

	@Test
	public void previewSizeKeepsTheRatioElseTakesTheNearestHeight() {
		Camera.Size wide = camera.new Size(1920, 1080), tall = camera.new Size(540, 960);
		// A 1080x1920 view is 9:16, the same ratio as 540x960, so tall wins over the larger wide
		// size.
		assertEquals(tall, measure(1080, 1920, wide, tall));
		Camera.Size vga = camera.new Size(640, 480), hd = camera.new Size(1280, 720);
		assertEquals(hd, measure(1080, 1920, vga, hd));
	}

	@Test
	public void previewIsCentredAcrossOrDownTheView() {
		preview.addView(child);
		Camera.Size vga = camera.new Size(640, 480);
		measure(1080, 1920, vga);
		// 640x480 in a 1080-wide view scales to 1080x810; centred in 1920 that leaves (1920-810)/2
		// = 555 above.
		assertEquals(new Rect(0, 555, 1080, 1365), layout(1080, 1920));
		measure(1920, 1080, vga);
		// Across a 1920x1080 view the same size scales to 1440x1080, so (1920-1440)/2 = 240 is
		// left on each side.
		assertEquals(new Rect(240, 0, 1680, 1080), layout(1920, 1080));
	}
}
