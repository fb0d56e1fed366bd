/*
 * Offline chapter-test subject picker with three subject images. Each image opens
 * EduwizardsContainer on DOWNLOADS_FRAGMENT with its own fixed package code. The student ID is
 * read from shared preferences in onCreate, and the home button uses it at click time: with an
 * empty ID it opens LoginContainer, otherwise EduWizardActivity. The back button and system back
 * always go to Moduleoffline. Listeners are attached only after the ID and title are set up.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.android.careerpoint.R;

public class Subjectlayeroffline extends Activity {

	/**
	 * Found in onCreate and given their listeners in SetOnCLickListmerMethod.
	 */
	ImageView SubjctPhysicsoff, SubjectChemistryoff, SubjectMathsoff,
			BackButton, HomeButton;

	SharedPreferences mPref;
	/**
	 * Holds "" when no student ID is stored, and the home handler uses that empty value as the
	 * "not logged in" test.
	 */
	String USER_ID;
	String getActivityName = "";
	String SectionName;
	TextView title;

	private static final int DOWNLOADS_FRAGMENT = 2;
	Bundle bundleSectionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_layer_activity);

		SubjctPhysicsoff = (ImageView) findViewById(R.id.sub_phy);
		SubjectChemistryoff = (ImageView) findViewById(R.id.sub_chem);
		title = (TextView) findViewById(R.id.textViewChapterName);
		SubjectMathsoff = (ImageView) findViewById(R.id.sub_math);
		HomeButton = (ImageView) findViewById(R.id.subject_homeBtn);
		BackButton = (ImageView) findViewById(R.id.subject_backBtn);

		mPref = getSharedPreferences(
				getResources().getString(R.string.MY_PREFRENCE),
				Context.MODE_PRIVATE);

		// The "" default turns a missing preference key into the empty-ID case checked in the
		// click handlers.
		USER_ID = (mPref.getString(
				getResources().getString(R.string.Pref_stuID_Key), ""));

		bundleSectionType = new Bundle();
		// The new Bundle is replaced by the intent's extras at once. Because both the extras and
		// "Activity_name" are used without a null check, the launching intent must carry that
		// extra.
		bundleSectionType = this.getIntent().getExtras();
		getActivityName = bundleSectionType.getString("Activity_name");
		Log.v("SubjectLayerActivity - fragment name ", "-->" + getActivityName);

		// Both branches set the same title, so the value of "Activity_name" only affects the log
		// line above.
		if (getActivityName.equalsIgnoreCase("MyDownloads")) {
			title.setText("CHAPTER TESTS");
		} else {
			title.setText("CHAPTER TESTS");
		}

		// Called after USER_ID is read, so the handlers see the stored ID when they run.
		SetOnCLickListmerMethod();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Both branches start Moduleoffline and finish, so the stored ID does not change where
		// back leads.
		if (USER_ID.equals("")) {

			Intent i = new Intent(Subjectlayeroffline.this,
					Moduleoffline.class);
			startActivity(i);
			finish();
		} else {
			 Intent i = new Intent(Subjectlayeroffline.this, Moduleoffline.class);
			startActivity(i);
			finish();
		}

	}

	private void SetOnCLickListmerMethod() {

		SubjctPhysicsoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Subjectlayeroffline.this,
						EduwizardsContainer.class);
				// Uses frag_id DOWNLOADS_FRAGMENT (2) with Activity_name "MyTests". The chemistry
				// and maths handlers below differ only in the package code, and none of them
				// finish this activity.
				intent.putExtra("frag_id", DOWNLOADS_FRAGMENT);
				intent.putExtra("flag_section", "yes");
				intent.putExtra("package_code",
						"CPCTP");
				intent.putExtra("Activity_name", "MyTests");

				startActivity(intent);

			}
		});

		SubjectChemistryoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Subjectlayeroffline.this,
						EduwizardsContainer.class);
				intent.putExtra("frag_id", DOWNLOADS_FRAGMENT);
				intent.putExtra("flag_section", "yes");
				intent.putExtra("package_code",
						"CPCTC");
				intent.putExtra("Activity_name", "MyTests");

				startActivity(intent);

			}
		});

		SubjectMathsoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Subjectlayeroffline.this,
						EduwizardsContainer.class);
				intent.putExtra("frag_id", DOWNLOADS_FRAGMENT);
				intent.putExtra("flag_section", "yes");
				intent.putExtra("package_code",
						"CPCTM");
				intent.putExtra("Activity_name", "MyTests");

				startActivity(intent);

			}
		});

		// With an empty stored ID this opens LoginContainer with frag_id 8, otherwise
		// EduWizardActivity. In both cases this activity is finished.
		HomeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// no stored user: go to the login screen
				if (USER_ID.equals("")) {
					Intent i = new Intent(Subjectlayeroffline.this,
							LoginContainer.class);
					i.putExtra("frag_id", 8);
					startActivity(i);
					finish();

				} else {
					Intent i = new Intent(Subjectlayeroffline.this,
							EduWizardActivity.class);
					startActivity(i);
					finish();
				}
			}
		});

		// Does the same as onBackPressed: both USER_ID branches open Moduleoffline and finish.
		BackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (USER_ID.equals("")) {
					Intent i = new Intent(Subjectlayeroffline.this,
							Moduleoffline.class);
					startActivity(i);
					finish();
				} else {
					Intent i = new Intent(Subjectlayeroffline.this,
							Moduleoffline.class);
					startActivity(i);
					finish();
				}
			}
		});
	}

	private void showToast() {

		Toast.makeText(Subjectlayeroffline.this,
				"Tests will appear Shortly !!", Toast.LENGTH_LONG).show();

	}

}
