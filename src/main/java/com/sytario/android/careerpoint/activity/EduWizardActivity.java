/*
 * Home screen after login: copies the stored student ID and user name into StudentInfo, then sends
 * each of four buttons to its own screen. LoginContainer writes these preferences on a successful
 * login before opening this screen.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sytario.android.careerpoint.R;
import com.sytario.android.utils.StudentInfo;

/**
 * The logged-in student's home: online and offline modules, the store and the container.
 */
public class EduWizardActivity extends Activity implements View.OnClickListener {

	private static final int MY_PROFILE_FRAGMENT = 0;

	Button onlineBtn, offlineBtn, storeBtn, accountBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eduwizard_home);

		// Missing keys read as "", so StudentInfo holds an empty ID and name if no login has been
		// saved.
		SharedPreferences mPref = getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), 0);
		StudentInfo.setUSER_ID(mPref.getString(getResources().getString(R.string.Pref_stuID_Key), ""));
		StudentInfo.setSTUDENT_USER_NAME(mPref.getString(getResources().getString(R.string.Pref_usrname_Key), ""));

		onlineBtn = (Button) findViewById(R.id.home_online_btn);
		offlineBtn = (Button) findViewById(R.id.home_offline_btn);
		storeBtn = (Button) findViewById(R.id.home_store_btn);
		accountBtn = (Button) findViewById(R.id.home_account_btn);
		onlineBtn.setOnClickListener(this);
		offlineBtn.setOnClickListener(this);
		storeBtn.setOnClickListener(this);
		accountBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a click can match only one of the four button fields.
		if (v == onlineBtn) {
			startActivity(new Intent(this, Moduleactivity.class));
		}
		if (v == offlineBtn) {
			startActivity(new Intent(this, Moduleoffline.class));
		}
		if (v == storeBtn) {
			startActivity(new Intent(this, StoreActivity.class));
		}
		if (v == accountBtn) {
			Intent intent = new Intent(this, EduwizardsContainer.class);
			// frag_id 0 asks EduwizardsContainer for the profile page; LoginContainer uses the
			// same extra with 2 for downloads.
			intent.putExtra("frag_id", MY_PROFILE_FRAGMENT);
			startActivity(intent);
		}
	}
}
