/*
 * Shows a grid of section titles for one subject, named by the launching intent's "SECTION_TYPE"
 * extra. Tapping a tile turns the subject and the tile's position into a fixed package code and
 * opens EduwizardsContainer with it. fillList fills SectionList before the adapter is built, and
 * the order of titles there must match the position-to-code branches in the click handler. Home
 * goes to EduWizardActivity, while the back button and the system back key go to
 * SubjectLayerActivity; all three finish this activity.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytario.android.careerpoint.R;

import java.util.ArrayList;

public class SubjectSectionLayerList extends Activity {
	/**
	 * Built once in onCreate from SectionList and SectionType, so it shows whatever fillList put
	 * in the list.
	 */
	CustomGridViewAdapter adapter;
	GridView gridSectionSubject;
	/**
	 * Filled only by fillList, and the index of each title is the grid position that the click
	 * handler maps to a package code.
	 */
	ArrayList<String> SectionList;
	Bundle bundleSectionType;
	TextView titleTextView;
	/**
	 * packageCode is overwritten on each tap before being handed to OpenContainerOnline, so it
	 * only holds the most recent choice.
	 */
	String SectionType, packageCode, getActivityName;
	ImageView homeButton, backButton;
	private static final int DOWNLOADS_FRAGMENT = 2;
	private static final int MY_TESTS_FRAGMENT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sub_section_layer_list);

		gridSectionSubject = (GridView) findViewById(R.id.grid);
		backButton = (ImageView) findViewById(R.id.backBtn);
		homeButton = (ImageView) findViewById(R.id.homeBtn);
		titleTextView = (TextView) findViewById(R.id.sub_section_name);

		SectionList = new ArrayList<String>();
		// With no extras, SectionType and getActivityName keep their null defaults and the title
		// keeps the text the layout gives it.
		bundleSectionType = this.getIntent().getExtras();
		if (bundleSectionType != null) {
			SectionType = bundleSectionType.getString("SECTION_TYPE");
			getActivityName = bundleSectionType.getString("Activity_name");
			titleTextView.setText(SectionType);
		}

		Log.v("SubjectSectionLayerList- Online", "SectionType" + SectionType);
		Log.v("SubjectSectionLayerList- Online", "getActivityName"
				+ getActivityName);

		// create list
		fillList(SectionType);

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SubjectSectionLayerList.this,
						EduWizardActivity.class);
				startActivity(intent);
				finish();

			}
		});

		// Sends the same target and "Activity_name" value as onBackPressed, so the on-screen back
		// button and the system back key lead to the same place.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent testPackagesIntent = new Intent(
						SubjectSectionLayerList.this,
						SubjectLayerActivity.class);
				testPackagesIntent.putExtra("Activity_name", "MyDownloads");
				startActivity(testPackagesIntent);
				finish();

			}
		});

		// The list was filled by fillList above, so the adapter starts with every title for this
		// subject.
		adapter = new CustomGridViewAdapter(SubjectSectionLayerList.this,
				SectionList, SectionType);
		gridSectionSubject.setAdapter(adapter);

		gridSectionSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Matching ignores case, and any value other than PHYSICS or CHEMISTRY takes the
				// maths branch, as fillList does. For example, a tap at position 2 under
				// "chemistry" gives "CCS3".
				if (SectionType.equalsIgnoreCase("PHYSICS")) {

					if (position == 0) {
						packageCode = "CPS1";
						OpenContainerOnline(packageCode);
					} else if (position == 1) {
						packageCode = "CPS2";
						OpenContainerOnline(packageCode);
					} else if (position == 2) {
						packageCode = "CPS3";
						OpenContainerOnline(packageCode);
					} else if (position == 3) {
						packageCode = "CPS4";
						OpenContainerOnline(packageCode);
					} else if (position == 4) {
						packageCode = "CPS5";
						OpenContainerOnline(packageCode);
					} else if (position == 5) {
						packageCode = "CPS6";
						OpenContainerOnline(packageCode);
					}

				} else if (SectionType
						.equalsIgnoreCase("CHEMISTRY")) {

					if (position == 0) {
						packageCode = "CCS1";
						OpenContainerOnline(packageCode);
					} else if (position == 1) {
						packageCode = "CCS2";
						OpenContainerOnline(packageCode);
					} else if (position == 2) {
						packageCode = "CCS3";
						OpenContainerOnline(packageCode);
					} else if (position == 3) {
						packageCode = "CCS4";
						OpenContainerOnline(packageCode);
					} else if (position == 4) {
						packageCode = "CCS5";
						OpenContainerOnline(packageCode);
					} else if (position == 5) {
						packageCode = "CCS6";
						OpenContainerOnline(packageCode);
					}

				} else
				// maths
				{
					// The maths list has five titles, so only positions 0 to 4 map to a code, and
					// a position with no branch opens nothing.
					if (position == 0) {
						packageCode = "CMS1";
						OpenContainerOnline(packageCode);
					} else if (position == 1) {
						packageCode = "CMS2";
						OpenContainerOnline(packageCode);
					} else if (position == 2) {
						packageCode = "CMS3";
						OpenContainerOnline(packageCode);
					} else if (position == 3) {
						packageCode = "CMS4";
						OpenContainerOnline(packageCode);
					} else if (position == 4) {
						packageCode = "CMS5";
						OpenContainerOnline(packageCode);
					}
				}

			}

			// Passes frag_id MY_TESTS_FRAGMENT, flag_section "yes", the package code,
			// Activity_name "MyDownloads" and the subject as Section_name. This activity is not
			// finished here, so returning from the container lands back on this grid.
			private void OpenContainerOnline(String packageCode) {

				Intent intent = new Intent(SubjectSectionLayerList.this,
						EduwizardsContainer.class);
				intent.putExtra("frag_id", MY_TESTS_FRAGMENT);
				intent.putExtra("flag_section", "yes");
				intent.putExtra("package_code", packageCode);
				intent.putExtra("Activity_name", "MyDownloads");
				intent.putExtra("Section_name", SectionType);
				startActivity(intent);

				Log.v("SubjectSectionLayerList", "Opening edu container SUCCESS"
						+ packageCode);

			}

		});

	}

	/**
	 * Appends without clearing first. It is called once from onCreate, so titles are not
	 * duplicated, and changing their order also changes which code each tile opens.
	 */
	private void fillList(String sectionName) {

		if (sectionName.equalsIgnoreCase("PHYSICS")) {
			SectionList.add("Mechanics I");
			SectionList.add("Mechanics II");
			SectionList.add("Waves and Thermodynamics");
			SectionList.add("Optics and Modern Physics");
			SectionList.add("Electrostatistics and Current Electricity");
			SectionList.add("Magnetism and Electromagnetic Induction");
		} else if (sectionName.equalsIgnoreCase("CHEMISTRY")) {
			SectionList.add("Physical Chemistry: Part 1");
			SectionList.add("Physical Chemistry: Part 2");
			SectionList.add("Inorganic Chemistry: Part 1");
			SectionList.add("Inorganic Chemistry: Part 2");
			SectionList.add("Organic Chemistry: Part 1");
			SectionList.add("Organic Chemistry: Part 2");
		} else {
			SectionList.add("Trigonometry");
			SectionList.add("Algebra");
			SectionList.add("Coordinate Geometry");
			SectionList.add("Calculus");
			SectionList.add("Vectors & 3D Geometry");
		}

	}

	/**
	 * The default back handling runs first, then SubjectLayerActivity is started with
	 * "Activity_name" set to "MyDownloads" and this activity is finished.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent testPackagesIntent = new Intent(SubjectSectionLayerList.this,
				SubjectLayerActivity.class);
		testPackagesIntent.putExtra("Activity_name", "MyDownloads");
		startActivity(testPackagesIntent);
		finish();
	}

}
