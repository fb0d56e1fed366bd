/*
 * Shows one page of downloaded tests as a grid of eighteen image-and-label tiles and opens the
 * matching screen when a tile is tapped. The constructor packs the page value, the test list and
 * the section values into the argument bundle, and onCreate reads them back. onCreateView sizes
 * the tiles, hides all eighteen, then shows one tile per list entry whose name is longer than one
 * character, with an image chosen by its status. A tap calls showNextScreen with that entry's
 * index, which copies the entry into instance fields and starts the instruction screen, the
 * question screen or, after counting answers in the local database on a background task, the
 * result screen.
 */
package com.sytario.android.careerpoint.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.DashboardActivityData;
import com.sytario.android.careerpoint.activity.OfflineInstructionScreen;
import com.sytario.android.careerpoint.activity.OfflineQuestionActivity;
import com.sytario.android.careerpoint.activity.OfflineViewResultActivity;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandlerSD;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.StudentInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadsDetailsFragment extends Fragment {
	/**
	 * Request codes passed to startActivityForResult: 1 when a test is continued, 2 when its
	 * result is opened.
	 */
	private static final int REQUEST_QUESTIONS = 1;
	private static final int REQUEST_RESULT = 2; 
	/**
	 * Keys used both to read each test's map in testlist and to name the extras sent to the next
	 * screen.
	 */
	private static final String TAG_TEST_ID = "testid";
	private static final String TAG_TEST_NAME = "testname";
	private static final String TAG_STATUS = "status";
	private static final String TAG_TIMELEFT = "time_left";
	private static final String TAG_TEST_STU_NAME = "stuName";
	private static final String TAG_TOTAL_QUES = "total_ques";
	private static final String TAG_ATTEMPTED = "attempted";
	private static final String TAG_NOT_ATTEMPTED = "notAttempted";
	private static final String TAG_CORRECT = "correct_answer";
	private static final String TAG_INCORRECT = "incorrect_answer";
	private static final String TAG_QUESTION_TIME = "question_time";
	private static final String TAG_QUESTION_REPORT = "question_report";
	private static final String TAG_QUESTION_REPORT_HASHMAP = "question_report_hashmap";
	private static final String TAG_JSON_DATA = "json_data";
	/**
	 * Filled by showNextScreen from the tapped entry and read later by the thread or AsyncTask it
	 * starts, so they always hold the last tapped test.
	 */
	String test_id, name, tStatus, timeLeft, tot_ques, attempted, notAttempted, correctAnswer, incorrectAnswer, testname, status,
			testid, result, section_name,section_code;
	/**
	 * Collects every line of the test's data file, each followed by "\n"; it starts empty and is
	 * only ever appended to, on each View Result tap.
	 */
	String aBuffer = "";
	String aDataRow = "";

	/**
	 * Read from the "isSDCARD" argument, which the constructor does not add, so it is false unless
	 * the caller's bundle already holds it; it picks the database handler and is forwarded to
	 * every next screen.
	 */
	boolean isSDCARD = false;
	/**
	 * Restored from the "val" argument that the constructor stores; a missing value gives 0.
	 */
	int fragVal;
String s;
	DatabaseHandler dbHandler;
	DatabaseHandlerSD dbHandlerSD;
Contact contact;ArrayList<HashMap<String, String>> testlist = new ArrayList<HashMap<String, String>>();

	/**
	 * Writes val and the list into the caller's bundle, which is changed in place, and sets that
	 * bundle as the arguments so onCreate can rebuild the state after the system recreates the
	 * fragment. The bundle must not be null and should hold "Section_name" and "package_code"; the
	 * list can be stored as Serializable because ArrayList and HashMap both are.
	 */
	@SuppressLint("ValidFragment")
	public DownloadsDetailsFragment(int val,ArrayList<HashMap<String, String>> testlist_temp,Bundle bundle) {
		testlist = testlist_temp;
		 section_name=bundle.getString("Section_name");
		 section_code=bundle.getString("package_code");
		 Log.v("DownloadsDetailsFragment", "section_code ka naam"+section_code);
		bundle.putInt("val", val);
		bundle.putSerializable("testlist", testlist_temp);
		this.setArguments(bundle);
		
	}

	/**
	 * The framework needs this no-argument constructor to recreate the fragment; state then comes
	 * only from the saved arguments.
	 */
	public DownloadsDetailsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments every field keeps its default, and testlist stays the empty list
		// created at declaration, so no tile is shown.
		if (getArguments() != null) {
			fragVal = getArguments().getInt("val");
			
			isSDCARD = getArguments().getBoolean("isSDCARD");
			// The page's tests and section, also after the system recreates this fragment.
			testlist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("testlist");
			section_name = getArguments().getString("Section_name");
			section_code = getArguments().getString("package_code");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		final ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.downloads_details_fragment, container, false);
		
		// Created here rather than at tap time; dbHandlerSD exists only when isSDCARD is true,
		// which the View Result task relies on.
		this.dbHandler = new DatabaseHandler(getActivity());
		if (isSDCARD) {
			this.dbHandlerSD = new DatabaseHandlerSD(getActivity());
		}
		this.contact = new Contact();
		ImageView iv11 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_11);
		ImageView iv12 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_12);
		ImageView iv13 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_13);

		ImageView iv21 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_21);
		ImageView iv22 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_22);
		ImageView iv23 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_23);

		ImageView iv31 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_31);
		ImageView iv32 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_32);
		ImageView iv33 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_33);

		ImageView iv41 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_41);
		ImageView iv42 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_42);
		ImageView iv43 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_43);

		ImageView iv51 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_51);
		ImageView iv52 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_52);
		ImageView iv53 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_53);

		ImageView iv61 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_61);
		ImageView iv62 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_62);
		ImageView iv63 = (ImageView) rootView
				.findViewById(R.id.downloads_details_imgview_63);

		// Display size in pixels, passed with the 800 and 480 reference values to both layout
		// helpers below.
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();

		// One call with the same four design values for all eighteen images, so every tile gets
		// the same size.
		FragmentUtils.setHeight_Width(136.0, 130.0, 800.0, 480.0, displayWidth, displayHeight,
				false, iv11, iv12, iv13, iv21, iv22, iv23, iv31, iv32, iv33,
				iv41, iv42, iv43, iv51, iv52, iv53, iv61, iv62, iv63);

		TextView tv11 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_11);
		TextView tv12 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_12);
		TextView tv13 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_13);

		TextView tv21 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_21);
		TextView tv22 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_22);
		TextView tv23 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_23);

		TextView tv31 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_31);
		TextView tv32 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_32);
		TextView tv33 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_33);

		TextView tv41 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_41);
		TextView tv42 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_42);
		TextView tv43 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_43);

		TextView tv51 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_51);
		TextView tv52 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_52);
		TextView tv53 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_53);

		TextView tv61 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_61);
		TextView tv62 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_62);
		TextView tv63 = (TextView) rootView
				.findViewById(R.id.downloads_details_txtview_63);

		// Same reference size as the images, applied to all eighteen labels.
		FragmentUtils
		.setMargins(
				20.0, 5.0, 0.0, 5.0, 800.0, 480.0, displayWidth,
				displayHeight,tv11,tv12,tv13,tv21, tv22, tv23, tv31,
				tv32, tv33, tv41, tv42, tv43, tv51, tv52, tv53, tv61,
				tv62, tv63);

		// Slots are filled row by row, so the view named with row r and column c sits at index
		// (r-1)*3 + (c-1); iv43, for example, is at 3*3 + 2 = 11.
		ImageView[] iv = new ImageView[18];
		TextView[] tv = new TextView[18];

		iv[0] = iv11;
		iv[1] = iv12;
		iv[2] = iv13;

		iv[3] = iv21;
		iv[4] = iv22;
		iv[5] = iv23;

		iv[6] = iv31;
		iv[7] = iv32;
		iv[8] = iv33;

		iv[9] = iv41;
		iv[10] = iv42;
		iv[11] = iv43;

		iv[12] = iv51;
		iv[13] = iv52;
		iv[14] = iv53;

		iv[15] = iv61;
		iv[16] = iv62;
		iv[17] = iv63;

		tv[0] = tv11;
		tv[1] = tv12;
		tv[2] = tv13;

		tv[3] = tv21;
		tv[4] = tv22;
		tv[5] = tv23;

		tv[6] = tv31;
		tv[7] = tv32;
		tv[8] = tv33;

		tv[9] = tv41;
		tv[10] = tv42;
		tv[11] = tv43;

		tv[12] = tv51;
		tv[13] = tv52;
		tv[14] = tv53;

		tv[15] = tv61;
		tv[16] = tv62;
		tv[17] = tv63;

		// Every slot starts hidden, so slots past the end of testlist or with too short a name
		// stay blank.
		for (int i = 0; i < 18; i++) {
			iv[i].setVisibility(View.INVISIBLE);
			tv[i].setVisibility(View.INVISIBLE);
			tv[i].setSelected(true);
		}
		
		// Entry i goes to slot i; each entry needs non-null name and status values, since toString
		// is called on both.
		for (int i = 0; i < testlist.size(); i++) {
			// The listener needs a final copy because the loop variable keeps changing.
			final int index=i;
			String testName = testlist.get(i).get(TAG_TEST_NAME)
					.toString();
			String testStatus = testlist.get(i).get(TAG_STATUS).toString();

			// Names of zero or one character leave the tile hidden and without a click listener.
			if (testName.length() > 1) {
				iv[i].setVisibility(View.VISIBLE);
				tv[i].setVisibility(View.VISIBLE);
				tv[i].setText(testName);

				// Case is ignored here; a status matching none of the three keeps the image from
				// the layout.
				if (testStatus.equalsIgnoreCase("View Result")) {
					iv[i].setImageResource(R.drawable.veiw_result_bg);
				}

				if (testStatus.equalsIgnoreCase("Start")) {
					iv[i].setImageResource(R.drawable.start_bg);
				}

				if (testStatus.equalsIgnoreCase("Continue")) {
					iv[i].setImageResource(R.drawable.continue_bg);

				}
				
				 // The click is on the image only; the label does not respond.
				 iv[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							showNextScreen(index);
						}
					});
				

			}

		}
		return rootView;
	}

	/**
	 * Copies id, name, status and time left of entry index into the shared fields, then branches
	 * on the exact, case-sensitive status text.
	 */
	private void showNextScreen(int index) {

		
		test_id = testlist.get(index).get(TAG_TEST_ID);
		name = testlist.get(index).get(TAG_TEST_NAME);
		tStatus = testlist.get(index).get(TAG_STATUS);
		timeLeft = testlist.get(index).get(TAG_TIMELEFT);
		

		// For "Start", both storage branches record the test id and name in StudentInfo and open
		// the instruction screen with the same extras.
		if (tStatus.equals("Start")) {
			
			if (isSDCARD) {
				StudentInfo.setTestID(test_id);
				StudentInfo.setTestName(name);
				Intent nextScreen = new Intent(getActivity(),
						OfflineInstructionScreen.class);
				nextScreen.putExtra("package_name", name);
				nextScreen.putExtra("package_id",
						"PackageId");
				nextScreen.putExtra("image_url",
						DashboardActivityData.getPackage_ImageUrl());
				nextScreen.putExtra("section_name",
						"mTestsList.get(index).getSectionName()");
				nextScreen.putExtra("testid", test_id);
				nextScreen.putExtra("c", test_id);
				nextScreen.putExtra("testname", name);
				nextScreen.putExtra("status", tStatus);
				nextScreen.putExtra("time_left", timeLeft);
				nextScreen.putExtra("isSDCARD", isSDCARD);
				// The section values restored from the arguments are forwarded so the next screen
				// gets the same section.
				nextScreen.putExtra("Section_name", section_name);
				nextScreen.putExtra("package_code", section_code);
				startActivity(nextScreen);
				
			} else {
				
				StudentInfo.setTestID(test_id);
				StudentInfo.setTestName(name);
				Intent nextScreen = new Intent(getActivity(),
						OfflineInstructionScreen.class);
				nextScreen.putExtra("package_name", name);
				nextScreen.putExtra("package_id",
						"PackageId");
				nextScreen.putExtra("image_url",
						DashboardActivityData.getPackage_ImageUrl());
				nextScreen.putExtra("section_name",
						"mTestsList.get(index).getSectionName()");
				nextScreen.putExtra("testid", test_id);
				nextScreen.putExtra("c", test_id);
				nextScreen.putExtra("testname", name);
				nextScreen.putExtra("status", tStatus);
				nextScreen.putExtra("time_left", timeLeft);
				nextScreen.putExtra("isSDCARD", isSDCARD);
				nextScreen.putExtra("Section_name", section_name);
				nextScreen.putExtra("package_code", section_code);
				startActivity(nextScreen);
			
			}

		} else if (tStatus.equals("Continue")) {
			// The dialog is modal and can be cancelled by the user; otherwise it stays until the
			// worker thread ends.
			final ProgressDialog ringPD = ProgressDialog.show(getActivity(), null,
					"loading", true);
			ringPD.setCancelable(true);

			// The thread requests the question screen, waits about ten seconds, then dismisses the
			// dialog; an exception skips the wait and goes straight to dismissal.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Intent in = new Intent(getActivity(),
								OfflineQuestionActivity.class);

						in.putExtra("testid", test_id);
						in.putExtra("testname", name);
						in.putExtra("status", tStatus);
						in.putExtra("time_left", timeLeft);
						in.putExtra("isSDCARD", isSDCARD);
						in.putExtra("Section_name", section_name);
						in.putExtra("package_code", section_code);

						// Uses REQUEST_QUESTIONS so the result of the question screen comes back
						// to this fragment.
						startActivityForResult(in, REQUEST_QUESTIONS);
						Thread.sleep(10000);
					} catch (Exception e) {
					}
					ringPD.dismiss();
				}
			}).start();

		} else if (tStatus.equals("View Result")) {
			final ProgressDialog ringPD = ProgressDialog.show(getActivity(), null,
					"loading", true);
			ringPD.setCancelable(true);
			
			new AsyncTask<Void, Void, Void>() {
				// Per-question times read from the database and sent as the question time extra.
				ArrayList<String> qTime;

				@Override
				protected Void doInBackground(final Void... params) {
					// The database is chosen by the isSDCARD argument, which also created
					// dbHandlerSD in onCreateView.
					if (isSDCARD) {
						dbHandlerSD.open();
						// The test id on the shared Contact is the key for every count query that
						// follows.
						contact.setTestId(test_id);
						// Each count is turned into a String, so the result screen receives the
						// six values as string extras.
						tot_ques = String
								.valueOf(dbHandlerSD.getContactsCount(contact));
						attempted = String.valueOf(dbHandlerSD
								.getAttemptedCount(contact));
						notAttempted = String.valueOf(dbHandlerSD
								.getNotAttemptedCount(contact));
						correctAnswer = String.valueOf(dbHandlerSD
								.getCorrectCount(contact));
						incorrectAnswer = String.valueOf(dbHandlerSD
								.getInCorrectCount(contact));
						qTime= dbHandlerSD.getQuestionTime(contact);
						
					}else{
						dbHandler.open();
						Log.v("kjcn", "text id "+test_id);
						contact.setTestId(test_id);
						tot_ques = String
								.valueOf(dbHandler.getContactsCount(contact));
						attempted = String.valueOf(dbHandler
								.getAttemptedCount(contact));
						notAttempted = String.valueOf(dbHandler
								.getNotAttemptedCount(contact));
						correctAnswer = String.valueOf(dbHandler
								.getCorrectCount(contact));
						incorrectAnswer = String.valueOf(dbHandler
								.getInCorrectCount(contact));
						qTime= dbHandler.getQuestionTime(contact);
					}	
					 // read the downloaded test data, from the SD card or internal storage
					 File myFile=null;

				       // Example: with test id 42 the file is
				       // <root>/DownloadedTestsList/careerpoint/42/jsonData.xdata, where root is
				       // the SD card path or the app's internal files directory.
				       if (FragmentUtils.getSdCardState()){	
				       myFile = new File(FragmentUtils.getSdcardPath(getActivity())+"/"+"DownloadedTestsList/careerpoint/"+test_id+"/jsonData.xdata");	
				       }else{
				      	   myFile = new File(getActivity().getFilesDir().getAbsolutePath()+"/"+"DownloadedTestsList/careerpoint/"+test_id+"/jsonData.xdata");
				       }
				      
				       FileInputStream fIn = null;	
				       try {	
				          fIn = new FileInputStream(myFile);	
				       } catch (FileNotFoundException e1) {	
				          e1.printStackTrace();	
				       }	
						       	
				       // A missing file is only reported: the counts above still open the result.
				       if (fIn != null) {
				       BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));	
				        
				       try {	
				          // readLine drops line endings, so "\n" is added back; a file with lines
				          // "a" and "b" adds "a\nb\n" to aBuffer.
				          while ((aDataRow = myReader.readLine()) != null) {	
				        	  aBuffer += aDataRow + "\n";	
				       }	
				          myReader.close();
				          } catch (IOException e) {	
				          e.printStackTrace();	
				       }
				       }
				
					// Counts, times and section values go to the result screen;
					// "PREVIOUS_ACTIVITY" is set to "1".
					Intent in = new Intent(getActivity(),
							OfflineViewResultActivity.class);
					in.putExtra("testid", test_id);
		
					in.putExtra("testname", name);
					in.putExtra("status", tStatus);
					in.putExtra(TAG_TOTAL_QUES, tot_ques);
					in.putExtra(TAG_ATTEMPTED, attempted);
					in.putExtra(TAG_NOT_ATTEMPTED, notAttempted);
					in.putExtra(TAG_CORRECT, correctAnswer);
					in.putExtra(TAG_INCORRECT, incorrectAnswer);
					in.putExtra(TAG_QUESTION_TIME, qTime);
					in.putExtra("PREVIOUS_ACTIVITY", "1");
					in.putExtra("isSDCARD", isSDCARD);
					in.putExtra("Section_name", section_name);
					in.putExtra("package_code", section_code);
					
					// Handlers are closed before the screen starts; the SD handler exists only
					// when isSDCARD is true, hence the check.
					dbHandler.close();
					if (isSDCARD) {
						dbHandlerSD.close();
					}
					// Uses REQUEST_RESULT so the result screen reports back to this fragment.
					startActivityForResult(in, REQUEST_RESULT);
					try {
						// Keeps the task running for about ten seconds, which delays onPostExecute
						// and so keeps the loading dialog up.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(final Void result) {
					// Runs on the main thread once doInBackground returns, closing the loading
					// dialog.
					ringPD.dismiss();
				}
			}.execute();

		}

		else {
			// Any other status, including a differently cased "start", opens the question screen
			// directly, without a time left value and without a request code.
			Intent in = new Intent(getActivity(), OfflineQuestionActivity.class);
			in.putExtra("testid", test_id);
			in.putExtra("testname", name);
			in.putExtra("status", tStatus);
			in.putExtra("isSDCARD", isSDCARD);
			in.putExtra("Section_name", section_name);
			in.putExtra("package_code", section_code);
			startActivity(in);
		}
	}

	/**
	 * Always returns true, whatever the real storage state is.
	 */
	@SuppressLint("NewApi")
	public boolean checkForexternalStorage() {
		return true;
	}
}
