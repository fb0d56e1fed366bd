/*
 * Gives service screens empty callbacks, so a screen that overrides neither ignores both answers
 * and failures.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;

import com.lht.cmlibrary.RequestData;

/**
 * Base of the screens that take service answers: WebServiceUtility hands the answer to
 * onDataResponseFromService, or a failure to onErrorServiceCallback; the screens override them.
 */
public class ParentActivity extends Activity {

	public void onDataResponseFromService(RequestData requestDataObj) {
	}

	public void onErrorServiceCallback(RequestData requestDataObj) {
	}
}
