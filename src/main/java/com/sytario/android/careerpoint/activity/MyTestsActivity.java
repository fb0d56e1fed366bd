/*
 * Loads the current student's test packages for one section and shows them as swipeable pages. It
 * reads the package code and section name from the host activity's intent and shows a blocking
 * progress dialog. It then starts GetStudentBuyTestPkgDetail with this fragment as the receiver.
 * Only onDataResponseFromService and onErrorServiceCallback dismiss the dialog. An array reply is
 * parsed into mServiceResultList, and only after that does initializePaging build the adapter over
 * the filled list; an object reply shows a notice instead of pages.
 */
package com.sytario.android.careerpoint.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.pojo.DashboardActivityPOJO;
import com.sytario.android.careerpoint.servicepojo.StudentTestListTitlePOJO;
import com.sytario.android.careerpoint.services.GetStudentBuyTestPkgDetail;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.JsonUtils;
import com.sytario.android.utils.StudentInfo;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MyTestsActivity extends Fragment implements View.OnClickListener {

    private final static int PACKAGES_FRAGMENT = 1;
    private static String STATUS_PENDING = "Continue";
    private static String STATUS_COMPLETED = "View Result";
    private static String STATUS_NOT_STARTED = "Start";
    PagerAdapter_MyTests pagerAdapter;
    PagerContainer container;
    View v;
    String userID;
    Boolean yes;
    String section_code, section_name;
    ArrayList<Integer> imagesId = new ArrayList<>();
    StudentTestListTitlePOJO currentStudentPojoObj;
    ProgressDialog pDialog;
    Bundle intentExtras;

    WebView webView;
    private ArrayList<StudentTestListTitlePOJO> mServiceResultList;
    private HashMap<String, String> statusConverter;
    private ArrayList<DashboardActivityPOJO> mDashboardList;
    private boolean isCurrentTestCompleted = false;
    private static float MIN_SCALE = 0.85f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.tests_viewpager_layout, container, false);

        FragmentUtils.setCallingActivity("My Tests");

        // The host activity's intent must carry extras; both values read here are also forwarded
        // to every page through the Bundle built in initializePaging.
        intentExtras = getActivity().getIntent().getExtras();

        section_code = intentExtras.getString("package_code");
        section_name = intentExtras.getString("Section_name");
        Log.v("@@@@@@@@@@my test activity", "" + section_code);


        mServiceResultList = new ArrayList<StudentTestListTitlePOJO>();
        statusConverter = new HashMap<String, String>();
        // Maps the one-letter status codes to button labels, for example "c" becomes "View Result"
        // and "n" becomes "Start".
        statusConverter.put("c", STATUS_COMPLETED);
        statusConverter.put("p", STATUS_PENDING);
        statusConverter.put("n", STATUS_NOT_STARTED);
        mDashboardList = new ArrayList<DashboardActivityPOJO>();
        // Falls back to an empty string when no student id has been stored, and that value is
        // still sent to the service.
        userID = getActivity().getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE),0).getString(getResources().getString(R.string.Pref_stuID_Key), "");

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading");
        // Not cancelable, so the screen stays blocked until one of the two service callbacks
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();

        GetStudentBuyTestPkgDetail getStudentBuyTestPkgDetail = new GetStudentBuyTestPkgDetail();
        getStudentBuyTestPkgDetail.init(getActivity(), this, userID, StudentInfo.getSTU_SCHOOL_ID(), section_code, yes);

        return v;

    }

    /**
     * Must run only after mServiceResultList is filled, because the adapter count read below fixes
     * how many pages are kept alive.
     */
    private void initializePaging() {


        container = (PagerContainer) v.findViewById(R.id.tests_pager_container);
        final ViewPager pager = container.getViewPager();
        final Vector<Fragment> fragments = new Vector<Fragment>();
        Bundle bundleArgs = new Bundle();
        bundleArgs.putString("Section_name", section_name);
        bundleArgs.putString("package_code", section_code);

        // Uses the activity's fragment manager rather than this fragment's child manager, so the
        // page fragments are registered with the activity.
        pagerAdapter = new PagerAdapter_MyTests(getActivity().getSupportFragmentManager(), mServiceResultList, bundleArgs);

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.tests_pager);
        viewPager.setClipChildren(false);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every package page in memory, for example 6 packages give a limit of 6, so swiping
        // never recreates a page.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setPageMargin(0);
        CirclePageIndicator titleIndicator = (CirclePageIndicator) v.findViewById(R.id.tests_titles);
        titleIndicator.setViewPager(viewPager);

    }

    /**
     * Position is fixed at 1, so 1 - |1| gives 0 and max(0.85, 0) gives 0.85; the view is always
     * scaled to 85 percent in both directions.
     */
    private void zoomOut(View view) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        float position = 1;
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = pageHeight * (1 - scaleFactor) / 4;
        float horzMargin = pageWidth * (1 - scaleFactor) / 4;

        // Scale the page down (between MIN_SCALE and 1)
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

    }

    @Override
    public void onClick(View v) {
    }

    public void onDataResponseFromService(RequestData requestDataObj) {

        // Dismissed before parsing so the dialog closes on both the array and the object branch.
        pDialog.dismiss();

        final JsonUtils jsonUtilObj = new JsonUtils(requestDataObj.responseData.toString());
        // Any reply that is not a JSON object is treated as an array of package entries.
        if (jsonUtilObj.getType() != JsonUtils.JSON_OBJ_OR_ARRY.Json_Obj_gson) {
            JsonArray jsonArr = jsonUtilObj.getJsonArray();

            for (int count = 0; count < jsonArr.size(); count++) {
                // Every entry must be an object holding all the keys read below, since a missing
                // key gives null from get and the following getAsString call fails.
                JsonObject packageObject = jsonArr.get(count).getAsJsonObject();
                String serialNo = packageObject.get("sno").getAsString();
                String packageId = packageObject.get("package_id").getAsString();
                // The free flag is always "0" and the payment value is a fixed literal, so neither
                // comes from the reply.
                String testisFree = "0";
                String testGradeId = packageObject.get("grade_id").getAsString();
                String testpurchaseOn = packageObject.get("purchased_on").getAsString();
                String testexpriedOn = packageObject.get("expired_on").getAsString();
                String testGrade = packageObject.get("grade").getAsString();
                String is_purchashed = packageObject.get("is_purchase").getAsString();
                String imageURL = packageObject.get("thumbnail_image_7inch").getAsString();
                String paymentVar = "paymentVar";
                // Only URLs containing ".png" are kept; for example "thumb.jpg" becomes an empty
                // string.
                if (!imageURL.contains(".png")) {
                    imageURL = "";
                }

                Log.v("DashboardViewActivity/packagelist.....", "" + testGrade);

                // Entries are appended to the list created in onCreateView, in the order of the
                // reply.
                mServiceResultList.add(new StudentTestListTitlePOJO(serialNo, packageId, testisFree, testGradeId, testpurchaseOn, testexpriedOn, testGrade, imageURL, is_purchashed, paymentVar));


            }
            initializePaging();

        } else {
            // Shown when the reply is a single JSON object; its OK button only closes the dialog.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage("Under Construction !!!! Packages will visible shortly");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    public void onErrorServiceCallback(RequestData requestDataObj) {
        System.out.println("error");
        pDialog.dismiss();
        // The fragment may already be detached when the error arrives, and a toast needs a live
        // activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    public void getFreeTestTakenByUserResponceMethod(RequestData requestDataObj) {

        JsonUtils jsonUtilObj = new JsonUtils(requestDataObj.responseData.toString());
    }
}
