/*
 * Runs the same picker as Moduleactivity but, by overwriting its fields at construction, titles it
 * for offline tests and sends choices to the offline picker and grid.
 */
package com.sytario.android.careerpoint.activity;

/**
 * Offline module picker: chapter tests (the subject picker) or the section tests of one subject
 * (the section grid), over the downloaded tests.
 */
public class Moduleoffline extends Moduleactivity {

	public Moduleoffline() {
		title = "OFFLINE TESTS";
		activityName = "MyTests";
		subjectPicker = Subjectlayeroffline.class;
		sectionGrid = OffLineSubjectSectionLayerList.class;
	}
}
