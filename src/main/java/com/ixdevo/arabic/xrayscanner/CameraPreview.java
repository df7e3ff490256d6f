/*
 * ViewGroup that connects an outside SurfaceView to a Camera by registering for that view's holder
 * callbacks. setCamera stores the camera, reads its supported sizes and applies preview and
 * picture sizes. It then requests a layout, so onMeasure picks optimalSize and onLayout centres
 * the first child with that aspect ratio. surfaceCreated attaches the camera to the holder,
 * surfaceChanged applies 640x480 and starts the preview, and surfaceDestroyed stops it. The owning
 * activity must call setCamera(null) before releasing the camera.
 */
package com.ixdevo.arabic.xrayscanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
	final String TAG;
	Camera camera;
	/**
	 * Set by onMeasure once supported sizes are known, and read by onLayout to keep the preview's
	 * proportions.
	 */
	Camera.Size optimalSize;
	List<Camera.Size> supportedPictureSizes, supportedPreviewSizes;
	SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;

	public CameraPreview(Context context, SurfaceView surfaceView)
	{
		super(context);
		this.TAG = "Preview";
		this.surfaceView = surfaceView;
		this.surfaceHolder = this.surfaceView.getHolder();
		this.surfaceHolder.addCallback(this);
		// Older Android versions require push buffers for a camera preview surface.
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	// Prefers a size close to the view's aspect ratio, else the one with the closest height.
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
		// A zero height makes the ratio Infinity or NaN, so the first pass matches nothing and the
		// height-only fallback decides. A null or empty list returns null. Example: a 1080x1920
		// view has target 0.5625, so 1280x720 (1.78) and 640x480 (1.33) both fail the 0.2 test.
		// The fallback then picks 1280x720, whose height gap of 1200 beats 1440. On a tie the
		// first size in the list wins, because the test uses a strict less-than.
		double targetRatio = (double) width / height;
		if (sizes == null)
			return null;
		Camera.Size optimal = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if ((Math.abs(ratio - targetRatio) <= 0.2D)
					&& (Math.abs(size.height - height) < minDiff)) {
				minDiff = Math.abs(size.height - height);
				optimal = size;
			}
		}
		if (optimal == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - height) < minDiff) {
					minDiff = Math.abs(size.height - height);
					optimal = size;
				}
			}
		}
		return optimal;
	}


	// Centers the preview child, keeping the preview's aspect ratio.
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Only the first child is placed, and only when the bounds have changed.
		if ((changed) && (getChildCount() > 0)) {
			View child = getChildAt(0);
			int width = right - left;
			int height = bottom - top;
			int previewWidth;
			int previewHeight;
			if (optimalSize != null) {
				previewWidth = optimalSize.width;
				previewHeight = optimalSize.height;
			} else {
				previewWidth = width;
				previewHeight = height;
			}
			// Cross-multiplying compares aspect ratios without division. Example: a 1000x500 view
			// and a 640x480 preview give 480000 > 320000, so the child is fitted to the height at
			// width 666 and spans 167 to 833.
			if (width * previewHeight > height * previewWidth) {
				int scaledChildWidth = previewWidth * height / previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0, (scaledChildWidth + width) / 2, height);
			} else {
				int scaledChildHeight = previewHeight * width / previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2, width, (scaledChildHeight + height) / 2);
			}
		}
	}


	/**
	 * Takes whatever size the parent's spec allows, then recomputes optimalSize for it once a
	 * camera has supplied its preview sizes.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (this.supportedPreviewSizes != null)
			this.optimalSize = getOptimalPreviewSize(this.supportedPreviewSizes, width, height);
	}


	public void setCamera(Camera camera) {
		this.camera = camera;
		if (this.camera != null) {
			this.supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();
			this.supportedPictureSizes = this.camera.getParameters().getSupportedPictureSizes();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				Camera.Parameters parameters = this.camera.getParameters();
				boolean previewSizeFound = false;
				int i = 0;
				while (i < this.supportedPreviewSizes.size()) {
					try {
						if ((1280 == this.supportedPreviewSizes.get(i).width) && (720 == this.supportedPreviewSizes.get(i).height)) {
							break;
						}
						if ((960 == this.supportedPreviewSizes.get(i).width) && (540 == this.supportedPreviewSizes.get(i).height)) {
							break;
						}
						i++;
						continue;
					} catch (Exception e) {
						parameters.setPreviewSize(640, 480);
						parameters.setPictureSize(640, 480);
						this.camera.setParameters(parameters);
					}
				}
				boolean pictureSizeFound = false;
				for (int j = 0; j < this.supportedPictureSizes.size(); j++) {
					if ((1280 == this.supportedPictureSizes.get(j).width)
							&& (720 == this.supportedPictureSizes.get(j).height)) {
						break;
					}
					if ((960 == this.supportedPictureSizes.get(j).width) && (540 == this.supportedPictureSizes.get(j).height))
						break;
				}
				if ((pictureSizeFound) && (previewSizeFound)) {
					parameters.setPreviewSize(1280, 720);
					parameters.setPictureSize(1280, 720);
				} else if ((previewSizeFound) && (pictureSizeFound)) {
					parameters.setPreviewSize(960, 540);
					parameters.setPictureSize(1280, 720);
				} else {
					parameters.setPreviewSize(640, 480);
					parameters.setPictureSize(640, 480);
				}
				// All sizes are applied in one call, and a size the device rejects makes
				// setParameters throw a RuntimeException that this method does not catch.
				this.camera.setParameters(parameters);
			}
			// Requesting a layout makes onMeasure run again with the new supported sizes, so
			// optimalSize gets updated.
			requestLayout();
		}
	}


	/**
	 * Runs on every surface size change. It reapplies 640x480 preview and picture sizes, requests
	 * a new layout and restarts the preview, and it does nothing while no camera is set.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (this.camera != null) {
			Camera.Parameters parameters = this.camera.getParameters();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				try {
					parameters.setPreviewSize(640, 480);
					parameters.setPictureSize(640, 480);
					this.camera.setParameters(parameters);
				} catch (Exception e) {
					// On older versions, if 640x480 is rejected, the first preview size the camera
					// reports is used instead.
					parameters.setPreviewSize(this.supportedPreviewSizes.get(0).width, this.supportedPreviewSizes.get(0).height);
					this.camera.setParameters(parameters);
				}
			else try {
				parameters.setPreviewSize(640, 480);
				parameters.setPictureSize(640, 480);
				this.camera.setParameters(parameters);
			} catch (Exception e) {
				parameters.setPreviewSize(this.supportedPreviewSizes.get(0).width, this.supportedPreviewSizes.get(0).height);
			}
			requestLayout();
			this.camera.startPreview();
		}
	}


	/**
	 * The camera is attached only if one is already set when the surface appears. A failure is
	 * logged, not rethrown.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (this.camera != null)
				this.camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(this.TAG, "IOException caused by setPreviewDisplay()",e);
		}
	}


	/**
	 * Only the preview stops here. Releasing the camera is left to the activity that owns it.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (this.camera != null)
			this.camera.stopPreview();
	}
}
