/*
 * Shows up to eighteen tests of one section as a grid of image-and-label tiles, sets each tile's
 * drawable from the test's status, download state and payment, and sends a tap to a result call,
 * an instruction page or an offline instruction screen. The constructor stores its inputs as
 * fragment arguments, onCreate reads them back, onCreateView builds the tiles, and each click
 * handler calls showNextScreen, which uses isTestDownloaded to choose the target. When the
 * fragment is not showing free tests, a temporary table links each tile's view id to its test id:
 * onCreateView fills it, clicks read it, onDestroyView closes the helper and onDetach deletes the
 * rows. Package and test details reach the next screen through the static state in
 * DashboardActivityData and StudentInfo as well as intent extras.
 */
package com.sytario.android.careerpoint.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.DashboardActivityData;
import com.sytario.android.careerpoint.activity.InstructionPageActivity;
import com.sytario.android.careerpoint.activity.OfflineInstructionScreen;
import com.sytario.android.careerpoint.activity.WebViewActivity;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandlerSD;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.TempDatabaseHandler;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.careerpoint.servicepojo.StudentTestListPOJO;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.JsonUtils;
import com.sytario.android.utils.NativeServiceCall;
import com.sytario.android.utils.StudentInfo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * the Class MyTestDetailsFragment is used to display the  MyTestDetailsFragment
 * screen.
 */
@SuppressLint("UseSparseArrays")
public class MyTestDetailsFragment extends Fragment {

    private static final int REQUEST_RESULT = 2;
    String PurchaseOn;
    String ExpriedOn;
    String PackageId;
    String TestName;
    String packageName;

    /**
     * Package ids loaded from PackageDbHelper in onCreate; if the current package id is in this
     * list, every visible tile shows the downloaded drawable and gets no click handler.
     */
    ArrayList<String> dowloadedPackages = new ArrayList<String>();
    HashMap<Integer, ArrayList<StudentTestListPOJO>> map = new HashMap<Integer, ArrayList<StudentTestListPOJO>>();
    List<Integer> listIDs = new ArrayList<Integer>();
    List<Integer> listTestID = new ArrayList<Integer>();
    private final static String TAG_TEST_ID = "testid";
    private final static String TAG_TEST_NAME = "testname";
    private final static String TAG_TOTAL_QUES = "total_ques";
    private final static String TAG_ATTEMPTED = "attempted";
    private final static String TAG_NOT_ATTEMPTED = "notAttempted";
    private final static String TAG_CORRECT = "correct_answer";
    private final static String TAG_INCORRECT = "incorrect_answer";
    private final static String TAG_STATUS = "status";
    private final static String TAG_TEST_STU_NAME = "stuName";
    private final static String TAG_QUESTION_TIME = "question_time";
    /**
     * Taken from the "val" argument, or 1 when the fragment has no arguments.
     */
    int fragVal;
    String tot_ques;
    String attempted;
    String notAttempted;
    String correctAnswer;
    String incorrectAnswer;
    DatabaseHandler dbHandler;
    DatabaseHandlerSD dbHandlerSD;
    Contact contact;
    boolean isSDCARD = false;
    String aDataRow = "";
    String aBuffer = "";
    JsonArray downloadedTests;
    /**
     * Holds "downloaded" or "not_downloaded" from the most recent isTestDownloaded check; each
     * check overwrites it, and showNextScreen reads it right after setting it.
     */
    String status_test_download;
    /**
     * Created only when isFreeTestActivity is false and null otherwise, so every use sits behind a
     * !isFreeTestActivity check.
     */
    TempDatabaseHandler tempDBHelper = null;
    boolean isFreeTestActivity;
    /**
     * Payment value from the temp table; a value of "p" makes a tap in an unpurchased package ask
     * before opening the test.
     */
    String paymentVal;

    /**
     * Entry i drives tile slot i, so list order decides grid position.
     */
    ArrayList<StudentTestListPOJO> mTestsList = new ArrayList<StudentTestListPOJO>();

    String section_name, section_code;

    /**
     * The bundle must not be null. val, isFreeTestActivity, the test list and the section name and
     * code go into the fragment arguments, so onCreate reads them back after a recreation.
     */
    public MyTestDetailsFragment(int val, ArrayList<StudentTestListPOJO> TestsList, boolean isFreeTestActivity, Bundle bundle) {
        this.mTestsList = TestsList;
        Bundle args = new Bundle();

        // The caller's "Section_name" and "package_code" values are kept under the same keys and
        // passed on to every screen that showNextScreen starts.
        this.section_name = bundle.getString("Section_name");
        this.section_code = bundle.getString("package_code");

        System.out.println("Section_name MyTestDetailsFragment - "+section_code);

        args.putInt("val", val);
        args.putBoolean("isFreeTestActivity", isFreeTestActivity);
        args.putSerializable("tests", TestsList);
        args.putString("Section_name", section_name);
        args.putString("package_code", section_code);
        setArguments(args);

        map.put(val, TestsList);

    }

    /**
     * The framework recreates fragments through this no-argument constructor, so onCreate must get
     * everything from getArguments rather than from the other constructor's fields.
     */
    public MyTestDetailsFragment() {
    }

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageDbHelper dbHelper = new PackageDbHelper(getActivity());
        fragVal = getArguments() != null ? getArguments().getInt("val")
                : 1;

        isFreeTestActivity = getArguments().getBoolean("isFreeTestActivity");
        // The list comes back from the serializable stored by the constructor, so its entries and
        // order match what the caller passed.
        mTestsList = (ArrayList<StudentTestListPOJO>) getArguments().getSerializable("tests");
        section_name = getArguments().getString("Section_name");
        section_code = getArguments().getString("package_code");

        dowloadedPackages = dbHelper.getDownloadePackagesList();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView;
        rootView = (ViewGroup) inflater.inflate(
                R.layout.mytest_details_fragment, container, false);

        dbHandler = new DatabaseHandler(getActivity());

        // The SD-card handler exists only when FragmentUtils reports the card state as true;
        // otherwise dbHandlerSD stays null.
        if (FragmentUtils.getSdCardState()) {
            dbHandlerSD = new DatabaseHandlerSD(getActivity());
        }

        // This open pairs with the close in onDestroyView; each new view opens a fresh helper.
        if (!isFreeTestActivity) {
            tempDBHelper = new TempDatabaseHandler(getActivity());
            tempDBHelper.open();
        }

        contact = new Contact();


        final ImageView iv11 = (ImageView) rootView.findViewById(R.id.test_details_imgview_11);
        final ImageView iv12 = (ImageView) rootView.findViewById(R.id.test_details_imgview_12);
        final ImageView iv13 = (ImageView) rootView.findViewById(R.id.test_details_imgview_13);

        final ImageView iv21 = (ImageView) rootView.findViewById(R.id.test_details_imgview_21);
        final ImageView iv22 = (ImageView) rootView.findViewById(R.id.test_details_imgview_22);
        final ImageView iv23 = (ImageView) rootView.findViewById(R.id.test_details_imgview_23);

        final ImageView iv31 = (ImageView) rootView.findViewById(R.id.test_details_imgview_31);
        final ImageView iv32 = (ImageView) rootView.findViewById(R.id.test_details_imgview_32);
        final ImageView iv33 = (ImageView) rootView.findViewById(R.id.test_details_imgview_33);


        final ImageView iv41 = (ImageView) rootView.findViewById(R.id.test_details_imgview_41);
        final ImageView iv42 = (ImageView) rootView.findViewById(R.id.test_details_imgview_42);
        final ImageView iv43 = (ImageView) rootView.findViewById(R.id.test_details_imgview_43);

        final ImageView iv51 = (ImageView) rootView.findViewById(R.id.test_details_imgview_51);
        final ImageView iv52 = (ImageView) rootView.findViewById(R.id.test_details_imgview_52);
        final ImageView iv53 = (ImageView) rootView.findViewById(R.id.test_details_imgview_53);

        final ImageView iv61 = (ImageView) rootView.findViewById(R.id.test_details_imgview_61);
        final ImageView iv62 = (ImageView) rootView.findViewById(R.id.test_details_imgview_62);
        final ImageView iv63 = (ImageView) rootView.findViewById(R.id.test_details_imgview_63);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Both size helpers get the current display width and height along with fixed values, and
        // they apply them to all eighteen tiles.
        FragmentUtils.setHeight_Width(136, 130, 800, 480, screenWidth, screenHeight, false, iv11, iv12, iv13, iv21, iv22, iv23, iv31, iv32, iv33,
                iv41, iv42, iv43, iv51, iv52, iv53, iv61, iv62, iv63);


        final TextView tv11 = (TextView) rootView.findViewById(R.id.test_details_txtview_11);
        final TextView tv12 = (TextView) rootView.findViewById(R.id.test_details_txtview_12);
        final TextView tv13 = (TextView) rootView.findViewById(R.id.test_details_txtview_13);

        final TextView tv21 = (TextView) rootView.findViewById(R.id.test_details_txtview_21);
        final TextView tv22 = (TextView) rootView.findViewById(R.id.test_details_txtview_22);
        final TextView tv23 = (TextView) rootView.findViewById(R.id.test_details_txtview_23);

        final TextView tv31 = (TextView) rootView.findViewById(R.id.test_details_txtview_31);
        final TextView tv32 = (TextView) rootView.findViewById(R.id.test_details_txtview_32);
        final TextView tv33 = (TextView) rootView.findViewById(R.id.test_details_txtview_33);


        final TextView tv41 = (TextView) rootView.findViewById(R.id.test_details_txtview_41);
        final TextView tv42 = (TextView) rootView.findViewById(R.id.test_details_txtview_42);
        final TextView tv43 = (TextView) rootView.findViewById(R.id.test_details_txtview_43);

        final TextView tv51 = (TextView) rootView.findViewById(R.id.test_details_txtview_51);
        final TextView tv52 = (TextView) rootView.findViewById(R.id.test_details_txtview_52);
        final TextView tv53 = (TextView) rootView.findViewById(R.id.test_details_txtview_53);

        final TextView tv61 = (TextView) rootView.findViewById(R.id.test_details_txtview_61);
        final TextView tv62 = (TextView) rootView.findViewById(R.id.test_details_txtview_62);
        final TextView tv63 = (TextView) rootView.findViewById(R.id.test_details_txtview_63);


        FragmentUtils.setMargins(20, 5, 0, 5, 800, 480, screenWidth, screenHeight, tv11, tv12, tv13, tv21, tv22, tv23, tv31, tv32, tv33,
                tv41, tv42, tv43, tv51, tv52, tv53, tv61, tv62, tv63);

        TextView noRecordText = (TextView) rootView.findViewById(R.id.mytest_norecord_txt);
        noRecordText.setVisibility(View.VISIBLE);


        // Slots are listed in row order 11, 12, 13, 21 and so on, so test index 0 fills iv11/tv11
        // and index 3 fills iv21/tv21; each image array entry lines up with the text array entry
        // at the same index.
        final ImageView[] iv = new ImageView[]{iv11, iv12, iv13, iv21, iv22, iv23, iv31, iv32, iv33,
                iv41, iv42, iv43, iv51, iv52, iv53, iv61, iv62, iv63};

        final TextView[] tv = new TextView[]{tv11, tv12, tv13, tv21, tv22, tv23, tv31, tv32, tv33,
                tv41, tv42, tv43, tv51, tv52, tv53, tv61, tv62, tv63};

        // Every slot starts out invisible, not gone, so the grid keeps its layout and only slots
        // that get a test are shown.
        for (int i = 0; i < iv.length; i++) {
            iv[i].setVisibility(View.INVISIBLE);
            tv[i].setVisibility(View.INVISIBLE);


            tv[i].setSelected(true);
        }


        // The no-record text is hidden only when a test with a name longer than one character is
        // shown, so a list of blank names also keeps it visible.
        if (mTestsList.size() == 0) {
            noRecordText.setVisibility(View.VISIBLE);
        }

        // The list must hold no more than eighteen entries, one per slot in iv and tv.
        for (int i = 0; i < mTestsList.size(); i++) {

            // The listener captures this position and later passes it to showNextScreen to pick
            // the list entry.
            final int index = i;
            String testName = mTestsList.get(i).getTestName();

            String testId = mTestsList.get(i).getTestId();

            // A name of length 0 or 1 leaves the slot hidden, but the payment check further down
            // still runs for that entry.
            if (testName.length() > 1) {
                noRecordText.setVisibility(View.GONE);
                iv[i].setVisibility(View.VISIBLE);
                tv[i].setVisibility(View.VISIBLE);
                tv[i].setText(testName);


                String status = mTestsList.get(i).gettStatus();


                // When the package is not in the downloaded list, each tile is styled by status
                // and gets a click handler; otherwise it only gets the downloaded drawable and a
                // tap does nothing.
                if (!dowloadedPackages.contains(DashboardActivityData.getPackageID())) {

                    // Status letters are compared ignoring case: "c" gets the result drawable, "n"
                    // a start drawable that depends on whether the test is on disk, and "p" the
                    // continue drawable; any other value keeps the layout's own image.
                    if (status.equalsIgnoreCase("c")) {

                        iv[i].setImageResource(R.drawable.veiw_result_bg);
                    }
                    if (status.equalsIgnoreCase("n")) {

                        String testIdnew = mTestsList.get(i).getTestId();
                        if(isTestDownloaded(testIdnew)) {
                            status_test_download = "downloaded";
                            iv[i].setImageResource(R.drawable.start_bg);
                        }else{
                            status_test_download = "not_downloaded";
                            iv[i].setImageResource(R.drawable.start_bg_download);
                        }



                    }
                    if (status.equalsIgnoreCase("p")) {
                        iv[i].setImageResource(R.drawable.continue_bg);
                    }

                    // Give the view a random id and map it to the test id in the temp table
                    if (!isFreeTestActivity) {
                        // nextInt(999999999) gives an id from 0 to 999999998, and the temp table
                        // then maps that view id to this test id.
                        Random random = new Random();
                        int nxt = random.nextInt(999999999);
                        iv[i].setId(nxt);
                        System.out.println("Image View ID=" + iv[i].getId());
                        long row = tempDBHelper.insertIntoTestIDTable(testId, iv[i].getId());

                        if (row > 0) {
                            System.out.println("Index Inserted");
                        }

                        // paymentVal is overwritten for every tile; the click handler looks it up
                        // again from the tapped view's id, so the value left by the last tile is
                        // not what a tap uses.
                        paymentVal = tempDBHelper
                                .getTestPayment(testId);
                    }


                    iv[i].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // Free tests skip both the temp-table lookup and the purchase check
                            // and open straight away.
                            if (!isFreeTestActivity) {
                                // The test id is found through the view id stored in the temp
                                // table, while the list entry to open comes from the captured
                                // index.
                                String testIdVal = tempDBHelper
                                        .getTestIdByViewID(arg0.getId());


                                paymentVal = tempDBHelper
                                        .getTestPayment(testIdVal);

                                // Any "1" in the is_purchased string opens the test whatever its
                                // payment value; for example "1" opens it even when the payment
                                // value is "p".
                                if (DashboardActivityData.is_purchased.contains("1")) {
                                    showNextScreen(index);

                                } else {

                                    // A paid test in an unpurchased package asks first; "Yes"
                                    // opens WebViewActivity with the extra "Vd", and "No" only
                                    // closes the dialog, which cannot be cancelled in any other
                                    // way.
                                    if (paymentVal.equals("p")) {
                                        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
                                        d.setTitle("Alert");
                                        d.setCancelable(false);
                                        d.setMessage("You have not purchased this package, do you want to purchase this package?");
                                        d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                                                webViewIntent.putExtra("Vd", "VD");
                                                startActivity(webViewIntent);

                                            }
                                        });
                                        d.setNegativeButton("No", null);
                                        d.show();
                                    } else {
                                        showNextScreen(index);
                                    }
                                }
                            } else {
                                showNextScreen(index);
                            }
                        }
                    });


                } else {
                    // Tiles of an already downloaded package show this drawable and have no click
                    // handler.
                    iv[i].setImageResource(R.drawable.downloaded);
                }
            }

            // This runs for each list entry after the status drawable is set, so a paid test in a
            // package whose is_purchased contains "0" gets the red drawable at 40% opacity in its
            // place; any click handler set above still applies, so a tap can still lead to the
            // purchase dialog.
            if (!isFreeTestActivity) {
                if (DashboardActivityData.is_purchased.contains("0") && "p".equals(tempDBHelper.getTestPayment(testId))) {
                    iv[i].setImageResource(R.drawable.start_bg_red);
                    iv[i].setAlpha(0.4f);
                }
            }

        }

        return rootView;
    }

    /**
     * Returns true only when DownloadedTestsList/<folder>/testlist.xdata under the app's files
     * directory parses as a JSON array holding an object whose "testid" string equals testId. A
     * missing folder, a missing file (FileNotFoundException is an IOException), or JSON that is
     * not an array all give false.
     */
    private Boolean isTestDownloaded(String testId) {
        Boolean status = false;
        String dataPath =getActivity().getFilesDir().getAbsolutePath()+"/" + "DownloadedTestsList";
        String LOCAL_FOLDER_NAME = "careerpoint";


        File f = null;
        String path = "";
        String testListPath = "";
        Boolean test_index_exist;
        String strTestListFileName = "testlist.xdata";

        path = dataPath + "/" + LOCAL_FOLDER_NAME;
        testListPath = path + "/" + testId;
        f = new File(path);

        if (f.exists()) {

            // Check the test folder
            File tstFile = new File(testListPath);
            test_index_exist = tstFile.exists();


            File file = new File(f, strTestListFileName);
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(fin);
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(dis));

                String strLine = null;
                StringBuffer sb = new StringBuffer();

                // Reads the whole file line by line and adds a newline after each line before it
                // is parsed.
                while ((strLine = br.readLine()) != null) {
                    sb.append(strLine + "\n");
                }
                br.close();

                System.out.println(sb.toString());
                JsonUtils objJson = new JsonUtils(sb.toString());
                JsonUtils.JSON_OBJ_OR_ARRY jsonObjOrArry = objJson.getType();
                if (jsonObjOrArry == JsonUtils.JSON_OBJ_OR_ARRY.Json_Arr_gson) {
                    downloadedTests = objJson.getJsonArray();
                    // The loop stops at the first match; the else branch keeps status false until
                    // one is found, so the result means "some entry matched".
                    for (int k = 0; k < downloadedTests.size(); k++) {
                        // Each array element is expected to be an object with a "testid" member;
                        // only IOException is caught, so other parse failures are not handled
                        // here.
                        if (downloadedTests.get(k).getAsJsonObject().get("testid").getAsString().equals(testId)) {
                            status = true;
                            break;
                        } else {
                            status = false;
                        }
                    }
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
        return status;
    }


    /**
     * Routes the tapped test by its status, compared case-sensitively here: "c" goes to the native
     * result call, "p" to the offline instruction screen, and any other value to an instruction
     * screen chosen by whether the test is on disk.
     */
    private void showNextScreen(int index) {

        // Package details are copied from DashboardActivityData; of these, only packageName and
        // PackageId are passed on, in the not-downloaded branch.
        PurchaseOn = DashboardActivityData.getPurchaseOn();
        ExpriedOn = DashboardActivityData.getExpriedOn();
        TestName = DashboardActivityData.getTestName();
        PackageId = DashboardActivityData.getPackageID();

        packageName = DashboardActivityData.getPackage_name();

        System.out.println(PurchaseOn + ExpriedOn + PackageId + TestName + packageName);

        StudentTestListPOJO curStudentPojo = mTestsList.get(index);

        // For "c" the given test id is stored in StudentInfo before NativeServiceCall runs with
        // the section, the package code, the test id and the user id; the hosting activity is not
        // finished.
        if (curStudentPojo.gettStatus().equals("c")) {
            Log.v("selected.......", "" + curStudentPojo.getGivenTestId());
            StudentInfo.setgivenTestId(curStudentPojo.getGivenTestId());

            Log.v("Getting package id free test", "" + curStudentPojo.getGivenTestId());

            String testIdnew = curStudentPojo.getTestId();

            Intent intent = new Intent();
            intent.putExtra("Section_name", section_name);
            intent.putExtra("package_code", section_code);
            intent.putExtra("Test_ID", testIdnew);
            NativeServiceCall call = new NativeServiceCall(getActivity(), StudentInfo.getUSER_ID(), intent);
            call.NativeResult();

        } else if (curStudentPojo.gettStatus().equals("p")) {
            final String TAG_TEST_ID = "testid";
            final String TAG_TEST_NAME = "testname";
            final String TAG_STATUS = "status";
            final String TAG_TIMELEFT = "time_left";

            String testIdnew = curStudentPojo.getTestId();
            if(isTestDownloaded(testIdnew)) {
                status_test_download = "downloaded";
            }else{
                status_test_download = "not_downloaded";
            }


            // The shared StudentInfo values are set before the next screen starts, so they match
            // the intent extras.
            StudentInfo.setStatus(curStudentPojo.gettStatus());
            StudentInfo.setTestID(curStudentPojo.getTestId());
            StudentInfo.setTestName(curStudentPojo.getTestName());
            StudentInfo.setgivenTestId(curStudentPojo.getGivenTestId());

            Log.v("Getting package id free test", "" + curStudentPojo.getGivenTestId());
            Intent nextScreen = new Intent(getActivity(), OfflineInstructionScreen.class);


            // The test id is sent twice, under "c" and under "testid".
            nextScreen.putExtra("c", curStudentPojo.getTestId());
            nextScreen.putExtra(TAG_TEST_ID, curStudentPojo.getTestId());
            nextScreen.putExtra(TAG_TEST_NAME, curStudentPojo.getTestName());
            nextScreen.putExtra(TAG_STATUS, curStudentPojo.gettStatus());
            nextScreen.putExtra(TAG_TIMELEFT, "0");

            nextScreen.putExtra("Section_name", section_name);
            nextScreen.putExtra("package_code", section_code);

            startActivity(nextScreen);

        } else {

            String testIdnew = curStudentPojo.getTestId();
            if(isTestDownloaded(testIdnew)) {
                status_test_download = "downloaded";
            }else{
                status_test_download = "not_downloaded";
            }


            StudentInfo.setStatus(curStudentPojo.gettStatus());
            StudentInfo.setTestID(curStudentPojo.getTestId());
            StudentInfo.setTestName(curStudentPojo.getTestName());

            // A test that is not on disk opens InstructionPageActivity with package details, image
            // URL and the entry's section name; a test on disk opens OfflineInstructionScreen.
            // Both branches finish the hosting activity.
            if (status_test_download.equalsIgnoreCase("not_downloaded")) {
                Intent nextScreen = new Intent(getActivity(), InstructionPageActivity.class);
                nextScreen.putExtra("package_name", packageName);
                nextScreen.putExtra("package_id", PackageId);
                nextScreen.putExtra("status_test",status_test_download);
                nextScreen.putExtra("image_url", DashboardActivityData.getPackage_ImageUrl());
                nextScreen.putExtra("section_name", mTestsList.get(index).getSectionName());


                nextScreen.putExtra("Section_name", section_name);
                nextScreen.putExtra("package_code", section_code);
                Log.v("FINISH hogya package_code ","test detail fragment");

                startActivity(nextScreen);


                // finish runs after startActivity, so the new screen takes the place of the host
                // activity in the back stack.
                getActivity().finish();
                Log.v("FINISH hogya ","test detail fragment");

            } else {

                final String TAG_TEST_ID = "testid";
                final String TAG_TEST_NAME = "testname";
                final String TAG_STATUS = "status";
                final String TAG_TIMELEFT = "time_left";


                Intent nextScreen = new Intent(getActivity(), OfflineInstructionScreen.class);
                nextScreen.putExtra("c", curStudentPojo.getTestId());
                nextScreen.putExtra(TAG_TEST_ID, curStudentPojo.getTestId());
                nextScreen.putExtra(TAG_TEST_NAME, curStudentPojo.getTestName());
                nextScreen.putExtra(TAG_STATUS, curStudentPojo.gettStatus());
                nextScreen.putExtra(TAG_TIMELEFT, "0");

                nextScreen.putExtra("Section_name", section_name);
                nextScreen.putExtra("package_code", section_code);

                startActivity(nextScreen);

                getActivity().finish();
            }
        }

    }

    /**
     * Closing here matches the open in onCreateView, so each view's helper is closed when that
     * view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's click handlers were the last users of the temp table's helper.
        if (tempDBHelper != null) {
            tempDBHelper.close();
        }
    }

    /**
     * The temp table is emptied when the fragment detaches, so view-id rows from this grid do not
     * carry over to the next one. A new helper is used because tempDBHelper may already be closed
     * by onDestroyView, or null for free tests.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        TempDatabaseHandler tempDb = new TempDatabaseHandler(getActivity());
        tempDb.open();
        // clearData returns the number of deleted rows, which is logged only when above zero.
        int count = tempDb.clearData();
        tempDb.close();
        if (count > 0) {
            System.out.println("No of Rows Deleted :" + count);
        }


    }
}
