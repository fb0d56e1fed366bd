/*
 * Shows a grid of study sections for one subject, named by the SECTION_TYPE extra, and opens the
 * chosen section's tests offline. onCreate reads the extras, fills SectionList through fillList,
 * then binds the grid adapter, so the grid is filled before it is shown. A tap maps the subject
 * and grid position to a package code and starts EduwizardsContainer with it, leaving this screen
 * open underneath. Home sends logged-out users to LoginContainer and others to EduWizardActivity;
 * back, whether from the button or the device, returns to SubjectLayerActivity in its MyTests
 * mode.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytario.android.careerpoint.R;

import java.util.ArrayList;

public class OffLineSubjectSectionLayerList extends Activity {
	GridView gridSectionSubject;
	ArrayList<String> SectionList;
	CustomGridViewAdapter adapter;
	ImageView backButton, homeButton;
	String USER_ID;
	SharedPreferences mPref;
	TextView titleTextView;
	String SectionType,getActivityName,packageCode;
	Bundle bundleSectionType;
	/**
	 * Sent as frag_id when opening a section in EduwizardsContainer.
	 */
	private static final int DOWNLOADS_FRAGMENT=2;
	private static final int MY_TESTS_FRAGMENT=3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_section_layer_list);
		gridSectionSubject = (GridView) findViewById(R.id.grid);
		backButton = (ImageView) findViewById(R.id.backBtn);
		homeButton = (ImageView) findViewById(R.id.homeBtn);
		titleTextView = (TextView) findViewById(R.id.sub_section_name);
		mPref = getSharedPreferences(
				getResources().getString(R.string.MY_PREFRENCE), 0);
		USER_ID = mPref.getString(
				getResources().getString(R.string.Pref_stuID_Key), "");
		SectionList=new ArrayList<String>();
		
		// SECTION_TYPE sets both the title and the subject branch in fillList and the tap handler.
		bundleSectionType=getIntent().getExtras();
		if(bundleSectionType !=null){
			SectionType=bundleSectionType.getString("SECTION_TYPE");
			getActivityName=bundleSectionType.getString("Activity_name");
			titleTextView.setText(SectionType);
		}
		Log.v("OffLineSubjectSectionLayerList- offline", "SectionType"+SectionType);
		Log.v("OffLineSubjectSectionLayerList- offline", "getActivityName"+getActivityName);
		// Needs SECTION_TYPE in the extras: fillList calls equalsIgnoreCase on it, so a null value
		// throws NullPointerException here.
		fillList(SectionType);

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value 8 is the same as LOGIN_FRAGMENT in NewsViewPagerActivity; an empty
				// stored id means nobody is logged in.
				if (USER_ID.equals("")) {
					Intent intent = new Intent(OffLineSubjectSectionLayerList.this,
							LoginContainer.class);
					intent.putExtra("frag_id", 8);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(
							OffLineSubjectSectionLayerList.this,
							EduWizardActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent testPackagesIntent = new Intent(
						OffLineSubjectSectionLayerList.this, SubjectLayerActivity.class);
				testPackagesIntent.putExtra("Activity_name", "MyTests");
				startActivity(testPackagesIntent);
				finish();
			}
		});
		// set GridView adapter
		adapter = new CustomGridViewAdapter(OffLineSubjectSectionLayerList.this,
				SectionList, SectionType);
		gridSectionSubject.setAdapter(adapter);
		// on click item of GridView
		gridSectionSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The code suffix is position plus one, in fillList order: position 2 under
				// PHYSICS gives CPS3 for "Waves and Thermodynamics".
				if(SectionType.equalsIgnoreCase("PHYSICS")){
					if (position == 0) {
						packageCode = "CPS1";
						OpenContainerOffline(packageCode);
					} else if (position == 1) {
						packageCode = "CPS2";
						OpenContainerOffline(packageCode);
					} else if (position == 2) {
						packageCode = "CPS3";
						OpenContainerOffline(packageCode);
					} else if (position == 3) {
						packageCode = "CPS4";
						OpenContainerOffline(packageCode);
					} else if (position == 4) {
						packageCode = "CPS5";
						OpenContainerOffline(packageCode);
					} else if (position == 5) {
						packageCode = "CPS6";
						OpenContainerOffline(packageCode);
					}
				}else if(SectionType.equalsIgnoreCase("CHEMISTRY")){
					if (position == 0) {
						packageCode = "CCS1";
						OpenContainerOffline(packageCode);
					} else if (position == 1) {
						packageCode = "CCS2";
						OpenContainerOffline(packageCode);
					} else if (position == 2) {
						packageCode = "CCS3";
						OpenContainerOffline(packageCode);
					} else if (position == 3) {
						packageCode = "CCS4";
						OpenContainerOffline(packageCode);
					} else if (position == 4) {
						packageCode = "CCS5";
						OpenContainerOffline(packageCode);
					} else if (position == 5) {
						packageCode = "CCS6";
						OpenContainerOffline(packageCode);
					}
				
				}else{
					if (position == 0) {
						packageCode = "CMS1";
						OpenContainerOffline(packageCode);
					} else if (position == 1) {
						packageCode = "CMS2";
						OpenContainerOffline(packageCode);
					} else if (position == 2) {
						packageCode = "CMS3";
						OpenContainerOffline(packageCode);
					} else if (position == 3) {
						packageCode = "CMS4";
						OpenContainerOffline(packageCode);
					} else if (position == 4) {
						packageCode = "CMS5";
						OpenContainerOffline(packageCode);
					}
				}
				
			}

			// Does not finish this activity, so returning from the container shows this grid
			// again.
			private void OpenContainerOffline(String packageCode) {
				Intent testPackagesIntent = new Intent(
						OffLineSubjectSectionLayerList.this, EduwizardsContainer.class);
				testPackagesIntent.putExtra("frag_id", DOWNLOADS_FRAGMENT);
				testPackagesIntent.putExtra("flag_section", "yes");
				testPackagesIntent.putExtra("package_code", packageCode);
				testPackagesIntent.putExtra("Activity_name", "MyTests");
				testPackagesIntent.putExtra("Section_name", SectionType);
				startActivity(testPackagesIntent);
				Log.v("OffLineSubjectSectionLayerList","Opening edu container SUCCESS"+ packageCode);
			}
		});

	}
	/**
	 * The order of entries here must match the position-to-code mapping in the tap handler, since
	 * each cell's code is taken only from its index.
	 */
	private void fillList(String SectionType) {
		if(SectionType.equalsIgnoreCase("PHYSICS")){
		SectionList.add("Mechanics I");
		SectionList.add("Mechanics II");
		SectionList.add("Waves and Thermodynamics");
		SectionList.add("Optics and Modern Physics");
		SectionList.add("Electrostatistics and Current Electricity");
		SectionList.add("Magnetism and Electromagnetic Induction");
		}else if(SectionType.equalsIgnoreCase("CHEMISTRY")){
			SectionList.add("Physical Chemistry: Part 1");
			SectionList.add("Physical Chemistry: Part 2");
			SectionList.add("Inorganic Chemistry: Part 1");
			SectionList.add("Inorganic Chemistry: Part 2");
			SectionList.add("Organic Chemistry: Part 1");
			SectionList.add("Organic Chemistry: Part 2");
		}else{
			SectionList.add("Trigonometry");
			SectionList.add("Algebra");
			SectionList.add("Coordinate Geometry");
			SectionList.add("Calculus");
			SectionList.add("Vectors & 3D Geometry");
		}
	}

	/** Overriding BACK Button on device */
	@Override
	public void onBackPressed() {

		
		// The default back action finishes this activity; SubjectLayerActivity is then started in
		// its place, as the back button does.
		super.onBackPressed();

		Intent testPackagesIntent = new Intent(OffLineSubjectSectionLayerList.this,
				SubjectLayerActivity.class);
		testPackagesIntent.putExtra("Activity_name", "MyTests");
		startActivity(testPackagesIntent);
		finish();
		
	}

}
