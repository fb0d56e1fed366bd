/*
 * Shows a store detail screen whose list holds five fixed "20 sets" rows bound through
 * StoreDetailAdapter; the back button returns to the previous screen.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.StoreDetailAdapter;

import java.util.ArrayList;

public class StoreDetailActivity extends Activity implements View.OnClickListener {

	private ArrayList<String> mList;
	private ListView mListView;
	private StoreDetailAdapter adapter;
	private Button backButton;
	private Button buyButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail_screen);
		
		backButton = (Button) findViewById(R.id.store_detail_back_button);
		backButton.setOnClickListener(this);
		buyButton = (Button) findViewById(R.id.store_detail_buy_button);
		buyButton.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.store_sets_listview);
		
		mList = new ArrayList<String>();
		// The rows are fixed text, not service data, so every package shows the same five entries.
		for(int count = 0; count < 5; count++)
			mList.add("20 sets");
		
		adapter = new StoreDetailAdapter(this, mList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		
		// The buy button has this listener too but is not handled, so pressing it does nothing.
		if(v == backButton)
			onBackPressed();
	}
}
