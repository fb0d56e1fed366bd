/*
 * Backs a list view with one text row per string of the given list. A row view handed back by the
 * list is reused, and the platform's one-line list item is inflated only when there is none. Text
 * is drawn in opaque black, which is set once, when the row is created.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The store detail's rows: a line of text each.
 */
public class StoreDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> rows;

	public StoreDetailAdapter(Context context, ArrayList<String> rows) {
		this.context = context;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same string only while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			row.setTextColor(0xFF000000);
		}
		row.setText(rows.get(position));
		return row;
	}
}
