package com.ixdevo.arabic.xrayscanner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Gallery cells: one thumbnail a saved image, in the order of the paths given.
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private String[] filePaths;
	private String[] fileNames;

	public GridViewAdapter(Context context, String[] filePaths, String[] fileNames) {
		this.context = context;
		this.filePaths = filePaths;
		this.fileNames = fileNames;
	}

	@Override
	public int getCount() {
		return filePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return fileNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// A quarter of each side is plenty for a cell and keeps memory low.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		image.setImageBitmap(BitmapFactory.decodeFile(filePaths[position], options));
		return image;
	}
}
