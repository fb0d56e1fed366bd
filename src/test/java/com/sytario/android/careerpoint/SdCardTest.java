/*
 * Robolectric tests that drive the container's SD-card menu item against a card directory the test
 * builds itself. setUp mounts storage, creates that directory and fixes the device id. placeCard
 * then fills it with the key file, the two databases and one test's data, and only then does a
 * test build any screen. Every check reads the latest dialog or toast, so a test's steps must run
 * in the order the app shows its dialogs. SD mode is set through static FragmentUtils calls, which
 * is why tearDown resets it.
 */
package com.sytario.android.careerpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sytario.android.careerpoint.activity.DownloadsDetailsActivity;
import com.sytario.android.careerpoint.activity.EduwizardsContainer;
import com.sytario.android.careerpoint.activity.OfflineInstructionScreen;
import com.sytario.android.careerpoint.activity.SplashScreenActivity;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelperSD;
import com.sytario.android.utils.FragmentUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The SD-card item of the container: the licence check, the activation dialogs, SD mode behind them. */
@RunWith(RobolectricTestRunner.class)
public class SdCardTest {

	/** The key the test's own CD.key file holds (a line of Base64 text, as the card's key file has). */
	private static final String[] KEY = { "TSTA", "TSTB", "TSTC", "TSTD" };
	/**
	 * Set as the shadow telephony device id in setUp; the offline dialog must show it and the SMS
	 * body must end with it.
	 */
	private static final String DEVICE_ID = "356938035643809";

	private Context context;
	/**
	 * The directory FragmentUtils reports as the SD-card path; placeCard writes the card's files
	 * here, and the last test reads the card's tests database back from it.
	 */
	private File card;

	@Before
	public void setUp() throws Exception {
		// Starts the stub service before any activity is built, so the screens' service calls have
		// something to answer them.
		TestSupport.stub();
		// Puts a logged-in student into preferences and StudentInfo, so the container opens as it
		// does for a signed-in user.
		TestSupport.loginAs("1001", "asha");
		context = RuntimeEnvironment.getApplication();
		// Mounted is the default for every test; noCardOrNoKeyFileMeansNoPackage unmounts storage
		// itself to cover the missing-card case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		card = new File(FragmentUtils.getSdcardPath(context));
		card.mkdirs();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	@After
	public void tearDown() {
		// SD mode is switched through a static call, so it is turned off after each test;
		// otherwise an activation or a forced SD mode could carry into the next test.
		FragmentUtils.setSDCardState(false);
	}

	/**
	 * First the card directory exists but holds no CD.key, because placeCard is not called; then
	 * storage is unmounted. Both cases must give the same no-package message.
	 */
	@Test
	public void noCardOrNoKeyFileMeansNoPackage() {
		clickSdCard(container());
		assertEquals("You haven't purchased any SD Card package yet.", latestMessage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		clickSdCard(container());
		assertEquals("You haven't purchased any SD Card package yet.", latestMessage());
	}

	@Test
	public void keyDialogRefusesEmptyAndUnknownKeys() throws Exception {
		placeCard();
		clickSdCard(container());
		AlertDialog keyDialog = ShadowAlertDialog.getLatestAlertDialog();
		keyDialog.findViewById(R.id.activate_btn).performClick();
		// The empty check answers at once with a toast, so the toast is read directly here.
		assertEquals("Please enter the Key", ShadowToast.getTextOfLatestToast());

		type(keyDialog, "WXYZ", "WXYZ", "WXYZ", "WXYZ");
		keyDialog.findViewById(R.id.activate_btn).performClick();
		// The unknown-key toast is awaited rather than read at once, and the dialog must still be
		// open for another try.
		awaitToast("Your Key is Invalid. Please retry.");
		assertTrue(keyDialog.isShowing());
	}

	@Test
	public void onlineActivationIsRefusedAndTheCardStaysLocked() throws Exception {
		placeCard();
		EduwizardsContainer container = container();
		enterCardKey(container);
		AlertDialog verified = ShadowAlertDialog.getLatestAlertDialog();
		verified.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final String refusal = "The licence server could not activate this SD Card. Please contact Customer Care.";
		awaitMessage(refusal);
		assertFalse(FragmentUtils.getSdCardState());
		assertNull(shadowOf(container).getNextStartedActivity());

		// Later, from a new container: the key is known but the card has no authKey, so it asks the server again.
		ShadowAlertDialog.reset();
		EduwizardsContainer again = container();
		clickSdCard(again);
		awaitMessage(refusal);
		assertFalse(FragmentUtils.getSdCardState());
		assertNull(shadowOf(again).getNextStartedActivity());
		DatabaseHandler keys = new DatabaseHandler(context).open();
		// SD7 is the package placeCard put on the card; its auth key must still be empty after
		// both refusals.
		assertEquals("", keys.getPacKageAuthKey("SD7"));
		keys.close();
	}

	@Test
	public void offlineActivationBySmsRefusesEmptyAndWrongKeys() throws Exception {
		placeCard();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the matched key leads to the SMS route instead of the online
		// one.
		shadowOf(cm).setActiveNetworkInfo(null);
		EduwizardsContainer container = container();
		enterCardKey(container);

		AlertDialog smsDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your device id is: " + DEVICE_ID,
				((TextView) smsDialog.findViewById(R.id.deviceId_txtView)).getText().toString());
		smsDialog.findViewById(R.id.send_sms_btn).performClick();
		// The SMS text is the prefix, the four typed parts joined by dashes, and then the device
		// id: TSTA, TSTB, TSTC and TSTD give "EDUWIZ APP TSTA-TSTB-TSTC-TSTD 356938035643809".
		assertEquals("EDUWIZ APP TSTA-TSTB-TSTC-TSTD " + DEVICE_ID,
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		// Sending the SMS opens a further dialog, where the activation key is typed.
		AlertDialog activation = ShadowAlertDialog.getLatestAlertDialog();
		activation.findViewById(R.id.activate_btn_sms).performClick();
		assertEquals("Please provide Activation Key", ShadowToast.getTextOfLatestToast());
		type(activation, "WRNG", "WRNG", "WRNG", "WRNG");
		activation.findViewById(R.id.activate_btn_sms).performClick();
		assertEquals("Invalid key. Please try again", ShadowToast.getTextOfLatestToast());
		// A wrong activation key must neither switch SD mode on nor start a screen.
		assertFalse(FragmentUtils.getSdCardState());
		assertNull(shadowOf(container).getNextStartedActivity());
	}

	@Test
	public void sdModeListsTheCardsPackagesTestsAndInstructions() throws Exception {
		placeCard();
		FragmentUtils.setSDCardState(true);

		// The intent an accepted activation sends.
		Intent sdMode = new Intent(context, EduwizardsContainer.class).putExtra("frag_id", 2).putExtra("isSDCARD", true);
		EduwizardsContainer container = Robolectric.buildActivity(EduwizardsContainer.class, sdMode).setup().get();
		// Runs the work the activity posted to the main looper, so the lists are filled before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SD CARD", ((TextView) container.findViewById(R.id.container_title_tv)).getText().toString());
		// Card Physics is the package name placeCard inserted for SD7 in the card's packages
		// database.
		assertEquals("Card Physics", ((TextView) container.findViewById(R.id.textView11)).getText().toString());
		container.findViewById(R.id.downloads_ImageView11).performClick();
		Intent details = shadowOf(container).getNextStartedActivity();
		// The details list must be started with the SD flag carried on.
		assertTrue(details.getBooleanExtra("isSDCARD", false));

		DownloadsDetailsActivity list = Robolectric.buildActivity(DownloadsDetailsActivity.class, details).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Card Kinematics", ((TextView) list.findViewById(R.id.downloads_details_txtview_11)).getText().toString());
		list.findViewById(R.id.downloads_details_imgview_11).performClick();
		Intent start = shadowOf(list).getNextStartedActivity();
		// The instruction screen is started with test id 901 under the extra named c.
		assertEquals("901", start.getStringExtra("c"));

		OfflineInstructionScreen instructions = Robolectric.buildActivity(OfflineInstructionScreen.class, start).setup().get();
		String html = shadowOf((WebView) instructions.findViewById(R.id.webview_data)).getLastLoadData().data;
		// Both parts come from the jsonData.xdata file placeCard wrote: its test_time of 25 and
		// its instruction text. The HTML is passed as the failure message so it is printed when
		// the check fails.
		assertTrue(html, html.contains("<li>Time(minutes):25</li>") && html.contains("Read the card's test."));
	}

	@Test
	public void sdModeAfterTheAppRestartsStillListsTheCard() throws Exception {
		placeCard();
		TestDBHelper copy = new TestDBHelperSD(context).open();
		// Sets test 901 in the SD copy of the tests database to status c with 0 time left (the
		// argument order the last test's asserts show) before any screen opens.
		copy.updateTest("901", "c", "0");
		copy.close();
		// Runs AsyncTasks on real background threads, so the task that the test's click starts can
		// finish while await idles the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		// A restarted app has SD mode off again while the screens it restores still say isSDCARD.
		FragmentUtils.setSDCardState(false);
		Intent sdMode = new Intent(context, EduwizardsContainer.class).putExtra("frag_id", 2).putExtra("isSDCARD", true);
		EduwizardsContainer container = Robolectric.buildActivity(EduwizardsContainer.class, sdMode).setup().get();
		assertEquals("Card Physics", ((TextView) container.findViewById(R.id.textView11)).getText().toString());
		container.findViewById(R.id.downloads_ImageView11).performClick();
		final DownloadsDetailsActivity list = Robolectric.buildActivity(DownloadsDetailsActivity.class,
				shadowOf(container).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.downloads_details_imgview_11).performClick();
		// The next activity is started only after that background work, so the test polls for it
		// instead of reading it at once.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(list).peekNextStartedActivity() != null;
			}
		});
		assertEquals("901", shadowOf(list).getNextStartedActivity().getStringExtra("testid"));
		// Closes the latest dialog the screens left showing before the test ends.
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void cardGetsTheSdModeProgressBackWhenTheContainerCloses() throws Exception {
		placeCard();
		TestDBHelper copy = new TestDBHelperSD(context).open();
		copy.updateTest("901", "p", "600");
		copy.close();
		// A plain container, built and destroyed with no extras, is all it takes to bring about
		// the copy back.
		Robolectric.buildActivity(EduwizardsContainer.class).setup().destroy();

		// Opened on the card's own file, as in placeCard, not on the SD copy.
		TestDBHelper onCard = new TestDBHelper(context, new File(card, TestDBHelper.DATABASE_NAME).getPath()) {};
		Cursor test = onCard.open().getTest("901");
		test.moveToFirst();
		assertEquals("p", test.getString(test.getColumnIndex("status")));
		// The card must now hold what was set on the copy: status p and 600 time left.
		assertEquals("600", test.getString(test.getColumnIndex("time_left")));
		test.close();
		onCard.close();
	}

	/** The card as its maker prepares it: CD.key, the packages and tests databases, the test's file. */
	private void placeCard() throws Exception {
		FileWriter keyFile = new FileWriter(new File(card, "CD.key"));
		// One line: the dashed key, Base64 without line breaks, then a newline; enterCardKey types
		// the same four parts into the dialog.
		keyFile.write(Base64.encodeToString("TSTA-TSTB-TSTC-TSTD".getBytes(), Base64.NO_WRAP) + "\n");
		keyFile.close();
		PackageDbHelper packages = new PackageDbHelper(context, new File(card, PackageDbHelper.DATABASE_NAME).getPath()) {};
		packages.open();
		// SD7 is the package whose name the container shows and whose auth key the online test
		// looks up.
		packages.insertPackage("SD7", "Card Physics", "physics.png", "CPCTP");
		packages.close();
		TestDBHelper tests = new TestDBHelper(context, new File(card, TestDBHelper.DATABASE_NAME).getPath()) {};
		tests.open();
		tests.insertTest("901", "Card Kinematics", "", "", "1500", "Card Physics", "Physics");
		tests.close();
		// The test's data goes under DownloadedTestsList/careerpoint/<test id> on the card, which
		// is where the instruction screen found it in
		// sdModeListsTheCardsPackagesTestsAndInstructions.
		File testDir = new File(card, "DownloadedTestsList/careerpoint/901");
		testDir.mkdirs();
		FileWriter json = new FileWriter(new File(testDir, "jsonData.xdata"));
		json.write("{\"test_id\":\"901\",\"test_name\":\"Card Kinematics\",\"test_instruction\":{\"number_of_question\":\"1\","
				+ "\"test_time\":\"25\",\"instruction\":\"<p>Read the card's test.</p>\"},\"questions\":[]}");
		json.close();
		// Runs the splash screen after the files exist, as a start with the card already inserted;
		// every test calls placeCard before building a container.
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
	}

	private EduwizardsContainer container() {
		// A container in its ordinary start, frag_id 0 without isSDCARD, built through setup so
		// its menu can be clicked at once.
		Intent intent = new Intent(context, EduwizardsContainer.class).putExtra("frag_id", 0);
		return Robolectric.buildActivity(EduwizardsContainer.class, intent).setup().get();
	}

	/** The SD-card item of the slide menu. */
	private void clickSdCard(Activity container) {
		container.findViewById(R.id.menu_sdCard).performClick();
	}

	/** Opens the key dialog from the SD-card item and enters the key the card's CD.key holds. */
	private void enterCardKey(EduwizardsContainer container) throws Exception {
		clickSdCard(container);
		AlertDialog keyDialog = ShadowAlertDialog.getLatestAlertDialog();
		type(keyDialog, KEY);
		keyDialog.findViewById(R.id.activate_btn).performClick();
		// Returns only once the match toast has shown, so the next dialog (online or SMS) is the
		// latest one when the caller reads it.
		awaitToast("Key Matched !!");
	}

	/**
	 * Fills the four key boxes in order; fewer than four parts throw
	 * ArrayIndexOutOfBoundsException, and extra parts are ignored.
	 */
	private static void type(AlertDialog dialog, String... parts) {
		int[] boxes = { R.id.key_box1, R.id.key_box2, R.id.key_box3, R.id.key_box4 };
		for (int i = 0; i < 4; i++) {
			((EditText) dialog.findViewById(boxes[i])).setText(parts[i]);
		}
	}

	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no dialog has been shown yet; otherwise the message as a String, so
		// awaitMessage can compare it with equals.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void awaitToast(final String text) throws Exception {
		// Polls through TestSupport.await, because the toast may come only after an answer that a
		// later looper pass handles.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void awaitMessage(final String text) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(latestMessage());
			}
		});
	}
}
