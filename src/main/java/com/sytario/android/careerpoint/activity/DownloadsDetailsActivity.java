/*
 * Shows the stored tests of one package as pages of 18 slots in a ViewPager, with a row of section
 * tabs above it. onCreate reads the intent extras and loads the package's rows from the device or
 * SD card test helper into testlist. Each section is padded to a multiple of 18 entries so that it
 * starts on a page boundary. The code then derives the page count and starting page of each
 * section before wiring the pager, and keeps the tab highlight and pager position in step through
 * onPageSelected and the tab click listeners. A returned test result opens an offline result
 * screen with counts read from DatabaseHandler.
 */
package com.sytario.android.careerpoint.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelperSD;
import com.sytario.android.careerpoint.activity.pojo.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DownloadsDetailsActivity extends FragmentActivity implements
		View.OnClickListener, CustomViewAbove.OnPageChangeListener,
		ViewPager.OnPageChangeListener {

	PagerContainer container;
	/**
	 * Scale used by zoomOut; the factor computed there always comes out as this value.
	 */
	private static float MIN_SCALE = 0.85f;
	PagerAdapter_DownloadsDetails pagerAdapter;
	TestDBHelper myHelper;
	TestDBHelperSD myHelperSD;

	HashMap<String, String> map, qMap;
	/**
	 * testlist holds one map per grid slot in pager order, real tests and blank padding entries
	 * alike, 18 to a page.
	 */
	private ArrayList<HashMap<String, String>> testlist, quesList;
	private static final String TAG_TEST_ID = "testid";
	private static final String TAG_TEST_NAME = "testname";
	private static final String TAG_TEST_STU_NAME = "stuName";
	private static final String TAG_TIMELEFT = "time_left";
	private static final String TAG_STATUS = "status";
	String packageName, status, statusLabel;
	ImageView backBtn, homeBtn;
	TextView textViewTitle;
	private static final String TAG_JSON_DATA = "json_data";
	private static final String TAG_QUESTION_REPORT = "question_report";
	private static final String TAG_QUESTION_REPORT_HASHMAP = "question_report_hashmap";
	private static final String TAG_ATTEMPTED = "attempted";
	private static final String TAG_NOT_ATTEMPTED = "notAttempted";
	private static final String TAG_CORRECT = "correct_answer";
	private static final String TAG_INCORRECT = "incorrect_answer";
	private static final String TAG_TOTAL_QUES = "total_ques";
	private static final String TAG_QUESTION_TIME = "question_time";

	String testid, testname, tot_ques, attempted, notAttempted, correctAnswer,
			incorrectAnswer, result, section_code;

	DatabaseHandler dbHandler;
	Contact contact;
	private static final int REQUEST_QUESTIONS = 1;
	private static final int REQUEST_RESULT = 2;
	SharedPreferences mPref;
	String USER_ID, section_name;
	/**
	 * Fragment id handed to EduwizardsContainer by both the back button and the back key.
	 */
	private static final int DOWNLOADS_FRAGMENT = 2; 
	/**
	 * Section names in order of first appearance among the package's rows; index i here matches
	 * tabBtns and pagesList.
	 */
	ArrayList<String> sectionsList = new ArrayList<String>();
	ArrayList<Integer> pagesList = new ArrayList<Integer>();
	/**
	 * 1-based first page number of each section after the first, so section i (i >= 1) starts at
	 * startingIndexes.get(i - 1).
	 */
	ArrayList<Integer> startingIndexes = new ArrayList<Integer>();
	LinearLayout tabLayout;
	ArrayList<Button> tabBtns = new ArrayList<Button>();

	/**
	 * Chooses TestDBHelperSD over TestDBHelper as the data source, and is forwarded to the
	 * fragments and to the previous screen.
	 */
	boolean isSDCARD = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.downloads_details_viewpager_layout); 

		
		if (getIntent() != null) {
			System.out.println("Intent is Not NULL");

			// Defaults to false, so a caller that sends no flag gets the device database.
			isSDCARD = getIntent().getBooleanExtra("isSDCARD", false);
			section_name = getIntent().getStringExtra("Section_name");

			section_code = getIntent().getStringExtra("package_code");
			Log.v("DownloadsDetailsActivity== ", "SECTION code KA NAAM"
					+ section_code);

			textViewTitle = (TextView) findViewById(R.id.textViewChapterName);
			// Only the three known package codes get a subject title; any other code leaves the
			// layout's own text.
			if (isSDCARD) {
				textViewTitle.setText("SD CARD");
			} else if(section_code != null)
			{
				if (section_code.equalsIgnoreCase("CPCTP")) {
					textViewTitle.setText("PHYSICS");
				} else if (section_code.equalsIgnoreCase("CPCTC")) {
					textViewTitle.setText("CHEMISTRY");
				} else if (section_code.equalsIgnoreCase("CPCTM")) {
					textViewTitle.setText("MATHEMATICS");
				}
			}
		}

		mPref = getSharedPreferences(
				getResources().getString(R.string.MY_PREFRENCE),
				Context.MODE_PRIVATE);
		// The empty default marks a missing student id, which the home button treats as not logged
		// in.
		USER_ID = mPref.getString(
				getResources().getString(R.string.Pref_stuID_Key), "");

		
		backBtn = (ImageView) findViewById(R.id.downloads_details_backBtn);
		backBtn.setOnClickListener(this);

		homeBtn = (ImageView) findViewById(R.id.downloads_details_homeBtn);
		homeBtn.setOnClickListener(this);

		// packageName is the filter the load methods match rows against, so it has to be set
		// before loading.
		packageName = DashboardActivityData.getPackage_name();

		TextView titleText = (TextView) findViewById(R.id.downloads_details_title);
		titleText.setText(packageName);

		tabLayout = (LinearLayout) findViewById(R.id.downloads_detail_scroll_layout);

		dbHandler = new DatabaseHandler(this);
		contact = new Contact();

		myHelper = new TestDBHelper(this);
		testlist = new ArrayList<HashMap<String, String>>();

		// Both load paths fill testlist, sectionsList and tabBtns before they are used below.
		if (isSDCARD) {
			System.out.println("isSDCARD TRUE");

			myHelperSD = new TestDBHelperSD(this);
			loadDataSD();
		} else {
			loadData();
		}

		// Order matters: page counts need the padded testlist, starting indexes need the page
		// counts, and the tab listeners set up in initializePaging read both.
		addPagesSectionWise();
		addStartingIndexes();

		initializePaging();

	}

	/*
	 * Set view pager and assign adapter.
	 */
	private void initializePaging() {
		container = (PagerContainer) findViewById(R.id.downloads_details_pager_container);

		container.getViewPager();
		List<Fragment> fragments = new Vector<Fragment>();
		Bundle bundleArgs = new Bundle();
		bundleArgs.putBoolean("isSDCARD", isSDCARD);
		bundleArgs.putString("Section_name", section_name);
		bundleArgs.putString("package_code", section_code);

		// The adapter gets the padded list, so blank slots become empty cells on their pages.
		pagerAdapter = new PagerAdapter_DownloadsDetails(
				getSupportFragmentManager(), testlist, bundleArgs);

		final ViewPager viewPager = (ViewPager) findViewById(R.id.downloads_details_pager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setClipChildren(false);
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the page count keeps every page's fragment alive instead of rebuilding
		// it while swiping.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setPageMargin(0);

		// The pager opens on page 0, so the first tab starts highlighted. A package without
		// stored tests has no tab.
		if (!tabBtns.isEmpty()) {
			tabBtns.get(0).setBackgroundColor(Color.parseColor("#FF8000"));
			tabBtns.get(0).setTextColor(Color.WHITE);
		}

		for (int i = 0; i < tabBtns.size(); i++) {
			// Shifted by one because startingIndexes has no entry for the first section; with
			// startingIndexes [3], tab 1 reads 3 and moves to 0-based page 2.
			final int index = i - 1;
			if (i == 0) {
				tabBtns.get(0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						viewPager.setCurrentItem(0);

					}
				});
			} else {
				tabBtns.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager
								.setCurrentItem(startingIndexes.get(index) - 1);
					}
				});
			}

		}

	}

	@SuppressLint("NewApi")
	private void zoomOut(View page) {
		int pageWidth = page.getWidth();
		int pageHeight = page.getHeight();
		// Math.abs(1) is 1, so this is max(0.85, 0) = 0.85 for any page.
		float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(1));
		float vertMargin = pageHeight * (1 - scaleFactor) / 4;
		float horzMargin = pageWidth * (1 - scaleFactor) / 4;
		// Do the transition effect
		page.setScaleX(scaleFactor);
		page.setScaleY(scaleFactor);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {

			// Returns to the downloads list with the same SD card flag and package code, then
			// finishes this screen.
			Intent testPackagesIntent = new Intent(DownloadsDetailsActivity.this,
					EduwizardsContainer.class);
			
			testPackagesIntent.putExtra("frag_id", DOWNLOADS_FRAGMENT);
			testPackagesIntent.putExtra("isSDCARD", isSDCARD);
			testPackagesIntent.putExtra("flag_section", "yes");
			testPackagesIntent.putExtra("Activity_name", "MyTests");
			testPackagesIntent.putExtra("package_code",section_code);
			startActivity(testPackagesIntent);
			finish();

		}
		if (v == homeBtn) {
			// No stored student id sends the user to the login flow; otherwise to the main
			// activity.
			if (USER_ID.equals("")) {
				Intent intent = new Intent(DownloadsDetailsActivity.this,
						LoginContainer.class);
				intent.putExtra("frag_id", 8);
				startActivity(intent);
				finish();
			} else {

				Intent intent = new Intent(DownloadsDetailsActivity.this,
						EduWizardActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are 0-based while startingIndexes holds 1-based page numbers.
		int pos = position + 1;

		// The first page of any section after the first highlights tab index + 1, since
		// startingIndexes skips the first section.
		if (startingIndexes.contains(pos)) { 
			int index = startingIndexes.indexOf(pos); 
			for (int k = 0; k < tabBtns.size(); k++) {
				if (k == (index + 1)) {
					tabBtns.get(k).setBackgroundColor(Color.parseColor("#FF8000"));
					tabBtns.get(k).setTextColor(Color.WHITE);
				} else {
					tabBtns.get(k).setBackgroundResource(R.drawable.cheapter_bg);
					tabBtns.get(k).setTextColor(Color.BLACK);
				}
			}
		} else {
			// Otherwise only the page just before a section start, which is the last page of
			// section k, highlights tab k. With pages [2, 1] and startingIndexes [3], position 1
			// gives pos 2, which equals 3 - 1, so tab 0 lights up. Position 0 matches nothing and
			// leaves the colours as they are.
			for (int k = 0; k < startingIndexes.size(); k++) {
				int endindex = startingIndexes.get(k) - 1;
				if (pos == endindex) { 
					for (int j = 0; j < tabBtns.size(); j++) {
						if (j == k) { 
							tabBtns.get(j).setBackgroundColor(
									Color.parseColor("#FF8000"));
							tabBtns.get(j).setTextColor(Color.WHITE);
						} else {
							tabBtns.get(j).setBackgroundResource(
									R.drawable.cheapter_bg);
							tabBtns.get(j).setTextColor(Color.BLACK);
						}
					}
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	public void loadData() {

		myHelper.open();

		// Rows come back in the helper's order, and that order sets both the section order and the
		// test order on the pages.
		Cursor c = myHelper.getTestRecordList();
		int q = c.getColumnCount();

		if (c != null) {
			c.moveToFirst();

			while (c.isAfterLast() == false) {

				// Status is read for every row, including rows of other packages.
				status = c.getString(c.getColumnIndex("status"));
				String package_name = c.getString(c
						.getColumnIndex("package_name"));

				// Codes other than p, n and c keep the label of the previous row, because
				// statusLabel is a field and not reset here.
				if (status.equals("p")) {
					statusLabel = "Continue";
				} else if (status.equals("n")) {
					statusLabel = "Start";
				} else if (status.equals("c")) {
					statusLabel = "View Result";
				}

				// Only rows whose package_name equals the current package become slots.
				if (c.getString(c.getColumnIndex("package_name")).equals(
						packageName)) {
					String study_name = c.getString(c
							.getColumnIndex("stu_name"));

					map = new HashMap<String, String>();
					map.put(TAG_TEST_ID, c.getString(c
							.getColumnIndex("test_id")));
					map.put(TAG_TEST_NAME, c.getString(c
							.getColumnIndex("test_name")));
					map.put(TAG_TEST_STU_NAME, c.getString(c
							.getColumnIndex("stu_name")));
					map.put(TAG_TIMELEFT, c.getString(c
							.getColumnIndex("time_left")));
					map.put(TAG_STATUS, statusLabel);

					String sectionName = c.getString(c
							.getColumnIndex("section_name"));
					map.put("section_name", sectionName);

					// A section seen for the first time closes the previous one. For example,
					// after 20 tests of section A, the first test of B pads testlist from 20 to 36
					// with blank slots tagged A, so B begins at slot 36, the top of page 3.
					if (!sectionsList.contains(sectionName)) {
						sectionsList.add(sectionName);
						if (sectionsList.size() != 1) {

							// pad the previous section to a full page
							while ((testlist.size() % 18) != 0) {
								HashMap<String, String> emptyMap = new HashMap<String, String>();
								emptyMap.put(TAG_TEST_ID, "");
								emptyMap.put(TAG_TEST_NAME, "");
								emptyMap.put(TAG_TEST_STU_NAME, "");
								emptyMap.put(TAG_TIMELEFT, "");
								emptyMap.put(TAG_STATUS, "");
								emptyMap.put("section_name", sectionsList.get(sectionsList.size() - 2));
								testlist.add(emptyMap);
							}
						}
					}

					testlist.add(map);
				}
				c.moveToNext();
			}

			// Pads the final page with blank slots that carry an empty section name. An empty list
			// is already a multiple of 18, so it gets no padding and no pages from here.
			while ((testlist.size() % 18) != 0) {
				HashMap<String, String> emptyMap = new HashMap<String, String>();
				emptyMap.put(TAG_TEST_ID, "");
				emptyMap.put(TAG_TEST_NAME, "");
				emptyMap.put(TAG_TEST_STU_NAME, "");
				emptyMap.put(TAG_TIMELEFT, "");
				emptyMap.put(TAG_STATUS, "");
				emptyMap.put("section_name", "");
				testlist.add(emptyMap);
			}

			c.close();
			myHelper.close();
		}
		// Tabs are built after the loop so that there is exactly one button per distinct section.
		addSectionsTab();
	}

	/**
	 * Mirrors loadData step for step, reading from TestDBHelperSD instead of TestDBHelper.
	 */
	public void loadDataSD() {

		myHelperSD.open();

		Cursor c = myHelperSD.getTestRecordList();
		int q = c.getColumnCount();
		System.out.println("Column Count" + q);
		if (c != null) {
			c.moveToFirst();

			while (c.isAfterLast() == false) {

				status = c.getString(c.getColumnIndex("status"));
				String package_name = c.getString(c
						.getColumnIndex("package_name"));

				if (status.equals("p")) {
					statusLabel = "Continue";
				} else if (status.equals("n")) {
					statusLabel = "Start";
				} else if (status.equals("c")) {
					statusLabel = "View Result";
				}

				if (c.getString(c.getColumnIndex("package_name")).equals(
						packageName)) {
					String study_name = c.getString(c
							.getColumnIndex("stu_name"));

					map = new HashMap<String, String>();
					map.put(TAG_TEST_ID, c.getString(c
							.getColumnIndex("test_id")));
					map.put(TAG_TEST_NAME, c.getString(c
							.getColumnIndex("test_name")));
					map.put(TAG_TEST_STU_NAME, c.getString(c
							.getColumnIndex("stu_name")));
					map.put(TAG_TIMELEFT, c.getString(c
							.getColumnIndex("time_left")));
					map.put(TAG_STATUS, statusLabel);

					String sectionName = c.getString(c
							.getColumnIndex("section_name"));
					map.put("section_name", sectionName);

					if (!sectionsList.contains(sectionName)) {
						sectionsList.add(sectionName);
						if (sectionsList.size() != 1) {

							// pad the previous section to a full page
							while ((testlist.size() % 18) != 0) {
								HashMap<String, String> emptyMap = new HashMap<String, String>();
								emptyMap.put(TAG_TEST_ID, "");
								emptyMap.put(TAG_TEST_NAME, "");
								emptyMap.put(TAG_TEST_STU_NAME, "");
								emptyMap.put(TAG_TIMELEFT, "");
								emptyMap.put(TAG_STATUS, "");
								emptyMap.put("section_name", sectionsList.get(sectionsList.size() - 2));
								testlist.add(emptyMap);
							}
						}
					}

					testlist.add(map);

				}
				c.moveToNext();
			}

			// Pads the final page with blank slots whose section name is empty, as in loadData.
			while ((testlist.size() % 18) != 0) {
				HashMap<String, String> emptyMap = new HashMap<String, String>();
				emptyMap.put(TAG_TEST_ID, "");
				emptyMap.put(TAG_TEST_NAME, "");
				emptyMap.put(TAG_TEST_STU_NAME, "");
				emptyMap.put(TAG_TIMELEFT, "");
				emptyMap.put(TAG_STATUS, "");
				emptyMap.put("section_name", "");
				testlist.add(emptyMap);
			}

			c.close();
			myHelperSD.close();
		}

		addSectionsTab();
	}

	// ****************************************************************************************//
	// adding section tab
	// *******************************************************************************************

	private void addSectionsTab() {
		int count = sectionsList.size();

		// Adds one button and one divider image per section; tabBtns keeps the buttons in
		// sectionsList order so that indexes line up.
		for (int i = 0; i < sectionsList.size(); i++) {

			Button tabBtn = new Button(this);
			ImageView iv = new ImageView(this);

			tabBtn.setBackgroundResource(R.drawable.cheapter_bg);
			// The section stored as "Model Tests" is labelled "Practice Tests" on its tab.
			if (sectionsList.get(i).equals("Model Tests")) {
				tabBtn.setText("Practice Tests");
			} else {
				tabBtn.setText(sectionsList.get(i));
			}

			iv.setImageResource(R.drawable.cheapter_divider);
			tabLayout.addView(tabBtn);
			tabLayout.addView(iv);
			tabBtns.add(tabBtn);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to REQUEST_RESULT is handled, and data is expected to carry
		// test_id, test_name and test_status.
		if (requestCode == REQUEST_RESULT) {

			if (resultCode == RESULT_OK) {
				String test_id = data.getStringExtra("test_id");
				String name = data.getStringExtra("test_name");
				String tStatus = data.getStringExtra("test_status");

				Intent in = new Intent(DownloadsDetailsActivity.this,
						OfflineViewResultActivity.class);
				// The handler is opened only for the test's counts and question times, and closed
				// before the next screen starts.
				dbHandler.open();
				contact.setTestId(test_id);
				// Each count is a query on DatabaseHandler keyed by the test id set on contact
				// just above.
				tot_ques = String.valueOf(dbHandler.getContactsCount(contact));
				attempted = String.valueOf(dbHandler.getAttemptedCount(contact));
				notAttempted = String.valueOf(dbHandler.getNotAttemptedCount(contact));
				correctAnswer = String.valueOf(dbHandler.getCorrectCount(contact));
				incorrectAnswer = String.valueOf(dbHandler.getInCorrectCount(contact));
				ArrayList<String> qTime = dbHandler
						.getQuestionTime(contact);
				in.putExtra("testid", test_id);
				in.putExtra("testname", name);
				in.putExtra("status", tStatus);
				in.putExtra("total_ques", tot_ques);
				in.putExtra("attempted", attempted);
				in.putExtra("notAttempted", notAttempted);
				in.putExtra("correct_answer", correctAnswer);
				in.putExtra("incorrect_answer", incorrectAnswer);
				in.putExtra("question_time", qTime);
				dbHandler.close();
				// The result screen is started under the same request code, so a RESULT_OK from it
				// comes back through this branch again.
				startActivityForResult(in, REQUEST_RESULT);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the downloads list is started with the same
		// extras the back button sends.
		super.onBackPressed();

		Intent testPackagesIntent = new Intent(DownloadsDetailsActivity.this,
				EduwizardsContainer.class);
		
		testPackagesIntent.putExtra("frag_id", DOWNLOADS_FRAGMENT);
		testPackagesIntent.putExtra("isSDCARD", isSDCARD);
		testPackagesIntent.putExtra("flag_section", "yes");
		testPackagesIntent.putExtra("Activity_name", "MyTests");
		testPackagesIntent.putExtra("package_code",section_code);
		startActivity(testPackagesIntent);
	}

	/*
	 * Adding pages sectionWise for view pager adapter
	 */
	public void addPagesSectionWise() {

		for (int i = 0; i < sectionsList.size(); i++) {
			int count = 0;
			String sectionName = sectionsList.get(i);
			for (int j = 0; j < testlist.size(); j++) {
				// Padding slots tagged with a section count toward it, while the final padding
				// with an empty name counts toward none.
				if (testlist.get(j).get("section_name")
						.equalsIgnoreCase(sectionName)) {
					count++;
				}
			}

			// Pages are count / 18 rounded up, with at least one: 36 slots give 2 pages, 5 give 1
			// and 37 give 3.
			if (count > 18) {
				int rem = count % 18;
				int quo = count / 18;
				if (rem == 0) {
					pagesList.add(quo);
				} else {
					pagesList.add(quo + 1);
				}
			} else {
				pagesList.add(1);
			}
		}
	}

	/*
	 * Adding starting indexes for upper tabs
	 */
	public void addStartingIndexes() {
		int count = 0;
		// Running sum of pages plus one, stopping before the last section: pages [2, 1] give [3],
		// and [1, 2, 1] give [2, 4].
		for (int i = 0; i < (pagesList.size() - 1); i++) {
			count += pagesList.get(i);
			startingIndexes.add(count + 1);
		}

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Either helper may still be open if loading ended early, so both are closed when the
		// screen pauses.
		if (myHelper != null)
			myHelper.close();
		
		if (myHelperSD != null)
			myHelperSD.close();
	}

}
