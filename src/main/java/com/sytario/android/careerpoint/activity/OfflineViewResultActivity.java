/*
 * Shows the stored result of an offline test in three swipeable tabs and lets the student sync
 * that result. onCreate reads the test's extras from the intent, opens the local databases, reads
 * the test's jsonData.xdata file into aBuffer and reads the test's isSynced flag. The pager
 * adapter then builds one SuperAwesomeCardFragment per tab from aBuffer. The SD-card helpers are
 * used instead of the internal ones whenever FragmentUtils.getSdCardState() is true. Sync runs
 * through syncStart, either on its own in onCreate when online and not yet synced, or through the
 * sync button. Both back paths choose where to go from the PREVIOUS_ACTIVITY extra.
 */
package com.sytario.android.careerpoint.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandlerSD;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHelper;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHelperSD;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelperSD;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.StudentInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Date;

public class OfflineViewResultActivity extends FragmentActivity implements
		View.OnClickListener {
	 Contact contact;
	  Button backButton;
	  String testid;
	  String testname;
	  String attempted;
	  int  count=0;
	  String notAttempted;
	  String correctAnswer;
	  String incorrectAnswer;
	  String tot_ques;
	  String questionTime;
	  String sync;
	  Button syncButton;
	  String status;
	  Cursor cursor;
	  private ViewPager pager;
	  
	  /**
	   * Stored here but not read anywhere in this class.
	   */
	  Serializable questionReport;
	  /**
	   * Holds the whole text of jsonData.xdata with a newline after each line. It stays "" if the
	   * file cannot be opened, and every tab fragment is built from it.
	   */
	  String aBuffer = "";
	  String aDataRow = "";
	  /**
	   * Kept across configuration changes by onSaveInstanceState and onRestoreInstanceState.
	   */
	  private int currentColor = 0xFF3F9FE0;
	  private static final String TAG_TEST_ID = "testid";
		private static final String TAG_TEST_NAME = "testname";
		private static final String TAG_STATUS = "status";
		private static final String TAG_TOTAL_QUES = "total_ques";
		private static final String TAG_ATTEMPTED = "attempted";
		private static final String TAG_NOT_ATTEMPTED = "notAttempted";
		private static final String TAG_CORRECT = "correct_answer";
		private static final String TAG_INCORRECT = "incorrect_answer";
		private static final String TAG_JSON_DATA = "json_data";
		private static final String TAG_STU_ID = "stu_id";
		private static final String TAG_QUESTION_REPORT = "question_report";
		private static final String TAG_QUESTION_TIME = "question_time";
		
		/**
		 * These values are compared with the PREVIOUS_ACTIVITY extra to decide where back
		 * navigation goes.
		 */
		private static final String OFFLINE_TESTS = "1";
		private static final String OFFLINE_RESULTS = "2";
		private static final String OFFLINE_QUESTION = "0";
		
		String previousActivity;
		String section_name;
		String section_code;
		/**
		 * Request code for SyncResultWithoutGivenTestIdActivity; onActivityResult acts only on
		 * this code.
		 */
		private static final int SYNC_REQUEST = 1;
		TestDBHelper myHelper;
		DatabaseHandler dbHandler;
		DatabaseHelper dbHelper;
		SuperAwesomeCardFragment fragment;
		SQLiteDatabase db;
		String stu_id;
		/**
		 * Comes from the intent and is only passed on to the next activities. The choice between
		 * the SD-card and internal databases comes from FragmentUtils.getSdCardState(), not from
		 * this flag.
		 */
		boolean isSDCARD=false;
		 // SD-Card related fields starts here
		TestDBHelperSD myHelperSD;
		/**
		 * These are created and opened only when the SD card state is true at onCreate, so they
		 * stay null otherwise.
		 */
		DatabaseHandlerSD dbHandlerSD;
		DatabaseHelperSD dbHelperSD;
		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_main);
	    

	   dbHandler=new DatabaseHandler(this);
	    
		myHelper= new TestDBHelper(this);
		contact=new Contact();
		// dbHandler is closed again at the end of onCreate, but myHelper stays open until
		// onDestroy because the sync paths query it later.
		dbHandler.open();
		myHelper.open();
		
		Intent in = getIntent();
		
		isSDCARD = in.getBooleanExtra("isSDCARD", false);
		
		 // Get section name out of intent
		  section_name = in.getStringExtra("Section_name");
		  section_code = in.getStringExtra("package_code");
		  Log.v("OfflineViewResultActivity section name", "" + section_name);
		  
		  //SD-Card related starts here
		  
		  if(FragmentUtils.getSdCardState()){
			  dbHandlerSD=new DatabaseHandlerSD(this);
			  myHelperSD= new TestDBHelperSD(this);
			  dbHandlerSD.open();
			  myHelperSD.open();
		  }

		  
		  testid= in.getStringExtra(TAG_TEST_ID);
		  testname=in.getStringExtra(TAG_TEST_NAME);
		  status=in.getStringExtra(TAG_STATUS);
		  tot_ques=in.getStringExtra(TAG_TOTAL_QUES);
		  previousActivity=in.getStringExtra("PREVIOUS_ACTIVITY");
		  System.out.println("Total Ques: "+tot_ques);
		  attempted=in.getStringExtra(TAG_ATTEMPTED);
		  notAttempted=in.getStringExtra(TAG_NOT_ATTEMPTED);
		  correctAnswer=in.getStringExtra(TAG_CORRECT);
		  System.out.println("Correct Answer: "+correctAnswer);
		  incorrectAnswer=in.getStringExtra(TAG_INCORRECT);
		  // The test id must be set on the contact before getQuestionTime(contact) is called
		  // further down.
		  contact.setTestId(testid);
		  
		  File myFile = null;
				  if(FragmentUtils.getSdCardState())
				  {
					  // For a testid of "42" this resolves to <sdcard
					  // path>/DownloadedTestsList/careerpoint/42/jsonData.xdata; the branch below
					  // uses the same layout under the app's files directory.
					  myFile = new File(FragmentUtils.getSdcardPath(OfflineViewResultActivity.this)+"/"+"DownloadedTestsList/careerpoint/"+testid+"/jsonData.xdata");
				  }else
				  {
					  myFile = new File(getFilesDir().getAbsolutePath()+"/"+"DownloadedTestsList/careerpoint/"+testid+"/jsonData.xdata");
				  }
		  
		  FileInputStream fIn = null;
		try {
			fIn = new FileInputStream(myFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		  // A missing file leaves aBuffer empty; the tabs then show the counts alone.
		  if (fIn != null) {
		  BufferedReader myReader = new BufferedReader(
		            new InputStreamReader(fIn));

		  try {
			while ((aDataRow = myReader.readLine()) != null) {
			      // readLine strips line endings, so they are added back here: a file with lines
			      // "a" and "b" becomes "a\nb\n".
			      aBuffer += aDataRow + "\n";
			  }
			  Log.d("JSON Data", aBuffer);
			  myReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		  }
		 
		// This instance receives the argument bundle below, while the pager builds its own tab
		// fragments through newInstance.
		fragment = new SuperAwesomeCardFragment(aBuffer);
		
	    backButton= (Button) findViewById(R.id.offlineView_back_button);
	    backButton.setOnClickListener(this);
		  
		  Cursor cSync;
		  if(FragmentUtils.getSdCardState())
		  {
			  cSync =myHelperSD.getTest(testid);
		  }else
		  {
			  cSync =myHelper.getTest(testid);
		  }
		 
		  // Each row overwrites sync, so the last row's isSynced value wins. With no rows, sync
		  // stays null and the automatic sync below is skipped.
		  if(cSync!=null){
		  cSync.moveToFirst();
		  while(!cSync.isAfterLast())
			{
			  sync=cSync.getString(cSync.getColumnIndex("isSynced"));
			  cSync.moveToNext();  
			}
		  cSync.close();
		  }
		  
		  syncButton= (Button) findViewById(R.id.offlineView_sync_button);
		  syncButton.setOnClickListener(this);
		
			
		 
		    
		  tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			pager = (ViewPager) findViewById(R.id.pager);
			adapter = new MyPagerAdapter(getSupportFragmentManager());

			pager.setAdapter(adapter);

			// Converts 4dp to pixels for the current screen; at a density of 2.0 this gives 8
			// pixels.
			final int pageMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
			pager.setPageMargin(pageMargin);

			// The tab strip is attached after the adapter is set, so it can read the three page
			// titles.
			tabs.setViewPager(pager);
			
			Bundle args = new Bundle();
			args.putString(TAG_TEST_ID, testid);
			args.putString(TAG_TEST_NAME, testname);
			args.putString(TAG_TOTAL_QUES, tot_ques);
			args.putString(TAG_ATTEMPTED, attempted);
			args.putString(TAG_NOT_ATTEMPTED, notAttempted);
			args.putString(TAG_CORRECT, correctAnswer);
			args.putString(TAG_INCORRECT, incorrectAnswer);
			
			// This reads from whichever database the SD state selects, which is why both handlers
			// must still be open at this point.
			if(FragmentUtils.getSdCardState())
				args.putStringArrayList(TAG_QUESTION_TIME, dbHandlerSD.getQuestionTime(contact));
			else
				args.putStringArrayList(TAG_QUESTION_TIME, dbHandler.getQuestionTime(contact));
			
			args.putString(TAG_JSON_DATA, aBuffer);
			
			fragment.setArguments(args);

			  ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		      NetworkInfo netInfo = connMgr.getActiveNetworkInfo();


			// Sync automatically when online and the stored result has not been synced yet
			if ((netInfo != null && netInfo.isConnected()) && sync != null && !sync.equals("yes") ){
				Toast.makeText(getApplicationContext(), "Synchronizing Results", Toast.LENGTH_LONG).show();
				
			syncStart();
			}
			// dbHandler is not used after onCreate, so it is closed here; the test helpers stay
			// open for syncing.
			dbHandler.close();
			if(FragmentUtils.getSdCardState())
				dbHandlerSD.close();
	}
	
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;

	@Override
	protected void onDestroy() {
		myHelper.close();
		// This check is needed because myHelperSD is created only when the SD card state was true
		// in onCreate.
		if (myHelperSD != null)
			myHelperSD.close();
		super.onDestroy();
	}

	/**
	 * Supplies the three tabs. The position passed to getItem and getPageTitle runs from 0 to 2
	 * and indexes TITLES, so getCount must stay equal to TITLES.length.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { "Overall", "Section Wise",
				"Question Wise" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a fresh fragment that knows its tab position and the raw JSON text
			// read in onCreate.
			return SuperAwesomeCardFragment.newInstance(position, aBuffer);
		}

	}

	@SuppressLint("NewApi")
	public boolean checkForexternalStorage() {
		String state = Environment.getExternalStorageState();
		boolean externalStorageAvailable = false;

		if (!Environment.isExternalStorageEmulated()) {
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				externalStorageAvailable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				externalStorageAvailable = true;
			}
		}

		return externalStorageAvailable;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentColor", currentColor);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentColor = savedInstanceState.getInt("currentColor");
	}
	@Override
	public void onClick(View v) {
		// The back button chooses its target from previousActivity. Null or "1" goes to the
		// downloads list with the section extras; "2" goes to the test summary; "ReportFragment"
		// and any other value go to the container with frag_id 6.
		if(v==backButton)
		{
			if(previousActivity==null)
			{
				Intent intent=new Intent(OfflineViewResultActivity.this, DownloadsDetailsActivity.class);
				intent.putExtra("isSDCARD", isSDCARD);
				  // Send section name to download details activity
				  intent.putExtra("Section_name", section_name);
				  intent.putExtra("package_code", section_code);
				  Log.v("offlineviewresultactivity SECTION NAME onback", ""+section_code);
				startActivity(intent);
				finish();
			}
			else if(previousActivity.equals("ReportFragment"))
			{
				Intent intent=new Intent(OfflineViewResultActivity.this, EduwizardsContainer.class);
				intent.putExtra("frag_id", 6);
				startActivity(intent);
				finish();
			}
		else if(previousActivity.equals(OFFLINE_RESULTS))
			{
				System.out.println("Block1");
				Intent intent=new Intent(OfflineViewResultActivity.this, TestSummaryActivity.class);
				intent.putExtra("test_id", testid);
				intent.putExtra("test_name", testname);
				startActivity(intent);
				finish();
			}else if(previousActivity.equals(OFFLINE_TESTS))
			{
				// Unlike the other branches, this one does not call finish(), so this activity
				// stays on the back stack.
				Intent intent = new Intent(OfflineViewResultActivity.this, DownloadsDetailsActivity.class);
				intent.putExtra("isSDCARD", isSDCARD);
				  // Send section name to download details activity
				  intent.putExtra("Section_name", section_name);
				  intent.putExtra("package_code", section_code);
				  Log.v("offlineviewresultactivity SECTION NAME onback", ""+section_code);
				startActivity(intent);
			}else
			{
				Intent intent=new Intent(OfflineViewResultActivity.this, EduwizardsContainer.class);
				intent.putExtra("frag_id", 6);
				startActivity(intent);
				finish();
		    }
			
		}
	
		else if(v==syncButton){
			ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		      NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

				// Syncing needs a connected network; otherwise a "No Network" dialog is shown and
				// nothing is written.
				if(netInfo!= null && netInfo.isConnected())
				{
					
					SharedPreferences mPref = getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE),0);
					String USER_ID=mPref.getString(getResources().getString(R.string.Pref_stuID_Key), "");
			// An empty stored student id means no one is logged in. The OK button of the dialog
			// opens LoginContainer with frag_id 8 instead of syncing.
			if(USER_ID.length()==0){
				
				final AlertDialog alertDialog = new AlertDialog.Builder(OfflineViewResultActivity.this).create();
			    alertDialog.setMessage("Please login first before sync your test result");
			    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 dialog.cancel();
						
						 Intent intent = new Intent(OfflineViewResultActivity.this,LoginContainer.class);
							intent.putExtra("frag_id", 8);
							startActivity(intent);
						
					}
				});
			    
			    alertDialog.show();
				
				
			}else{
			Date d = new Date();
			// The sync date is written in the device's short date format for its current locale.
			String date = DateFormat.getDateFormat(getApplicationContext()).format(d).toString();
			Cursor c;
			 if(FragmentUtils.getSdCardState()){
				 // The helper is opened again here before it is queried.
				 myHelperSD.open();
				 c=myHelperSD.getTest(testid);
			 }else{
				 myHelper.open();
				 c=myHelper.getTest(testid);
			 }
			
			try {
			if(c.getCount()>0){
			c.moveToFirst();
			while(!c.isAfterLast())
			{
				// Each row overwrites stu_id, so the last row's value is kept. The sync intent
				// below takes its student id from StudentInfo instead.
				stu_id=c.getString(c.getColumnIndex("stu_id"));
				System.err.println("Student ID who gave the test:"+stu_id);
				c.moveToNext();
			}
			}
			}finally
			{
				c.close();
			}
		// SD changes starts
			 if(FragmentUtils.getSdCardState()){
			// The test is marked synced with today's date before the sync activity starts,
			// whatever result that activity returns.
			myHelperSD.updateSync(testid,"yes",date);
			 }else
				myHelper.updateSync(testid,"yes",date);
			
			// SD changes ends
			Intent syncIntent=new Intent(OfflineViewResultActivity.this, SyncResultWithoutGivenTestIdActivity.class);
			syncIntent.putExtra(TAG_STU_ID, StudentInfo.getUSER_ID());
			syncIntent.putExtra(TAG_TEST_ID, testid);
			syncIntent.putExtra("isSDCARD", isSDCARD);
			startActivityForResult(syncIntent, SYNC_REQUEST);
			}
				}
				else{
					AlertDialog alertDialog = new AlertDialog.Builder(OfflineViewResultActivity.this).create();
					  String msg="Network Error !!!";
					  

					  
					  alertDialog.setTitle("No Network");
					    alertDialog.setMessage(msg);
					    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					    dialog.cancel();
					    
					 } });
					 alertDialog.show(); 
				}
		
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // On success, the test id, name, status and storage flag are handed back to whoever started
	  // this activity; the activity itself stays open.
	  if (requestCode == SYNC_REQUEST) {
	    if(resultCode == RESULT_OK) {
	    	Intent intent=new Intent();
	    	intent.putExtra("test_id", testid);
	    	intent.putExtra("test_name", testname);
	    	intent.putExtra("test_status", status);
	    	intent.putExtra("isSDCARD", isSDCARD);
	    	setResult(RESULT_OK, intent);
		    }
		  }
		
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then a new screen is started based on
		// previousActivity. Here "ReportFragment" falls into the final else branch, and null goes
		// to the downloads list.
		super.onBackPressed();
		if(previousActivity!=null){
		if(previousActivity.equals(OFFLINE_RESULTS))
		{
			Intent intent=new Intent(OfflineViewResultActivity.this, TestSummaryActivity.class);
			intent.putExtra("test_id", testid);
			intent.putExtra("test_name", testname);
			startActivity(intent);
			finish();
		}
		else if(previousActivity.equals(OFFLINE_TESTS))
    	{
    		// As in onClick, this branch starts the downloads list without calling finish()
    		// itself.
    		Intent intent=new Intent(OfflineViewResultActivity.this, DownloadsDetailsActivity.class);
    		intent.putExtra("isSDCARD", isSDCARD);
			  // Send section name to download details activity
			  intent.putExtra("Section_name", section_name);
			  intent.putExtra("package_code", section_code);
			  Log.v("offlineviewresultactivity SECTION NAME onback", ""+section_code);
    		startActivity(intent);
    	}
		
		else
		{
			Intent intent=new Intent(OfflineViewResultActivity.this, EduwizardsContainer.class);
			intent.putExtra("frag_id", 6);
			startActivity(intent);
			finish();
		}
		}
		else
		{
			Intent intent=new Intent(OfflineViewResultActivity.this, DownloadsDetailsActivity.class);
			intent.putExtra("isSDCARD", isSDCARD);
			  // Send section name to download details activity
			  intent.putExtra("Section_name", section_name);
			  intent.putExtra("package_code", section_code);
			  Log.v("offlineviewresultactivity SECTION NAME onback", ""+section_code);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Used for the automatic sync from onCreate. It does the same work as the sync button's
	 * logged-in branch but does not check the network itself, because onCreate has already done
	 * so. It needs testid to be set and the chosen test helper to exist, which holds only after
	 * onCreate has run.
	 */
	public void syncStart(){
				SharedPreferences mPref = getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE),0);
				String USER_ID=mPref.getString(getResources().getString(R.string.Pref_stuID_Key), "");
		// If no student is logged in, a dialog offers the login screen and the stored flag stays
		// unchanged.
		if(USER_ID.length()==0){
			final AlertDialog alertDialog = new AlertDialog.Builder(OfflineViewResultActivity.this).create();
		    alertDialog.setMessage("Please login first before sync your test result");
		    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 dialog.cancel();
					 Intent intent = new Intent(OfflineViewResultActivity.this,LoginContainer.class);
						intent.putExtra("frag_id", 8);
						startActivity(intent);
				}
			});
		    
		    alertDialog.show();
		}else{
		
		Date d = new Date();
		String date = DateFormat.getDateFormat(getApplicationContext()).format(d).toString();
		Cursor c;
		 if(FragmentUtils.getSdCardState()){
			 myHelperSD.open();
			 c=myHelperSD.getTest(testid);
		 }else{
			 myHelper.open();
			 c=myHelper.getTest(testid);
		 }
		
		try {
		// Both an empty cursor and a filled one reach the finally block, so the cursor is closed
		// in every case.
		if(c.getCount()>0){
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			stu_id=c.getString(c.getColumnIndex("stu_id"));
			System.err.println("Student ID who gave the test:"+stu_id);
			c.moveToNext();
		}
		}
		}
		finally
		{
			c.close();
		}
	 // SD changes starts
		 if(FragmentUtils.getSdCardState()){
			 // The stored flag becomes "yes" here, so the next onCreate for this test will not
			 // start an automatic sync again.
			 myHelperSD.updateSync(testid,"yes",date);  
		 }else
			myHelper.updateSync(testid,"yes",date);
		// SD Changes ends
		
	   
	   
		Intent syncIntent=new Intent(OfflineViewResultActivity.this, SyncResultWithoutGivenTestIdActivity.class);
		syncIntent.putExtra(TAG_STU_ID, StudentInfo.getUSER_ID());
		syncIntent.putExtra(TAG_TEST_ID, testid);
		syncIntent.putExtra("isSDCARD", isSDCARD);
		// Its RESULT_OK comes back through onActivityResult with SYNC_REQUEST.
		startActivityForResult(syncIntent, SYNC_REQUEST);
		}

}
	
}
