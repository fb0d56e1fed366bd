/*
 * Feeds a grid of text tiles: each position shows one string of titles, and every tile shares one
 * background chosen once in the constructor from the subject string. getView reuses the view it is
 * handed, so the background is set only when a tile is first inflated, and only the text changes
 * on reuse.
 */
package com.sytario.android.careerpoint.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytario.android.careerpoint.R;

import java.util.ArrayList;

/**
 * The section grid's tiles: a title each, on the tile of the grid's subject.
 */
public class CustomGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> titles;
	private int tileBackground;

	public CustomGridViewAdapter(Context context, ArrayList<String> titles, String sectionType) {
		this.context = context;
		this.titles = titles;
		// The comparisons ignore case and are made on the literal, so a null sectionType matches
		// neither and, like "MATHEMATICS", falls to the math background.
		if ("PHYSICS".equalsIgnoreCase(sectionType)) {
			tileBackground = R.drawable.physics;
		} else if ("CHEMISTRY".equalsIgnoreCase(sectionType)) {
			tileBackground = R.drawable.chemistry;
		} else {
			tileBackground = R.drawable.math;
		}
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tile = (TextView) convertView;
		if (tile == null) {
			tile = (TextView) LayoutInflater.from(context).inflate(R.layout.grid_tile, parent, false);
			tile.setBackgroundResource(tileBackground);
		}
		tile.setText(titles.get(position));
		return tile;
	}
}
