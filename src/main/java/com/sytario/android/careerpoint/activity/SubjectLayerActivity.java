/*
 * Shows a chapter-test subject picker with three subject images and home and back buttons.
 * onCreate reads the stored student id and the "Activity_name" extra, then wires all the listeners
 * in SetOnCLickListmerMethod. Each subject opens EduwizardsContainer with the same extras except
 * for its package_code. Home goes to login or the main screen depending on whether a student id is
 * stored, while back and the system Back key always go to Moduleactivity.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.android.careerpoint.R;

public class SubjectLayerActivity extends Activity{

	String SectionName;
	Bundle bundleSectionType;

	String USER_ID;
	SharedPreferences mPref ;

	ImageView SubjctPhysics;
	ImageView SubjectChemistry;
	ImageView SubjectMaths;
	ImageView HomeButton;
	ImageView BackButton;
	TextView title;
	String getActivityName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.subject_layer_activity);


		SubjctPhysics = (ImageView) findViewById(R.id.sub_phy);
		SubjectChemistry = (ImageView) findViewById(R.id.sub_chem);
		title = (TextView) findViewById(R.id.textViewChapterName);
		SubjectMaths = (ImageView) findViewById(R.id.sub_math);
		HomeButton = (ImageView) findViewById(R.id.subject_homeBtn);
		BackButton = (ImageView) findViewById(R.id.subject_backBtn);
		mPref = this.getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), Context.MODE_PRIVATE);
        // An empty string means no student is logged in; only the home button's destination
        // depends on it.
        USER_ID = mPref.getString(getResources().getString(R.string.Pref_stuID_Key), "");
		bundleSectionType = new Bundle();
		// The launching Intent must carry an "Activity_name" string extra; without extras or
		// without that key, the calls below throw.
		bundleSectionType = getIntent().getExtras();
		getActivityName = bundleSectionType.getString("Activity_name");
		Log.v("SubjectLayerActivity - fragment name ", "-->"+getActivityName);
		// Both branches set the same title, so the extra only affects the log line above.
		if(getActivityName.equalsIgnoreCase("MyDownloads")){
			title.setText("CHAPTER TESTS");
		}else{
			
			title.setText("CHAPTER TESTS");
		}



		SetOnCLickListmerMethod();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity before Moduleactivity is started; both
		// branches lead to the same screen, so USER_ID does not change the result.
		super.onBackPressed();
			if ( USER_ID.equals("")) {
					Intent intent = new Intent(SubjectLayerActivity.this, Moduleactivity.class);
			        startActivity(intent);
					finish();
			
			}else {
				Intent intent = new Intent(SubjectLayerActivity.this, Moduleactivity.class);
		        startActivity(intent);
				finish();
			}
	}

	private void SetOnCLickListmerMethod() {


		SubjctPhysics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(SubjectLayerActivity.this,EduwizardsContainer.class);
	            i.putExtra("frag_id", 3);
	            i.putExtra("flag_section", "yes");
	            // Only package_code differs between the three subject listeners; frag_id,
	            // flag_section and Activity_name are shared.
	            i.putExtra("package_code", "CPCTP");
				i.putExtra("Activity_name", "MyDownloads");


	            startActivity(i);


			}
		});
		
		
		SubjectChemistry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(SubjectLayerActivity.this,EduwizardsContainer.class);
	            i.putExtra("frag_id", 3);
	            i.putExtra("flag_section", "yes");
	            i.putExtra("package_code", "CPCTC");
				i.putExtra("Activity_name", "MyDownloads");
	            startActivity(i);
			}
		});
		
		
		
		SubjectMaths.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(SubjectLayerActivity.this,EduwizardsContainer.class);
	            i.putExtra("frag_id", 3);
	            i.putExtra("flag_section", "yes");
	            i.putExtra("package_code", "CPCTM");
				i.putExtra("Activity_name", "MyDownloads");
	            startActivity(i);
			}
		});
		
		HomeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same routing rule as the splash screen: no stored id opens LoginContainer with
				// frag_id 8, otherwise EduWizardActivity. Either way, this screen finishes.
				if ( USER_ID.equals("")) {
					Intent intent = new Intent(SubjectLayerActivity.this, LoginContainer.class);
					intent.putExtra("frag_id", 8);
					startActivity(intent);
					finish();
				} else {
					
					Intent intent = new Intent(SubjectLayerActivity.this, EduWizardActivity.class);
					startActivity(intent);
					finish();
					
				}
			}
		});


		BackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches start Moduleactivity and finish, matching the system Back key.
				if ( USER_ID.equals("")) {
					Intent intent = new Intent(SubjectLayerActivity.this, Moduleactivity.class);
	                startActivity(intent);
					finish();

				}else {
					Intent intent = new Intent(SubjectLayerActivity.this, Moduleactivity.class);
	                startActivity(intent);
					finish();
				}


			}
		});
		
		
	}
		
		private void showToast() {
			 Toast toast =	Toast.makeText(SubjectLayerActivity.this, "Tests will appear Shortly !!", Toast.LENGTH_LONG);
			 
			 toast.show();
			 
		}
}
