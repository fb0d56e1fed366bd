/*
 * Four-button picker that opens either the chapter subject picker or a subject's section grid,
 * tagging the intent with the mode's Activity_name. The target classes, title and mode name are
 * fields so that Moduleoffline can set them in its constructor, which runs before onCreate reads
 * them.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytario.android.careerpoint.R;

/**
 * Online module picker: chapter tests (the subject picker) or the section tests of one subject
 * (the section grid).
 */
public class Moduleactivity extends Activity implements View.OnClickListener {

	Button chapterBtn, physicsBtn, chemistryBtn, mathsBtn;
	/* What this picker opens; Moduleoffline sets the offline ones. */
	String title = "ONLINE TESTS", activityName = "MyDownloads";
	Class<?> subjectPicker = SubjectLayerActivity.class, sectionGrid = SubjectSectionLayerList.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_picker);

		((TextView) findViewById(R.id.module_title)).setText(title);
		chapterBtn = (Button) findViewById(R.id.module_chapter_btn);
		physicsBtn = (Button) findViewById(R.id.module_physics_btn);
		chemistryBtn = (Button) findViewById(R.id.module_chemistry_btn);
		mathsBtn = (Button) findViewById(R.id.module_maths_btn);
		chapterBtn.setOnClickListener(this);
		physicsBtn.setOnClickListener(this);
		chemistryBtn.setOnClickListener(this);
		mathsBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Chapter tests open the subject picker with no SECTION_TYPE extra.
		if (v == chapterBtn) {
			intent = new Intent(this, subjectPicker);
		} else {
			intent = new Intent(this, sectionGrid);
			if (v == physicsBtn) {
				intent.putExtra("SECTION_TYPE", "PHYSICS");
			} else if (v == chemistryBtn) {
				intent.putExtra("SECTION_TYPE", "CHEMISTRY");
			} else {
				// Any button other than chapter, physics and chemistry is taken as maths.
				intent.putExtra("SECTION_TYPE", "MATHEMATICS");
			}
		}
		// "MyDownloads" marks online mode; Moduleoffline's "MyTests" marks offline mode.
		intent.putExtra("Activity_name", activityName);
		startActivity(intent);
		// The subject picker comes back here with a new picker.
		finish();
	}
}
