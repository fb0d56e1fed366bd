/*
 * Shows the online result of one test on three tabbed pages: Overall, Section Wise and Question
 * Wise. Each page is a NativeAwesomeCardFragment built from its position and a Bundle holding the
 * test id from the intent. When a student id is stored, it requests the student's purchased
 * packages. It copies the entry whose package_id equals the intent's packageID into
 * DashboardActivityData's static fields and stores a purchase link in StudentInfo. The back button
 * and system back close the screen. LoginContainer opens first when the caller was not the
 * dashboard and no user id is known.
 */
package com.sytario.android.careerpoint.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.services.GetStudentBuyTestPkgDetail;
import com.sytario.android.utils.StudentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeScreen extends FragmentActivity implements View.OnClickListener {

    private static final int DASHBOARD_FRAGMENT = 4;
    private static final int LOGIN_FRAGMENT = 8;

    private Button backButton;
    private String section_name;
    private String section_code;
    /**
     * Static, so the last opened screen's test id is shared by all instances and replaced on every
     * onCreate.
     */
    static String Test_id = null;
    private String previousActivity;
    private String packageID;

    private String mPREFRENCE;
    private String USER_ID_Key;
    private SharedPreferences myPref;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Can be null when the extra is missing, and then no package entry will match in
        // getStudentBuyTestPkgDetail.
        packageID = getIntent().getStringExtra("packageID");

        section_name = getIntent().getStringExtra("Section_name");
        section_code = getIntent().getStringExtra("package_code");
        Test_id = getIntent().getStringExtra("Test_ID");
        Log.v("NativeScreen section name ", "" + "\t\t" + "section_code" + section_code);
        // The value "dashboard" here decides that leaving only finishes this screen.
        previousActivity = getIntent().getStringExtra("previousActivity");

        backButton = (Button) findViewById(R.id.offlineView_back_button);
        backButton.setOnClickListener(this);
        ((Button) findViewById(R.id.offlineView_sync_button)).setVisibility(View.INVISIBLE);

        USER_ID_Key = getResources().getString(R.string.Pref_stuID_Key);
        mPREFRENCE = getResources().getString(R.string.MY_PREFRENCE);
        myPref = getSharedPreferences(mPREFRENCE, Context.MODE_PRIVATE);

        ((TextView) findViewById(R.id.offlineView_title_textView)).setText("MY ONLINE RESULT");
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        Bundle args = new Bundle();
        // The same Bundle object is handed to every page's factory call, so all three pages read
        // the same test id.
        args.putString("Test_id", Test_id);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), args);

        pager.setAdapter(adapter);

        // Converts 4dp to pixels and truncates. For example, a density of 1.5 gives 6.0, so the
        // margin is 6 px.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Bound after the adapter is set, because the strip takes its tab labels from
        // getPageTitle.
        tabs.setViewPager(pager);

        id = myPref.getString(USER_ID_Key, "");
        // Packages are fetched only when a stored id exists. The request itself sends
        // StudentInfo.getUSER_ID(), not the value read here.
        if (!id.equals("")) {
            GetStudentBuyTestPkgDetail getStudentBuyTestPkgDetail = new GetStudentBuyTestPkgDetail();
            // The last argument is the same string as the name of the handler method below.
            getStudentBuyTestPkgDetail.init(this, this, StudentInfo.getUSER_ID(), StudentInfo.getSTU_SCHOOL_ID(), "getStudentBuyTestPkgDetail");
            System.out.println("PackageID:::" + packageID);
        }


    }

    /**
     * A FragmentPagerAdapter keeps created pages in the fragment manager, so getItem runs only for
     * a page not yet created there.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"Overall", "Section Wise", "Question Wise"};
        Bundle bundleArgs = null;

        public MyPagerAdapter(FragmentManager fm, Bundle args) {
            super(fm);
            bundleArgs = args;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to 2 and index straight into TITLES.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return NativeAwesomeCardFragment.newInstance(position, bundleArgs);

        }

    }


    /**
     * Expects a JSON array. Any other text makes the JSONArray constructor throw, and the catch
     * below only prints it, leaving DashboardActivityData unchanged.
     */
    public void getStudentBuyTestPkgDetail(final RequestData requestDataObj) {
        System.err.println(requestDataObj.responseData.toString());
        String responseText = requestDataObj.responseData.toString();
        try {
            if (responseText != null) {
                JSONArray jsonArray = new JSONArray(
                        requestDataObj.responseData.toString());
                {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Entries without package_id are skipped. If several entries match
                        // packageID, each overwrites the static fields, so the last one wins.
                        if (jsonObject.has("package_id")) {
                            String packageid = jsonObject.getString("package_id");
                            if (packageid.equals(packageID)) {
                                String grade = jsonObject.getString("grade");
                                DashboardActivityData.setExpriedOn(jsonObject.getString("expired_on"));
                                System.out.println(DashboardActivityData.getExpriedOn());
                                // The grade string becomes both the test name and the package
                                // name.
                                DashboardActivityData.setTestName(grade);
                                System.out.println(DashboardActivityData.getTestName());
                                DashboardActivityData.setPackage_name(grade);
                                System.out.println(DashboardActivityData.getTestName());
                                DashboardActivityData.setPackageID(packageid);
                                System.out.println(DashboardActivityData.getPackageID());
                                DashboardActivityData.setPurchaseOn(jsonObject.getString("purchased_on"));
                                System.out.println(DashboardActivityData.getPurchaseOn());
                                DashboardActivityData.setPackage_imageUrl(jsonObject.getString("thumbnail_image_7inch"));
                                System.out.println(DashboardActivityData.getPackage_ImageUrl());
                                // The purchase link carries the matched package id and the current
                                // user id, with an empty hardwareCode, and is kept in StudentInfo
                                // for later use.
                                String testUrl = "http://portal.example/students/devicepayment.php?packageID=" + DashboardActivityData.getPackageID() + "&hardwareCode=&stuId=" + StudentInfo.getUSER_ID() + "&buy=1";
                                StudentInfo.setBuyOnlineTest(testUrl);

                                System.out.println(testUrl);
                                DashboardActivityData.setIsPurchased(jsonObject.getString("is_purchase"));
                                System.out.println(DashboardActivityData.getTestName());
                            }
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only finishes when opened from the dashboard or when a user id is known. Otherwise it
        // opens the login fragment of LoginContainer first.
        if (previousActivity != null && previousActivity.equals("dashboard")) {
            finish();
        } else if (!StudentInfo.getUSER_ID().equals("")) {
            finish();
        } else {
            Intent intent = new Intent(NativeScreen.this,
                    LoginContainer.class);
            intent.putExtra("frag_id", LOGIN_FRAGMENT);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, and the same three-way navigation as onClick follows
        // it.
        super.onBackPressed();
        if (previousActivity != null && previousActivity.equals("dashboard")) {
            finish();
        } else if (!StudentInfo.getUSER_ID().equals("")) {
            finish();
        } else {
            Intent intent = new Intent(NativeScreen.this,
                    LoginContainer.class);
            intent.putExtra("frag_id", LOGIN_FRAGMENT);
            startActivity(intent);
            finish();
        }

    }
}
