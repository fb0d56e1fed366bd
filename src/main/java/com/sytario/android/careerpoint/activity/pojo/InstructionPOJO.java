/*
 * Reads a test's instruction HTML by opening a TestDBHelper, querying it and closing it within one
 * call, so no handle stays open between calls.
 */
package com.sytario.android.careerpoint.activity.pojo;

import android.content.Context;

import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;

/**
 * The instruction of a downloaded test, as the download stored it in TestDBHelper.
 */
public class InstructionPOJO {

	/** The stored instruction HTML of the test, "" when none is stored. */
	public static String getInstructionFormDB(Context context, String testId) {
		TestDBHelper helper = new TestDBHelper(context);
		helper.open();
		String instruction = helper.getInstruction(testId);
		helper.close();
		return instruction;
	}
}
