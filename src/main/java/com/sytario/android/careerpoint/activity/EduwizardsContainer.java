/*
 * Hosts one content fragment chosen by the "frag_id" intent extra inside a sliding side menu, and
 * handles the menu's navigation and the unlock flow for packages stored on an SD card. onCreate
 * reads the extras, adds the first fragment and builds the menu; onClick then either swaps the
 * fragment in place through replaceFragment or restarts this activity with a new frag_id and
 * finishes. The SD card flow runs from onClick through isSdcardAuthenticated, the key dialogs,
 * ReadDataFromKeysFile and onAppAuthenticationResponceMethod, all sharing mDialog, dbhandler and
 * the CD.key file on the card. A screen-dim wake lock is held while the activity is in front.
 */
package com.sytario.android.careerpoint.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHelper;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelperSD;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.fragments.BookmarkEndlessPagination;
import com.sytario.android.careerpoint.fragments.DashBoardFragment;
import com.sytario.android.careerpoint.fragments.InviteFriendsFragment;
import com.sytario.android.careerpoint.fragments.MyProfileFragment;
import com.sytario.android.careerpoint.fragments.ReportsFragment;
import com.sytario.android.careerpoint.services.AppAuthenticationMethods;
import com.sytario.android.careerpoint.services.GetTotalCompletedTestForAllPackackages;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.JsonUtils;
import com.sytario.android.utils.SdCardUtils;
import com.sytario.android.utils.StudentInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class EduwizardsContainer extends FragmentActivity implements View.OnClickListener, MyProfileFragment.OnSignUpSuccessfull {
	
	/**
	 * Values of the "frag_id" extra that onCreate switches on. MY_BOOKMARK_FRAGMENT is 10, the
	 * same as the default onCreate uses when no frag_id is given, so an intent without that extra
	 * opens the bookmarks screen. LOGIN_FRAGMENT is only passed on to LoginContainer, and
	 * LOGIN_ACTIVITY shares the value 0 with MY_PROFILE_FRAGMENT.
	 */
	private static final int MY_PROFILE_FRAGMENT = 0, PACKAGES_FRAGMENT = 1, DOWNLOADS_FRAGMENT = 2, MY_TESTS_FRAGMENT = 3, DASHBOARD_FRAGMENT = 4,
			NEWS_FRAGMENT = 5, REPORTS_FRAGMENT = 6, INVITE_FRIENDS_FRAGMENT = 7, LOGIN_FRAGMENT = 8,
			LOGIN_ACTIVITY = 0,MY_BOOKMARK_FRAGMENT=10,RANK_PREDICTION=11;
	/**
	 * The key-entry or instructions dialog currently on screen. Each dialog method overwrites it,
	 * so dismiss() always closes the most recently built one.
	 */
	private AlertDialog mDialog;

	
	/**
	 * DownloadsActivity must implement this interface. onCreate checks for it before keeping the
	 * fragment in listener.
	 */
	public interface OnClickSDCardsButton {
		public void onClickSDCardsButton();
	}

	OnClickSDCardsButton listener;
	
	
	ImageView menuBtn,homeBtn;
	RelativeLayout fragReciever;
	TextView titleTV;
	/**
	 * Static, so it keeps the last frag_id read by any instance of this activity.
	 */
	static int fragId;
	/**
	 * Student id from shared preferences. The empty string means nobody is logged in, which
	 * controls the menu entries and the home button.
	 */
	String USER_ID;
	SharedPreferences mPref;
	SharedPreferences.Editor editor;
	SlidingMenu menu;
	int previousActivity;
	/*Menu Slide Buttons*/
	RelativeLayout menu_dashboardBtn,menu_packagesBtn,menu_myProfileBtn,menu_myTestsBtn,menu_reportsBtn,menu_newsBtn,menu_downloadsBtn,menu_inviteBtn,menu_logoutBtn,menu_bookmarkBtn;
	DatabaseHelper dbHelper;
	DatabaseHandler dbhandler;
	private RelativeLayout menu_sdCard;
	protected PowerManager.WakeLock mWakeLock;
	/**
	 * Fragment_name is replaced in onCreate by the "Activity_name" extra, which may be null, and
	 * onBackPressed uses it to choose where to go.
	 */
	String aDataRow = "",aBuffer = "",Fragment_name="nandni";
	private AppAuthenticationMethods appAuthenticationMethods;
	TestDBHelper myHelper;
	/**
	 * Test names filled by loadTests or loadSyncedTests. The menu only uses whether the list is
	 * empty.
	 */
	ArrayList<String> packages=new ArrayList<String>();
	String packageid_code,section_name;
	String section_Act;
	Button sdCardBtn;
	/**
	 * Package ids passed in by the caller for the dashboard. This is null when the
	 * "package_id_list" extra is missing.
	 */
	ArrayList<String>dashboardPackagesIdList=new ArrayList<String>();
	/**
	 * Package ids from the completed-tests response, rebuilt on every response in
	 * onDataResponseFromService.
	 */
	ArrayList<String>completedPackageID=new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.container_layout);
		appAuthenticationMethods = new AppAuthenticationMethods();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		// The wake lock keeps the screen on (dimmed) while tests are shown.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		// Held only while the screen is in front: onPause releases it and onResume takes it again.
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
		
		// Lets the activity show over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		// Get previous invoking activity detail
		previousActivity = getIntent().getIntExtra("previous_activity", 111);
		// getStringArrayListExtra returns null when the extra is absent. Only the
		// DASHBOARD_FRAGMENT case uses this list.
		dashboardPackagesIdList=getIntent().getStringArrayListExtra("package_id_list");
		mPref=getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), 0);
		USER_ID=mPref.getString(getResources().getString(R.string.Pref_stuID_Key), "");
		// This single editor is reused by the logout handler to clear the stored student id.
		editor=mPref.edit();
		
		dbHelper = new DatabaseHelper(this);
		dbhandler = new DatabaseHandler(this);
		
		/*SD Card Button*/
		sdCardBtn = (Button)findViewById(R.id.downloads_sdcard_btn);
		sdCardBtn.setOnClickListener(this);
		// The title-bar SD card button starts hidden, and the menu handlers below keep it hidden.
		sdCardBtn.setVisibility(View.GONE);
		
		
		
		/*MenuBtn Initialization*/
		menuBtn=(ImageView)findViewById(R.id.container_menu_btn);		
		menuBtn.setOnClickListener(this);		
		StudentInfo.setCount(2);
		
		/*HomeBtn Initialization*/
		homeBtn=(ImageView)findViewById(R.id.container_home_btn);		
		homeBtn.setOnClickListener(this);
		homeBtn.setVisibility(View.VISIBLE);
		
		titleTV = (TextView)findViewById(R.id.container_title_tv);
		
		fragReciever=(RelativeLayout)findViewById(R.id.container_recviever_layout);
		// Any value without a matching case adds no fragment, leaving the container empty under
		// the menu.
		fragId = getIntent().getIntExtra("frag_id", 10);
		section_Act= getIntent().getStringExtra("flag_section");
		packageid_code= getIntent().getStringExtra("package_code");
		section_name=getIntent().getStringExtra("Section_name");
		Fragment_name=getIntent().getStringExtra("Activity_name");
		Fragment frag;
		/*Check the fragId and open corresponding fragment*/
		switch(fragId){
		case MY_PROFILE_FRAGMENT:
				 frag = new MyProfileFragment();
				OpenFragment(R.id.container_recviever_layout, MY_PROFILE_FRAGMENT, frag);
				titleTV.setText("MY PROFILE");
				FragmentUtils.setNewOpeningFragment(frag);
				break;
		case PACKAGES_FRAGMENT:
				frag = new PackagesActivity();
				OpenFragment(R.id.container_recviever_layout, PACKAGES_FRAGMENT, frag);
				titleTV.setText("PACKAGES");
				FragmentUtils.setNewOpeningFragment(frag);
				break;
		case DOWNLOADS_FRAGMENT:
				
				Fragment_name="MyTests";
				// The downloads screen is opened only when the caller marks a section with "yes"
				// or asks for the SD card view. Otherwise control goes to Subjectlayeroffline with
				// "MyTests" so a subject can be chosen first.
				if(((section_Act!=null) && (section_Act.equalsIgnoreCase("yes"))) || getIntent().getBooleanExtra("isSDCARD", false))
				{
					 frag = new DownloadsActivity();
					if (!(frag instanceof OnClickSDCardsButton)) {
			            throw new ClassCastException(frag.toString()
			                  + " must implemenet MyListFragment.OnItemSelectedListener");
			        }
			       
			        // The fragment is kept as the listener for the SD card button.
			        listener = (OnClickSDCardsButton) frag;
			        boolean isSdCard=getIntent().getBooleanExtra("isSDCARD", false);
			        OpenFragment(R.id.container_recviever_layout, DOWNLOADS_FRAGMENT, frag);
					titleTV.setText("MY TESTS");
					// The bundle is attached after the add has been committed. commit() only
					// schedules the transaction, so the arguments are in place before the fragment
					// is created.
					Bundle sdBundle=new Bundle();
					if(isSdCard){
						titleTV.setText("SD CARD");
						sdBundle.putBoolean("isSDCARD", true); 
						sdBundle.putString("Activity_name", "MyTests"); 
					}else{
						Log.v("package_code", "-->"+packageid_code);
						if(packageid_code!=null){
							// Three known package codes replace the generic title with a subject
							// name. Any other code keeps "MY TESTS".
							if(packageid_code.equalsIgnoreCase("CPCTP")){
								titleTV.setText("PHYSICS");
							}else if(packageid_code.equalsIgnoreCase("CPCTC")){
								titleTV.setText("CHEMISTRY");
							}else if(packageid_code.equalsIgnoreCase("CPCTM")){
								titleTV.setText("MATHEMATICS");
							}
							
						}
						sdBundle.putBoolean("isSDCARD", false);
						sdBundle.putString("Activity_name", "MyTests"); 
						sdBundle.putString("Section_name", section_name); 
						sdBundle.putString("package_code", packageid_code);  
						
						Log.v("EDUCONTAINER- DOWNLOADS_FRAGMENT", "Section_name - "+section_name);
					}
					 
					// Arguments tell the fragment whether to list SD card content or the
					// downloaded tests of one package and section.
					frag.setArguments(sdBundle);
					
					
					FragmentUtils.setNewOpeningFragment(frag);
				}else{
					
					 Intent intent =new Intent(EduwizardsContainer.this, Subjectlayeroffline.class);
					intent.putExtra("Activity_name", Fragment_name);
					startActivity(intent);
					finish();
				}
			
				break;
		case MY_TESTS_FRAGMENT:
				
				Fragment_name="MyDownloads";
				 Bundle sdBundle=new Bundle();
				// As in the downloads case, a missing or non-"yes" section flag sends the user to
				// SubjectLayerActivity to pick a subject, and this instance finishes.
				if((section_Act!=null)&&(section_Act.equalsIgnoreCase("yes")))
				{
					frag = new MyTestsActivity();
					
					// Container-level add. The first fragment is never replaced here, only later
					// through replaceFragment.
					OpenFragment(R.id.container_recviever_layout, 0, frag);
					titleTV.setText("MY DOWNLOADS");
					sdBundle.putString("package_code", packageid_code);  
					Log.v("package_code", "-->"+packageid_code);
					if(packageid_code!=null){
						if(packageid_code.equalsIgnoreCase("CPCTP")){
							titleTV.setText("PHYSICS");
						}else if(packageid_code.equalsIgnoreCase("CPCTC")){
							titleTV.setText("CHEMISTRY");
						}else if(packageid_code.equalsIgnoreCase("CPCTM")){
							titleTV.setText("MATHEMATICS");
						}
					}
					sdBundle.putString("Activity_name", Fragment_name);
					sdBundle.putString("Section_name", section_name);
					Log.v("EDUCONTAINER- MY_TESTS_FRAGMENT", "packageid_code  - "+packageid_code);
					frag.setArguments(sdBundle);
					FragmentUtils.setNewOpeningFragment(frag);
				}else{
					
					 Intent intent =new Intent(EduwizardsContainer.this, SubjectLayerActivity.class);
					intent.putExtra("Activity_name", Fragment_name);
					startActivity(intent);
					finish();
					
					
				}
				break;
			
		case DASHBOARD_FRAGMENT:
				
				// Gets the id list from the intent as it is, possibly null.
				frag = new DashBoardFragment(dashboardPackagesIdList);
				OpenFragment(R.id.container_recviever_layout, DASHBOARD_FRAGMENT, frag);
				titleTV.setText("DASHBOARD");
				FragmentUtils.setNewOpeningFragment(frag);
				break;
			
		case NEWS_FRAGMENT:
				// The news pager has a search mode only when "isSearched" is present and true. A
				// missing extra or false both give the plain news list.
				if (getIntent().hasExtra("isSearched")) {
					
					boolean isSearched = getIntent().getBooleanExtra("isSearched", false);
					if (isSearched) {
						frag = new NewsViewPagerActivity(isSearched);
						titleTV.setText("SEARCHED NEWS");
					} else {
						frag = new NewsViewPagerActivity();
						titleTV.setText("NEWS");
					}
				} else {
					frag = new NewsViewPagerActivity();
					titleTV.setText("NEWS");
				}
				OpenFragment(R.id.container_recviever_layout, NEWS_FRAGMENT, frag);
				FragmentUtils.setNewOpeningFragment(frag);
				break;
			
		case REPORTS_FRAGMENT:
			frag = new ReportsFragment();
			OpenFragment(R.id.container_recviever_layout, REPORTS_FRAGMENT, frag);
			titleTV.setText("REPORTS");
			FragmentUtils.setNewOpeningFragment(frag);
			break;
		
		case INVITE_FRIENDS_FRAGMENT:
			frag = new InviteFriendsFragment();
			OpenFragment(R.id.container_recviever_layout, INVITE_FRIENDS_FRAGMENT, frag);
			titleTV.setText("INVITE YOUR FRIENDS");
			FragmentUtils.setNewOpeningFragment(frag);
			break;
		case MY_BOOKMARK_FRAGMENT:
			
			frag=new BookmarkEndlessPagination();
			OpenFragment(R.id.container_recviever_layout, MY_BOOKMARK_FRAGMENT, frag);
			titleTV.setText("MY BOOKMARKS");
			FragmentUtils.setNewOpeningFragment(frag);
			break;
		}
		// Built after the fragment so the menu wraps content that already holds the fragment.
		initializeSlideMenu();
	}
	
	
	
	/*This method is to initialize menu slider*/
	private void initializeSlideMenu(){
		// Inflates the menu layout and wires every entry to this activity's onClick, which tells
		// entries apart by view identity.
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.container_menu, null, true);
		menu_dashboardBtn=(RelativeLayout)v.findViewById(R.id.menu_dashboard);
		menu_packagesBtn=(RelativeLayout)v.findViewById(R.id.menu_packages);
		menu_myProfileBtn=(RelativeLayout)v.findViewById(R.id.menu_myprofile);
		menu_myTestsBtn=(RelativeLayout)v.findViewById(R.id.menu_tests);
		menu_reportsBtn=(RelativeLayout)v.findViewById(R.id.menu_reports);
		menu_downloadsBtn=(RelativeLayout)v.findViewById(R.id.menu_downloads);
		menu_newsBtn=(RelativeLayout)v.findViewById(R.id.menu_news);
		menu_inviteBtn=(RelativeLayout)v.findViewById(R.id.menu_invite);
		menu_logoutBtn=(RelativeLayout)v.findViewById(R.id.menu_logout);
		menu_sdCard=(RelativeLayout)v.findViewById(R.id.menu_sdCard);
		menu_bookmarkBtn=(RelativeLayout)v.findViewById(R.id.menu_bookmark);
		
		
		menu_dashboardBtn.setOnClickListener(this);
		menu_packagesBtn.setOnClickListener(this);
		menu_myProfileBtn.setOnClickListener(this);
		menu_myTestsBtn.setOnClickListener(this);		
		menu_reportsBtn.setOnClickListener(this);			
		menu_downloadsBtn.setOnClickListener(this);
		menu_newsBtn.setOnClickListener(this);
		menu_inviteBtn.setOnClickListener(this);
		menu_logoutBtn.setOnClickListener(this);
		menu_sdCard.setOnClickListener(this);
		menu_bookmarkBtn.setOnClickListener(this);
		
		// Logged-out users see only downloads, news and invite. Logged-in users also get
		// dashboard, profile, tests, bookmarks and logout. Packages, reports and SD card are
		// hidden in both cases, though their handlers remain in onClick.
		if(USER_ID.equals(""))
		{
			/*If User not Login means student_id not exist then slide menu option  not to show the loginAcivity oprions*/
			menu_dashboardBtn.setVisibility(View.GONE);
			menu_packagesBtn.setVisibility(View.GONE);
			menu_myProfileBtn.setVisibility(View.GONE);
			menu_myTestsBtn.setVisibility(View.GONE);
			menu_reportsBtn.setVisibility(View.GONE);
			menu_downloadsBtn.setVisibility(View.VISIBLE);
			menu_newsBtn.setVisibility(View.VISIBLE);
			menu_inviteBtn.setVisibility(View.VISIBLE);
			menu_logoutBtn.setVisibility(View.GONE);
			menu_sdCard.setVisibility(View.GONE);	
			menu_bookmarkBtn.setVisibility(View.GONE);
			
		}else {
			menu_dashboardBtn.setVisibility(View.VISIBLE);
			menu_packagesBtn.setVisibility(View.GONE);
			menu_myProfileBtn.setVisibility(View.VISIBLE);
			menu_myTestsBtn.setVisibility(View.VISIBLE);
			menu_reportsBtn.setVisibility(View.GONE);
			menu_downloadsBtn.setVisibility(View.VISIBLE);
			menu_newsBtn.setVisibility(View.VISIBLE);
			menu_inviteBtn.setVisibility(View.VISIBLE);
			menu_logoutBtn.setVisibility(View.VISIBLE);
			menu_sdCard.setVisibility(View.GONE);	
			menu_bookmarkBtn.setVisibility(View.VISIBLE);
		}
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height=display.getHeight();
		
		// Entry sizes and margins are scaled from values designed for an 800x480 reference screen
		// to the actual display size.
		FragmentUtils.setHeight_WidthLinear(134, 134,800,480, width,height,false,
				menu_dashboardBtn,menu_packagesBtn,menu_myProfileBtn,menu_myTestsBtn,menu_reportsBtn,
				menu_downloadsBtn,menu_newsBtn,menu_inviteBtn,menu_logoutBtn,menu_sdCard,menu_bookmarkBtn);
		
		FragmentUtils.setMarginsLinear(10, 13, 0, 0,800,480, width, height,
				menu_dashboardBtn,menu_packagesBtn,menu_myProfileBtn,menu_myTestsBtn,menu_reportsBtn,
				menu_downloadsBtn,menu_newsBtn,menu_inviteBtn,menu_logoutBtn,menu_sdCard,menu_bookmarkBtn);
		
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// SlidingMenu's behind offset is how much of the content stays visible when the menu is
		// open. For example, a width of 720 gives 720*67/100 = 482 pixels of content still
		// showing.
		int slidermenuwidth=width*67/100;
		menu.setBehindOffset(slidermenuwidth);
		
		//Set the TouchModeAbove
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);		
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		
		//Set The menu View
		menu.setMenu(v);	
		
		
	}

	/*
	 * This method is responsable to change the Fragments.
	 * */
	private void OpenFragment(int container_id, int fragment_id,
			Fragment fragment) 
	{
		// Adds the fragment without removing anything, and records it in FragmentUtils so
		// replaceFragment can later remove it.
		FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
		ft.add(container_id,fragment);
		ft.commit();
		FragmentUtils.setNewOpeningFragment(fragment);
			
	}

	
	/*
	 * This method is responsable to replace the Fragments according to slider menu selection.
	 * */
	private void replaceFragment(int container_id, int fragment_id,
			Fragment fragment) 
	{		
		// Removes whatever fragment FragmentUtils last recorded as open. Every path that shows a
		// fragment must record it, or the old one stays stacked under the new one.
		Fragment OpendFragment=FragmentUtils.getOpenedFragment();
		FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
		ft1.remove(OpendFragment);
		ft1.commit();
		
		// The add goes in a second transaction, committed after the removal, so both run in that
		// order.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(container_id, fragment);
		ft.commit();	
		
		// Recording the new fragment last makes it the one the next replaceFragment removes.
		FragmentUtils.setNewOpeningFragment(fragment);
	}

	@Override
	public void onClick(View v) {
		// The checks run in sequence against the clicked view. Entries either swap the fragment in
		// place (profile, reports, invite, bookmarks, and dashboard after its request returns) or
		// relaunch this activity with another frag_id and finish.
		if(v==menuBtn)
		{
			menu.toggle();
		}
		
		if(v==homeBtn)
		{
			// With no stored student id, home leads to the login screen and this activity
			// finishes. Otherwise EduWizardActivity opens on top while this activity stays alive.
			if(USER_ID.equals(""))
			{
				//if student not login then on home btn to replace the loginFragment
				Intent intent =new Intent(EduwizardsContainer.this, LoginContainer.class);
				intent.putExtra("frag_id", LOGIN_FRAGMENT);
				startActivity(intent);
				finish();
			}
			else
			{	//if student is login then on home btn open the EduWizardActivity
				Intent intent =new Intent(EduwizardsContainer.this, EduWizardActivity.class);
				startActivity(intent);
			}				
			
		}
		//side menu btn------------------------------------------------------------------------------
		if(v==menu_dashboardBtn)
		{
			menu.toggle();
			sdCardBtn.setVisibility(View.GONE);
			
			// This click only starts the completed-tests request for the student. The dashboard is
			// shown from onDataResponseFromService once completed package ids arrive.
			GetTotalCompletedTestForAllPackackages getCompletedTest = new GetTotalCompletedTestForAllPackackages();
			getCompletedTest.init(EduwizardsContainer.this, EduwizardsContainer.this,USER_ID);
			
		}
		
		if(v==menu_packagesBtn)
		{
			menu.toggle();
			Intent intent=new Intent(EduwizardsContainer.this,EduwizardsContainer.class);
			intent.putExtra("frag_id", PACKAGES_FRAGMENT);
			startActivity(intent);
			finish();
		}
		
		if(v==menu_myProfileBtn)
		{
			sdCardBtn.setVisibility(View.GONE);
			replaceFragment(R.id.container_recviever_layout, MY_PROFILE_FRAGMENT, new MyProfileFragment());
			titleTV.setText("MY PROFILE");
			menu.toggle();
		}
		if(v==menu_myTestsBtn)
		{
			menu.toggle();
			// My Tests is only opened with an active network connection. Otherwise an error dialog
			// appears and the current screen stays.
			ConnectivityManager connMgr = (ConnectivityManager) 
		              getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			    if (netInfo != null && netInfo.isConnected()) {
			    	//If network is available then MyTestabtn call
			    	Intent intent=new Intent(EduwizardsContainer.this,EduwizardsContainer.class);
					intent.putExtra("frag_id", MY_TESTS_FRAGMENT);
					startActivity(intent);
					finish();   
				      
			    }else {
			    	//If network is not available then dialog box come and display msg according to it
					 final AlertDialog alertDialog = new AlertDialog.Builder(EduwizardsContainer.this).create();
						String msg="Network Error !!!";
						alertDialog.setTitle("No Network");
						alertDialog.setMessage(msg);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						alertDialog.show();					
				    
				    
			    }
			
		}
		if(v==menu_reportsBtn)
		{
			
			//When any pakages is download then it uvailable in ReportsFragment,if not dowbloaded means it have to show dialog box to display msg
			sdCardBtn.setVisibility(View.GONE);
			// Reports are offered only when at least one test is flagged "yes" in the test
			// database. With none, a dialog explains when reports become available.
			packages=new ArrayList<String>();
			myHelper=new TestDBHelper(this);
			packages.clear();
			myHelper.open();
			loadSyncedTests();
			myHelper.close();
			if(packages.size()!=0){
				replaceFragment(R.id.container_recviever_layout, REPORTS_FRAGMENT, new ReportsFragment());
				titleTV.setText("REPORTS");
				menu.toggle();	
			}else{
				menu.toggle();	
				final AlertDialog alertDialog3 = new AlertDialog.Builder(EduwizardsContainer.this).create();
					alertDialog3.setMessage("Reports will be accessible after you complete downloaded test(s)");
					alertDialog3.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					alertDialog3.show();	
			}
			
		}else if(v==menu_downloadsBtn)
		{
			menu.toggle();
			// Downloads relaunch this activity only if the test database lists any test at all.
			// packages is cleared first because both loaders append to it.
			myHelper=new TestDBHelper(this);
			packages.clear();
			myHelper.open();
			loadTests();
			myHelper.close();
			if(packages.size()!=0){
				Intent intent=new Intent(EduwizardsContainer.this, EduwizardsContainer.class);
				intent.putExtra("frag_id", DOWNLOADS_FRAGMENT);
				startActivity(intent);
				finish();
			}else{
				final AlertDialog alertDialog3 = new AlertDialog.Builder(EduwizardsContainer.this).create();
					alertDialog3.setMessage("You have not downloaded any Test(s) / Package(s) yet");
					alertDialog3.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					alertDialog3.show();	
			}
			
		}
		if(v==menu_newsBtn)
		{
			menu.toggle();
			sdCardBtn.setVisibility(View.GONE);
			ConnectivityManager connMgr = (ConnectivityManager) 
		              getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			    
			    // News needs an active connection, checked the same way as My Tests.
			    if (netInfo != null && netInfo.isConnected()) {
			    	Intent intent=new Intent(EduwizardsContainer.this,EduwizardsContainer.class);
					intent.putExtra("frag_id", NEWS_FRAGMENT);
					startActivity(intent);
					finish();
				      
			    }else {
			    	//If network is not available then dialog box come and display msg according to it
					 final AlertDialog alertDialog = new AlertDialog.Builder(EduwizardsContainer.this).create();
						String msg="Network Error !!!";
						alertDialog.setTitle("No Network");
						alertDialog.setMessage(msg);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						alertDialog.show();					
				    
				    
			    }
		}
		if(v==menu_inviteBtn)
		{
			sdCardBtn.setVisibility(View.GONE);
			replaceFragment(R.id.container_recviever_layout, INVITE_FRIENDS_FRAGMENT, new InviteFriendsFragment());
			titleTV.setText("INVITE YOUR FRIENDS");
			menu.toggle();
		}		
		if(v==menu_bookmarkBtn)
		{
			sdCardBtn.setVisibility(View.GONE);
			replaceFragment(R.id.container_recviever_layout, MY_BOOKMARK_FRAGMENT, new BookmarkEndlessPagination());
			titleTV.setText("MY BOOKMARK");
			menu.toggle();
		}
		
		if(v==menu_logoutBtn)
		{
			menu.toggle();
				String msg="Do you really want to logged out?";
				String positiveBtnText="Yes";String negativeBtnText="No";
				final AlertDialog alertDialog = new AlertDialog.Builder(EduwizardsContainer.this).create();
				alertDialog.setMessage(msg);
				// Confirming logout blanks the stored student id and the in-memory USER_ID, which
				// is the logged-out state checked elsewhere, and then opens the login screen.
				alertDialog.setButton(positiveBtnText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						StudentInfo.setCount(1);
						editor.putString(getResources().getString(R.string.Pref_stuID_Key), "");
						editor.commit();
						USER_ID="";
						dialog.cancel();
						StudentInfo.setCount(0);
						Intent intent=new Intent(EduwizardsContainer.this,LoginContainer.class);
						intent.putExtra("frag_id", LOGIN_FRAGMENT);
						startActivity(intent);finish();
						
					}
				});
				
				alertDialog.setButton2(negativeBtnText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();					
					}
				});
				alertDialog.show();	

			
		}
		
		if(v==menu_sdCard){
			// If the card is present and CD.key exists, a package already in the local auth table
			// with a non-empty auth key opens the SD card view directly. An empty auth key starts
			// activation, online if a network exists, else by SMS. A package not yet in the table
			// gets the manual key dialog.
			if(FragmentUtils.getIsExternalCardAvailble(this)){
				
				
				File CDKeyFile = new File(FragmentUtils.getSdcardPath(this), "CD.key");
				if (CDKeyFile.exists())
				{
					if(isSdcardAuthenticated()){
						
						String packageId = getPackageIdFromSDcard();
						dbhandler.open();
						// Both keys are read before close. The auth key stays empty until an
						// activation stores one, and the activation key is the key recorded when
						// the manual key matched.
						String authKey = dbhandler.getPacKageAuthKey(packageId);
						String activationKey = dbhandler.getPacKageActivationKey(packageId);
						dbhandler.close();
						
						
						if (authKey.length() != 0) {
							
							FragmentUtils.setSDCardState(true);
							Intent intent = new Intent(EduwizardsContainer.this, EduwizardsContainer.class);
							intent.putExtra("frag_id", 2);
							intent.putExtra("isSDCARD", true);
							startActivity(intent);
						}else{
							//Activate it ONLINE
							if(isNetworkAvailable()){
								Log.d("IS NETWORK Availble", "ON CLICK");
								appAuthenticationMethods.init(this, this, activationKey, "onAppAuthenticationResponceMethod");			
							}else{
								showInstructionsDialog(activationKey);
							}
						}
					}else{
						//Activate it MANUALLY
						 showDialog();
					}
				}else{
					//No files found in SD CARD
					 AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this);
					 dialogAlert.setMessage("You haven't purchased any SD Card package yet.");
				       dialogAlert.setCancelable(false);
				       dialogAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				           @Override
				           public void onClick(DialogInterface dialog, int which) {
				               dialog.dismiss();
				           }
				       });
				       dialogAlert.show();
					
				}		
				
			}else {
				// No usable card: a package still counted as authenticated goes to the downloads
				// view, otherwise the not-purchased dialog is shown.
				if(!isSdcardAuthenticated()){
					AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this);
					 dialogAlert.setMessage("You haven't purchased any SD Card package yet.");
				       dialogAlert.setCancelable(false);
				       dialogAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				           @Override
				           public void onClick(DialogInterface dialog, int which) {
				               dialog.dismiss();
				           }
				       });
				       dialogAlert.show();
					
				}else {
						Intent intent = new Intent(EduwizardsContainer.this, EduwizardsContainer.class);
						intent.putExtra("frag_id", 2);
						startActivity(intent);
						intent.putExtra("isSDCARD", true);
						
						finish();
				}
				
			}
		}
		
	}
	
	/*
	 * Check for an authenticated key in existing SD_Card package...
	 * */
	private boolean isSdcardAuthenticated()
	{
		// Takes the last packages_id listed in the card's package database and looks for it,
		// ignoring case, among the ids in dbhandler's authenticated packages. Without CD.key, or
		// with no match, the result is false.
		File CDKeyFile = new File(FragmentUtils.getSdcardPath(this), "CD.key");
		if (CDKeyFile.exists()) 
		{
			PackageDbHelperSD helper = new PackageDbHelperSD(this);
			helper.open();
			String sdcardPkgID = "";
			ArrayList<String> packageIDList = new ArrayList<String>();
			Cursor sdcursor = helper.getPackageslist();
			if (sdcursor != null) 
			{
				sdcursor.moveToFirst();
				// The loop leaves the last row's id, so a card database with several packages is
				// judged by its final row only.
				while(!(sdcursor.isAfterLast())){
					sdcardPkgID = sdcursor.getString(sdcursor
							.getColumnIndex("packages_id"));
					sdcursor.moveToNext();
				}
			}
			sdcursor.close();
			helper.close();
			
			dbhandler.open();
		    Cursor cursor = dbhandler.getAuthPackages();
		    if (cursor != null) 
		    {
		      cursor.moveToFirst();
		      while (!(cursor.isAfterLast())) 
		      {
		    	  String id = cursor
					.getString(cursor.getColumnIndex("packages_id"));
		    	  if(sdcardPkgID.equalsIgnoreCase(id)){
		    		  // Returns while dbhandler and its cursor are still open.
		    		  return true; 
		    	  }
		    	  
		        cursor.moveToNext();
		      }
		      cursor.close();
		      dbhandler.close();
		      return false;
		    }
		}
		return false;
	}
	
	/*
	 * This method is to get MyTests Data from Database.
	 * */
	private void loadSyncedTests() {
		String testname;
		// Appends the name of each test whose record list is queried with "yes" to packages.
		Cursor cursor =myHelper.getTestRecordList("yes");
		int colCount=cursor.getColumnCount();
		if(cursor!=null){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				testname =cursor.getString(cursor.getColumnIndex("test_name"));
				packages.add(testname);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
	private void loadTests() {
		String testname;
		// Same as loadSyncedTests but over every test record, so any downloaded test counts.
		Cursor cursor =myHelper.getTestRecordList();
		int colCount=cursor.getColumnCount();
		if(cursor!=null){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				testname =cursor.getString(cursor.getColumnIndex("test_name"));
				packages.add(testname);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	
	public void onBackPressed() {
		// The default back handling runs first and finishes this activity. A replacement screen is
		// then chosen from Fragment_name: the two subject pickers for "MyTests" and "MyDownloads",
		// and EduWizardActivity for anything else, including null.
		super.onBackPressed();
		
		if("MyTests".equalsIgnoreCase(Fragment_name)){
			 Intent intent =new Intent(EduwizardsContainer.this, Subjectlayeroffline.class);
			intent.putExtra("Activity_name", "MyTests");
			startActivity(intent);
			finish();
		}else if("MyDownloads".equalsIgnoreCase(Fragment_name)){
			 Intent intent =new Intent(EduwizardsContainer.this, SubjectLayerActivity.class);
				intent.putExtra("Activity_name", "MyDownloads");
				startActivity(intent);
				finish();
		}else{
			
			Intent intent =new Intent(EduwizardsContainer.this, EduWizardActivity.class);
			startActivity(intent);
			finish();
		}
		
	
	}

	@Override
	public void onSignUpSuccessfull() {
		
	}
	
	/**
	 * Builds the completed package list from a JSON array response. Entries whose "Package_id" is
	 * "-" are skipped. For example, [{"Package_id":"-"},{"Package_id":"12"}] gives ["12"], while a
	 * response of only "-" entries gives an empty list and the dialog below.
	 */
	public void onDataResponseFromService(RequestData requestDataObj) {
		
		JsonUtils jsonUtilObj=new JsonUtils(requestDataObj.responseData.toString());
		JsonArray jsonArr=jsonUtilObj.getJsonArray();
		
		int arrLength=jsonArr.size();
		completedPackageID.clear();
		for (int i = 0; i < arrLength; i++) 
		{
			String packageID;
			JsonObject packageObj=jsonArr.get(i).getAsJsonObject();
			packageID=packageObj.get("Package_id").getAsString();
			if(!(packageID.equalsIgnoreCase("-"))){
				completedPackageID.add(packageID);
			}
		}
		
		if(completedPackageID.size()!=0)
		{
			// The dashboard fragment replaces the current one and gets only the ids from this
			// response.
			replaceFragment(R.id.container_recviever_layout, DASHBOARD_FRAGMENT, new DashBoardFragment(completedPackageID));
			titleTV.setText("DASHBOARD");
		}
		else
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(EduwizardsContainer.this).create();
			alertDialog.setMessage("Dashboard will be accessible after you complete any test(s).");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();	
		}
	}

	@SuppressLint("NewApi")
	public boolean checkForexternalStorage() {
		boolean mExternalStorageAvailable = false;
		 String state = Environment.getExternalStorageState();
		 if (!Environment.isExternalStorageEmulated()) 
		 {
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				  // We can read and write the media
				  mExternalStorageAvailable = true;
			} 
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			{
			     
				  // We can only read the media
			      mExternalStorageAvailable = true;
			} 
			 else {
			      
			      // Something else is wrong. It may be one of many other states, but all we need
			      //  to know is we can neither read nor write
			      mExternalStorageAvailable = false;
			}
			
		 }
		
		 return mExternalStorageAvailable;
	}
	/**
	 * Manual activation dialog. The four boxes are joined with hyphens and checked against CD.key
	 * off the main thread.
	 */
	private void showDialog(){
		// Create an alert dialog
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 View view = getLayoutInflater().inflate(R.layout.authentication_key_dialog, null);
		 builder.setView(view);
		 mDialog = builder.create();
		 mDialog.show();
		 
		 final EditText keyBox1 = (EditText)view.findViewById(R.id.key_box1);
		 final EditText keyBox2 = (EditText)view.findViewById(R.id.key_box2);;
		 final EditText keyBox3 = (EditText)view.findViewById(R.id.key_box3);;
		 final EditText keyBox4 = (EditText)view.findViewById(R.id.key_box4);
		 
		 Button activateBtn = (Button) view.findViewById(R.id.activate_btn);
		 activateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String key1 = keyBox1.getText().toString();
				String key2 = keyBox2.getText().toString();
				String key3 = keyBox3.getText().toString();
				String key4 = keyBox4.getText().toString();
				
				// The joined key always contains three hyphens, so a length above 3 means at least
				// one box has text. For example, all boxes empty give "---" (length 3) and the
				// toast. Only "A" in the first box gives "A---", which is sent for checking.
				String enteredKey = key1+"-"+key2+"-"+key3+"-"+key4;
				
				if(enteredKey.length()>3){
					ReadDataFromKeysFile readDataFromKeysFile = new ReadDataFromKeysFile();
					readDataFromKeysFile.execute(enteredKey);
				}else{
					Toast.makeText(EduwizardsContainer.this, "Please enter the Key", Toast.LENGTH_LONG).show();
				}
				
				
				
			}
		 });
		 
		 Button cancelActivationBtn = (Button) view.findViewById(R.id.activate_cancel_btn);
		 cancelActivationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * Checks the entered key against CD.key on a background thread. On a match it records the
	 * card's package as authenticated and moves on to activation.
	 */
	private class ReadDataFromKeysFile extends AsyncTask<String , String, String> {
		ProgressDialog dialog;
		String enteredKey = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable progress dialog blocks input until onPostExecute dismisses it on
			// both outcomes.
			dialog = new ProgressDialog(EduwizardsContainer.this);
			dialog.setMessage("Loading");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();	
		}

		@Override
		protected String doInBackground(String... params) {
			
			// Kept in a field so onPostExecute can store it and pass it on to activation.
			enteredKey = params[0];
			String data = authenticateKey(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			// authenticateKey returns "" when nothing matches, so any non-empty result means a
			// line of CD.key contained the key.
			if(result.length()!=0){			
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "Key Matched !!", Toast.LENGTH_LONG).show();
				dbhandler.open();
				// Stored with an empty auth key. A later SD card click then takes the activation
				// branch in onClick until an auth key is saved.
				dbhandler.insertAuthnticatedPackageId(getPackageIdFromSDcard(), enteredKey, "");
				dbhandler.close();
				if(isNetworkAvailable()){
					final AlertDialog alertDialog = new AlertDialog.Builder(EduwizardsContainer.this).create();
					String msg="Your Key is verified successfully. Click on Activate button to activate the SD Card.";
					alertDialog.setMessage(msg);
					alertDialog.setButton("Activate", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							// Online activation is sent the entered key. The response is delivered
							// to the method named here, onAppAuthenticationResponceMethod.
							appAuthenticationMethods.init(EduwizardsContainer.this, EduwizardsContainer.this, enteredKey, "onAppAuthenticationResponceMethod");
						}
					});
					mDialog.dismiss();
					alertDialog.show();
				}else{
					mDialog.dismiss();
					showInstructionsDialog(enteredKey);
				}
				
			}else{
				Toast.makeText(getApplicationContext(), "Your Key is Invalid. Please retry.", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				
			}		
			
			
		}
	}
	
	public String getId() {
		// Device id from TelephonyManager. It is shown to the user and built into both the SMS and
		// the expected SMS activation key.
		final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		final String id = telephonyManager.getDeviceId();
		return id;
	}
	
	/**
	 * Offline activation step: shows the device id and sends the key and device id by SMS. Both
	 * buttons lead to showDialogActivationBySMS with the same key.
	 */
	private void showInstructionsDialog(final String key){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.send_sms_key_dialog, null);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();
		
		TextView imeiText = (TextView) view.findViewById(R.id.deviceId_txtView);
		imeiText.setText("Your device id is: "+getId());
		
		Button sendSMSBtn = (Button) view.findViewById(R.id.send_sms_btn);
		sendSMSBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message format: EDUWIZ APP <activation key> <device id>
				String phoneNo = "5550100123";
                // Message text is "EDUWIZ APP", the key and the device id, separated by single
                // spaces.
                String msg = "EDUWIZ APP " + key+" "+getId();
		        				
				try {
                      SmsManager smsManager = SmsManager.getDefault();
                      smsManager.sendTextMessage(phoneNo, null, msg, null,null);
                      mDialog.dismiss();
                      showDialogActivationBySMS(key);
                   } catch (Exception ex) {
                      // Any sending failure leaves the instructions dialog open and shows the
                      // exception message.
                      Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                      ex.printStackTrace();
                   }
			}
		});
		
		Button alreadyHaveKeyBtn = (Button) view.findViewById(R.id.already_have_key_btn);
		alreadyHaveKeyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				showDialogActivationBySMS(key);
			}
		});
	}
	/**
	 * Checks the code the user typed against a value computed on the device from the activation
	 * key and device id. A match saves the code as the package's auth key and opens the SD card
	 * view.
	 */
	private void showDialogActivationBySMS(final String enteredkey){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.activationbysms_key_dialog, null);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();
		
		final EditText keyBox1 = (EditText)view.findViewById(R.id.key_box1);
		final EditText keyBox2 = (EditText)view.findViewById(R.id.key_box2);;
		final EditText keyBox3 = (EditText)view.findViewById(R.id.key_box3);;
		final EditText keyBox4 = (EditText)view.findViewById(R.id.key_box4);
		
		Button activate = (Button) view.findViewById(R.id.activate_btn_sms);
		activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String key1 = keyBox1.getText().toString();
				String key2 = keyBox2.getText().toString();
				String key3 = keyBox3.getText().toString();
				String key4 = keyBox4.getText().toString();
				
				// All four boxes must be non-empty. Each missing box gives the same toast.
				if(!key1.equals("")){
					if(!key2.equals("")){
						if(!key3.equals("")){
							if(!key4.equals("")){
							   
								// Expected key: Base64 applied twice to "<key>~~<device id>"
								String encodedkey = enteredkey + "~~" + getId();
								// Base64 with DEFAULT flags inserts line breaks, including a
								// trailing one. The outer encoding therefore covers a newline from
								// the inner one, and its own output can contain line breaks a
								// typed code cannot span.
								encodedkey = encriptKey(encodedkey);
								encodedkey = encriptKey(encodedkey);
								                
								String activationKey = key1+key2+key3+key4;
								
								// The typed code only has to appear somewhere in the expected
								// string. For example, boxes "ab", "cd", "ef", "gh" give
								// "abcdefgh", which passes if that substring occurs in the encoded
								// value.
								if(encodedkey.contains(activationKey)) {
									mDialog.dismiss();
									Toast.makeText(getApplicationContext(), "SD Card activated!!", Toast.LENGTH_LONG).show();
									dbhandler.open();
									dbhandler.updatePackageAuthKey(getPackageIdFromSDcard(), activationKey);
									dbhandler.close();
									FragmentUtils.setSDCardState(true);
									Intent intent = new Intent(EduwizardsContainer.this, EduwizardsContainer.class);
									// NEW_TASK is added only on this path. The other paths that
									// reopen the SD card view start it without flags.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("frag_id", 2);
									intent.putExtra("isSDCARD", true);
									startActivity(intent);
									finish();
								}else{
									Toast.makeText(getApplicationContext(), "Invalid key. Please try again", Toast.LENGTH_LONG).show();
								}
								
							}else{
								Toast.makeText(EduwizardsContainer.this , "Please provide Activation Key", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(EduwizardsContainer.this , "Please provide Activation Key", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(EduwizardsContainer.this , "Please provide Activation Key", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(EduwizardsContainer.this , "Please provide Activation Key", Toast.LENGTH_SHORT).show();
				}
				
			}
		 });
		 
		 Button cancel = (Button) view.findViewById(R.id.activate_cancel_btn_sms);
		 cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * Id of the last package row in the card's package database, or "" when the cursor has no
	 * rows. Used as the key for all auth-table reads and writes.
	 */
	private String getPackageIdFromSDcard()
	{
		PackageDbHelperSD helper = new PackageDbHelperSD(this);
		helper.open();
		Cursor cursor = helper.getPackageslist();
		String id = "";
		if (cursor != null) 
		{
		cursor.moveToFirst();
		while(!(cursor.isAfterLast()))
		{
			id = cursor.getString(cursor.getColumnIndex("packages_id"));
			cursor.moveToNext();
		}
		}
		cursor.close();
		helper.close();
		return id;
	}
	
	private String encriptKey(String key)
	{
		// Base64 of the string's bytes in the platform default charset. It is applied twice in
		// showDialogActivationBySMS.
		return Base64.encodeToString(key.getBytes(),Base64.DEFAULT);
	
	}
	
	/*
	 * Returns the decoded line of CD.key that contains the entered key, or "" if none does.
	 * */
	private String authenticateKey(String enteredKey){
		FileReader file;
		BufferedReader br;
		
		try {
			
			// Each line of CD.key is Base64-decoded as UTF-8 and checked with contains(), so a key
			// that is only part of a line still matches. The first matching line is returned
			// whole.
			file = new FileReader(FragmentUtils.getSdcardPath(this)+"/CD.key");
			br = new BufferedReader(file);
			
			while(true){
				String scan = br.readLine();
				
				if(scan == null){
        	        break;
				}else{
					byte[] data = Base64.decode(scan, Base64.DEFAULT);
					String text = "";
					try {
						text = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Returning here skips br.close(), so the reader is only closed after a full
					// scan with no match.
					if(text.contains(enteredKey)){
						return text;
					}	
				}
			}
			br.close();
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing file, a read error or no matching line all give "", which ReadDataFromKeysFile
		// treats as an invalid key.
		return "";
	}
	
	
	/**
	 * Handles the online activation response, whose "bool", "msg" and "authKey" fields must all be
	 * present. "1" stores authKey for the card's package and reopens this activity in SD card
	 * mode. "0" shows msg and closes any open key dialog. Any other value does nothing.
	 */
	public void onAppAuthenticationResponceMethod(RequestData requestDataObj)
	{
		JsonUtils jsonUtilObj = new JsonUtils(requestDataObj.responseData.toString());
		JsonObject obj = jsonUtilObj.getJsonObject();
		String bool = obj.get("bool").getAsString();
		String msg = obj.get("msg").getAsString();
		String authKey = obj.get("authKey").getAsString();
		
		if(bool.equals("1"))
		{			
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			dbhandler.open();
			dbhandler.updatePackageAuthKey(getPackageIdFromSDcard(), authKey);
			dbhandler.close();
			FragmentUtils.setSDCardState(true);
			Intent intent = new Intent(EduwizardsContainer.this, EduwizardsContainer.class);
			intent.putExtra("frag_id", 2);
			intent.putExtra("isSDCARD", true);
			startActivity(intent);
			finish();
		}
		if(bool.equals("0"))
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(EduwizardsContainer.this).create();
			alertDialog.setMessage(msg);
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			if(mDialog!=null) mDialog.dismiss();
			alertDialog.show();	
		}
	}
	
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Connected only if an active network exists and reports a connection.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	
	/**
	 * MD5 of the input as lowercase hex, or null for null input. BigInteger with signum 1 reads
	 * the digest as positive, and toString(16) drops leading zeros, so the result can be shorter
	 * than 32 characters.
	 */
	public static String md5(String input) {
		
		String md5 = null;
		
		if(null == input) return null;
		
		try {
				
			//Create MessageDigest object for MD5
			MessageDigest digest = MessageDigest.getInstance("MD5");
			
			//Update input string in message digest
			digest.update(input.getBytes(), 0, input.length());
		
			//Converts message digest value in base 16 (hex) 
			md5 = new BigInteger(1, digest.digest()).toString(16);
		
		} catch (NoSuchAlgorithmException e) {
		
			e.printStackTrace();
		
		}
		return md5;
	}



	@Override
	protected void onResume() {
		super.onResume();
		// The lock is not reference-counted, so acquiring again after onCreate still needs only
		// one release to free it.
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		// Released before pausing so the screen may dim and sleep while another activity is in
		// front.
		mWakeLock.release();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mWakeLock.release();
		super.onDestroy();
		
		// When the card and its CD.key are present, SdCardUtils.placeDatabases runs as the
		// activity is destroyed.
		if(FragmentUtils.getIsExternalCardAvailble(this)){
			
			File CDKeyFile = new File(FragmentUtils.getSdcardPath(this), "CD.key");
			if (CDKeyFile.exists())
			{
				SdCardUtils.placeDatabases(this);

			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// No request codes are handled here; results pass to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	
	
	
	
}
