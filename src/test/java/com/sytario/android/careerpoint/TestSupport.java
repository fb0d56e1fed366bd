/*
 * Gathers the steps the tests repeat: starting the stub service, polling the main looper until an
 * answer shows up, and storing a logged-in student both in preferences and in StudentInfo.
 */
package com.sytario.android.careerpoint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sytario.android.utils.StudentInfo;
import com.sytario.stub.StubServer;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the stub service, waiting for its answers, a logged-in student. */
public class TestSupport {

	public static StubServer stub() throws Exception {
		return StubServer.start();
	}

	/** Runs the main looper until the condition holds (a service answer has arrived and been handled). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// A 15-second deadline that is checked after each pass, so a condition that is already
		// true returns without sleeping or timing out.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the service");
			}
			// The pause lets background threads move on between looper passes.
			Thread.sleep(20);
		}
	}

	/** Stores a logged-in student the way LoginContainer does. */
	public static void loginAs(String studentId, String userName) {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the ids are in place before any activity reads them.
		context.getSharedPreferences(context.getString(R.string.MY_PREFRENCE), 0).edit()
				.putString(context.getString(R.string.Pref_stuID_Key), studentId)
				.putString(context.getString(R.string.Pref_usrname_Key), userName).commit();
		StudentInfo.setUSER_ID(studentId);
		// Every student logged in this way gets school id 311.
		StudentInfo.setSTU_SCHOOL_ID("311");
		StudentInfo.setSTUDENT_USER_NAME(userName);
	}
}
