/*
 * Fetches all of the student's tests, keeps those of the package stored in DashboardActivityData,
 * and pages them eighteen per MyTestDetailsFragment under a circle indicator. onCreate shows a
 * blocking progress dialog and starts the request; the reply callback records each kept test's
 * payment flag and the package's test IDs locally, then builds the pager. The pager is built after
 * any reply, array or not, while a failed request only shows a toast.
 */
package com.sytario.android.careerpoint.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.TempDatabaseHandler;
import com.sytario.android.careerpoint.fragments.MyTestDetailsFragment;
import com.sytario.android.careerpoint.servicepojo.StudentTestListPOJO;
import com.sytario.android.careerpoint.services.GetBuyTestPkgDetailMethods;
import com.sytario.android.utils.JsonUtils;
import com.sytario.android.utils.StudentInfo;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * The tests of the package chosen on the package list (DashboardActivityData), eighteen a page
 * through MyTestDetailsFragment. Each test's payment flag goes into TempDatabaseHandler first, and
 * the package's tests into PackageDbHelper (whether all of them are downloaded).
 */
public class MyTestDetailsActivity extends FragmentActivity implements View.OnClickListener {

	private static final int PER_PAGE = 18;

	/**
	 * Taken from the intent and handed unchanged to every page in one shared bundle.
	 */
	private String section_name, section_code;
	/**
	 * Filled only by the reply callback and read by the adapter, so it is empty until the reply
	 * arrives.
	 */
	private ArrayList<StudentTestListPOJO> testsList = new ArrayList<StudentTestListPOJO>();
	private ProgressDialog pDialog;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytest_details_activity);

		section_name = getIntent().getStringExtra("Section_name");
		section_code = getIntent().getStringExtra("package_code");

		((TextView) findViewById(R.id.mytest_details_title)).setText(DashboardActivityData.getPackage_name());
		backButton = (ImageView) findViewById(R.id.mytest_details_back_button);
		backButton.setOnClickListener(this);

		// "" when no login has been saved; the school ID comes from StudentInfo, set at login.
		String userID = getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), 0)
				.getString(getResources().getString(R.string.Pref_stuID_Key), "");

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading");
		pDialog.setCancelable(false);
		pDialog.show();

		new GetBuyTestPkgDetailMethods().init(this, this, userID, StudentInfo.getSTU_SCHOOL_ID());
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	/** The student's tests of every package; those of the chosen package are listed. */
	public void onDataResponseFromService(RequestData requestDataObj) {
		pDialog.dismiss();
		JsonUtils jsonUtilObj = new JsonUtils(requestDataObj.responseData.toString());
		if (jsonUtilObj.getType() == JsonUtils.JSON_OBJ_OR_ARRY.Json_Arr_gson) {
			JsonArray jsonArr = jsonUtilObj.getJsonArray();
			ArrayList<String> testIds = new ArrayList<String>();
			TempDatabaseHandler tempDb = new TempDatabaseHandler(this);
			tempDb.open();
			for (int i = 0; i < jsonArr.size(); i++) {
				JsonObject test = jsonArr.get(i).getAsJsonObject();
				// Tests of other packages are skipped, so their payment flags are not stored
				// either.
				if (!test.get("package_id").getAsString().equals(DashboardActivityData.getPackageID())) {
					continue;
				}
				String testId = test.get("test_id").getAsString();
				testsList.add(new StudentTestListPOJO(testId, test.get("test_name").getAsString(),
						test.get("status").getAsString(), test.get("given_test_id").getAsString(),
						test.get("section_name").getAsString()));
				// Each kept test's payment value is stored against its test ID.
				tempDb.insertTestPayment(testId, test.get("payment").getAsString());
				testIds.add(testId);
			}
			tempDb.close();
			PackageDbHelper packageDb = new PackageDbHelper(this);
			// Receives the kept IDs in reply order; with no match the list is empty.
			packageDb.setPackageTests(DashboardActivityData.getPackageID(), testIds);
			packageDb.close();
		}
		// Runs for any reply; a non-array reply leaves testsList empty and gives the single empty
		// page.
		initializePaging();
	}

	public void onErrorServiceCallback(RequestData requestDataObj) {
		pDialog.dismiss();
		Toast.makeText(this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
	}

	private void initializePaging() {
		final Bundle bundle = new Bundle();
		bundle.putString("Section_name", section_name);
		bundle.putString("package_code", section_code);

		PagerContainer container = (PagerContainer) findViewById(R.id.mytest_details_pager_container);
		ViewPager pager = container.getViewPager();
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// One page even without tests, so the "no record" text shows.
				return Math.max(1, (testsList.size() + PER_PAGE - 1) / PER_PAGE);
			}

			@Override
			public Fragment getItem(int position) {
				// Page p spans tests p*18 up to min(size, (p+1)*18); with 40 tests there are (40 +
				// 17) / 18 = 3 pages and page 2 holds tests 36 to 39. For an empty list, page 0
				// gets end 0 and start min(0, 0), an empty sublist.
				int end = Math.min(testsList.size(), (position + 1) * PER_PAGE);
				ArrayList<StudentTestListPOJO> page = new ArrayList<StudentTestListPOJO>(
						testsList.subList(Math.min(end, position * PER_PAGE), end));
				// The page gets its own copy of its slice, while bundle is one object shared by
				// all pages.
				return new MyTestDetailsFragment(position, page, false, bundle);
			}
		};
		pager.setAdapter(adapter);
		// The limit equals the page count, so every page's fragment stays alive rather than being
		// rebuilt while swiping.
		pager.setOffscreenPageLimit(adapter.getCount());
		((CirclePageIndicator) findViewById(R.id.mytest_details_titles)).setViewPager(pager);
	}
}
