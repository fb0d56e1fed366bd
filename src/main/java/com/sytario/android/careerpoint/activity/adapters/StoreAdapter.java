/*
 * Backs a grid with one cell per entry of the list it is given, which it reads but never changes;
 * ImageLoader fills each non-empty cell from its address.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytario.android.careerpoint.loader.ImageLoader;

import java.util.ArrayList;

/**
 * The store grid's cells: a package's image each; an empty string gives a blank cell.
 */
public class StoreAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imageUrls;
	private ImageLoader imageLoader;

	public StoreAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a new cell.
		ImageView cell = new ImageView(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (120 * context.getResources().getDisplayMetrics().density)));
		cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = imageUrls.get(position);
		// An empty address gets neither the grey background nor a load, leaving the cell blank.
		if (url.length() != 0) {
			cell.setBackgroundColor(0xFFB0BEC5);
			imageLoader.DisplayImage(url, cell);
		}
		return cell;
	}
}
