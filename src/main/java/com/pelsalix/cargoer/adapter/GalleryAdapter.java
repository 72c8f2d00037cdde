/*
 * Shows image URLs as square ImageViews in a Gallery, each one third of the display width, with
 * images loaded through NetAide.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelsalix.cargoer.util.NetAide;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int width;
	public GalleryAdapter(Context context,List<String> list){
		this.context = context;
		this.list = list;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        // Computed once here, so later display changes do not resize cells; e.g. a 1080-pixel-wide
        // display gives 360 by 360 cells, and integer division drops any remainder.
        width = wm.getDefaultDisplay().getWidth()/3;  
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A new view is made on every call and convertView is ignored; CENTER_CROP fills the
		// square by cropping the longer side.
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new Gallery.LayoutParams(width, width));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		NetAide.setAsyncImage(iv, list.get(position));
		return iv;
	}

}
