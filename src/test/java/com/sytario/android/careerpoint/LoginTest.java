/*
 * Drives the real login screens under Robolectric, reading the stored student id from the app's
 * preference file and checking which activity each step starts. Tests that wait for a service
 * answer call TestSupport.stub() first and wait on a condition before asserting, because the
 * answer comes back asynchronously. Tests that only need a logged-in student call
 * TestSupport.loginAs.
 */
package com.sytario.android.careerpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.sytario.android.careerpoint.activity.EduWizardActivity;
import com.sytario.android.careerpoint.activity.EduwizardsContainer;
import com.sytario.android.careerpoint.activity.LoginContainer;
import com.sytario.android.careerpoint.activity.SplashScreenActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, logging in and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Opens the preference file named by R.string.MY_PREFRENCE in mode 0, which is
	 * Context.MODE_PRIVATE.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.MY_PREFRENCE), 0);
	}

	private Intent splashOpens() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Advances the main looper's clock by one second, so a start posted with a delay of up to
		// that long runs before the intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensLoginWithoutStudentAndHomeWithOne() {
		Intent next = splashOpens();
		assertEquals(LoginContainer.class.getName(), next.getComponent().getClassName());
		// 0 is the default, so a missing frag_id fails this check instead of passing by accident.
		assertEquals(8, next.getIntExtra("frag_id", 0));

		TestSupport.loginAs("1001", "asha");
		assertEquals(EduWizardActivity.class.getName(), splashOpens().getComponent().getClassName());
	}

	private LoginContainer typeAndLogin(String userName, String password) {
		// Builds the login container with frag_id 8, as the splash screen does, then fills both
		// fields and presses the button.
		LoginContainer login = Robolectric.buildActivity(LoginContainer.class,
				new Intent().putExtra("frag_id", 8)).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(userName);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void loginStoresStudentAndOpensHome() throws Exception {
		TestSupport.stub();
		final LoginContainer login = typeAndLogin("asha", "asha123");
		// The answer reaches the main thread after the background request, so the test waits until
		// the login activity finishes before it reads the preferences.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals("1001", prefs().getString(login.getString(R.string.Pref_stuID_Key), ""));
		assertEquals(EduWizardActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		TestSupport.stub();
		typeAndLogin("asha", "wrong");
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("Not Authenticated, either Password or email is incorrect.", ShadowToast.getTextOfLatestToast());
		// The empty default cannot be told apart from an id stored as "", so this only checks that
		// no id other than "" was stored.
		assertEquals("", prefs().getString(RuntimeEnvironment.getApplication().getString(R.string.Pref_stuID_Key), ""));
	}

	@Test
	public void emptyFieldSendsNoRequest() {
		LoginContainer login = typeAndLogin("asha", "");
		// The toast is checked at once, before any idling, so it comes from the click handler
		// itself; idling afterwards lets anything posted run before the check that nothing was
		// started.
		assertEquals("Please enter your user name and password", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logoutClearsStudentAndOpensLogin() {
		TestSupport.loginAs("1001", "asha");
		EduWizardActivity home = Robolectric.buildActivity(EduWizardActivity.class).setup().get();
		home.findViewById(R.id.home_account_btn).performClick();
		Intent toContainer = shadowOf(home).getNextStartedActivity();
		EduwizardsContainer container = Robolectric.buildActivity(EduwizardsContainer.class, toContainer).setup().get();

		container.findViewById(R.id.menu_logout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirms the logout dialog through its positive button.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The default "x" lets this pass only when the key is present and holds "", so logout
		// writes an empty id instead of removing the key.
		assertEquals("", prefs().getString(container.getString(R.string.Pref_stuID_Key), "x"));
		Intent next = shadowOf(container).getNextStartedActivity();
		assertEquals(LoginContainer.class.getName(), next.getComponent().getClassName());
		assertEquals(8, next.getIntExtra("frag_id", 0));
	}
}
