/*
 * Robolectric tests that drive the online flow from the home screen through the module and subject
 * or section screens to a student's package grid. From there they follow a package's test tiles to
 * the instruction, download, result and purchase screens. All tests share one StubServer: setUp
 * seeds given tests for student 1001 into it and then logs that student in. Helpers chain
 * activities by following the intent each one started (next), click and then drain the main looper
 * (click), and find views by their exact text (texts, shows, tile). Results that arrive
 * asynchronously are waited for with a text or dialog condition before anything is asserted.
 */
package com.sytario.android.careerpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.activity.*;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.stub.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online packages, tests, download, online results and the purchase page. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTestsTest {

	/**
	 * Exact wording of the alert shown when a test of an unpurchased package is tapped. It is
	 * compared with equals against dialogMessage(), so any change in the app's wording must be
	 * copied here.
	 */
	private static final String PURCHASE = "You have not purchased this package, do you want to purchase this package?";

	/**
	 * Shared across tests; its state and data are edited only inside blocks synchronized on it.
	 */
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		// Seeding happens before loginAs, so every screen loaded afterwards sees these given
		// tests. given skips ids that are already stored, so running it again in each test does
		// not duplicate them.
		stub = TestSupport.stub();
		// Asha's tests of package P103 (Work Energy Power): 1202 completed (one right, one wrong), 1203 in progress.
		given("1001", "1202", "4202", "c", "{\"17\":{\"answer\":\"9 J\",\"time\":\"40\"},\"18\":{\"answer\":\"50 J\",\"time\":\"25\"}}");
		given("1001", "1203", "4203", "p", "{}");
		TestSupport.loginAs("1001", "asha");
	}

	/** Stores a given test of a student, once, as an earlier start/sync request would have (ids below 5001, where the stub's own start). */
	private void given(String userId, String testId, String givenId, String status, String answers) {
		// The check and the add run under one lock, so two callers cannot both find the id missing
		// and both add it.
		synchronized (stub) {
			// Creates the array on first use. Without it, getAsJsonArray would yield null and the
			// loop below would fail.
			if (!stub.state().has("givenTests")) {
				stub.state().add("givenTests", new JsonArray());
			}
			for (JsonElement e : stub.state().getAsJsonArray("givenTests")) {
				// An existing entry with this givenId makes the call a no-op even if its other
				// fields differ. For example, calling given again with 4202 and status p leaves
				// status c in place.
				if (e.getAsJsonObject().get("given_test_id").getAsString().equals(givenId)) {
					return;
				}
			}
			JsonObject g = new JsonObject();
			g.addProperty("given_test_id", givenId);
			g.addProperty("user_id", userId);
			g.addProperty("test_id", testId);
			g.addProperty("status", status);
			// Every seeded test gets 600 as time_left and an empty current question, whatever its
			// status.
			g.addProperty("time_left", "600");
			g.addProperty("current_question", "");
			// The answers text is parsed, so it is stored as a JSON object keyed by question id
			// with answer and time, not as a string.
			g.add("answers", JsonParser.parseString(answers));
			stub.state().getAsJsonArray("givenTests").add(g);
		}
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the queue, so each call sees the next
		// started intent. It returns null when nothing was started, which makes the next line
		// throw.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The activity is rebuilt from the same intent so its extras reach it; setup runs it
		// through create, start and resume.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void click(View view) {
		view.performClick();
		// Idling runs what the click posted, such as starting an activity or showing a dialog,
		// before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The TextViews under root whose text is exactly that. */
	private static ArrayList<TextView> texts(View root, String text, ArrayList<TextView> found) {
		// Walks the tree depth-first and appends matches in tree order, so get(0) in tile is the
		// first match. Buttons match too, since they are TextViews.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			found.add((TextView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts(((ViewGroup) root).getChildAt(i), text, found);
			}
		}
		return found;
	}

	private static boolean shows(Activity activity, String text) {
		// The search starts at the activity window's decor view, so text inside dialogs, which
		// have their own windows, is not found; dialogMessage covers those.
		return !texts(activity.getWindow().getDecorView(), text, new ArrayList<TextView>()).isEmpty();
	}

	private static void awaitText(final Activity activity, final String text) throws Exception {
		// The text check is the condition handed to TestSupport.await, for content that appears
		// only after a service response.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return shows(activity, text);
			}
		});
	}

	/** The tile (image above its label) named text. */
	private static ImageView tile(Activity activity, String text) {
		// Throws IndexOutOfBoundsException if no view has the text; when several do, the first one
		// wins.
		TextView label = texts(activity.getWindow().getDecorView(), text, new ArrayList<TextView>()).get(0);
		// Relies on the image being the first child of the label's parent. Any other first child
		// makes the cast throw ClassCastException.
		return (ImageView) ((ViewGroup) label.getParent()).getChildAt(0);
	}

	private static int image(ImageView view) {
		// Returns the resource id the drawable was created from, so tests can compare tile images
		// against R.drawable values.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Home -> Online -> Chapter tests -> the subject: the container with the student's packages. */
	private static EduwizardsContainer subjectPackages(int subjectButton) {
		// Each call starts from a fresh home screen, so two calls give two independent containers,
		// which eachPackagesScreenOpensItsOwnSubjectsPackage depends on.
		EduWizardActivity home = Robolectric.buildActivity(EduWizardActivity.class).setup().get();
		click(home.findViewById(R.id.home_online_btn));
		Moduleactivity modules = next(home, Moduleactivity.class);
		click(modules.findViewById(R.id.module_chapter_btn));
		SubjectLayerActivity subjects = next(modules, SubjectLayerActivity.class);
		click(subjects.findViewById(subjectButton));
		return next(subjects, EduwizardsContainer.class);
	}

	/** The physics packages -> package P103's tests. */
	private static MyTestDetailsActivity workEnergyTests() throws Exception {
		EduwizardsContainer physics = subjectPackages(R.id.sub_phy);
		// tile() can only find a tile after it is shown, so the package list load is awaited
		// first.
		awaitText(physics, "Work Energy Power");
		click(tile(physics, "Work Energy Power"));
		MyTestDetailsActivity tests = next(physics, MyTestDetailsActivity.class);
		awaitText(tests, "Power Test");
		return tests;
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no alert exists or it has no message, so callers can
		// compare with equals without a null check.
		CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
		return message == null ? "" : message.toString();
	}

	@Test
	public void physicsListsTheStudentsPackagesTwelveAPage() throws Exception {
		EduwizardsContainer physics = subjectPackages(R.id.sub_phy);
		awaitText(physics, "Kinematics");
		ViewPager pager = (ViewPager) physics.findViewById(R.id.tests_pager);
		// The adapter counts pages of tiles, not packages.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(R.drawable.physics, image(tile(physics, "Optics")));
		assertTrue(shows(physics, "Work Energy Power"));
		assertFalse(shows(physics, "Organic Chemistry"));
		assertTrue(physics.findViewById(R.id.tests_titles).isShown());

		// Mathematics yields the under-construction alert instead of tiles, and the container is
		// not finished while the alert is up.
		EduwizardsContainer maths = subjectPackages(R.id.sub_math);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return dialogMessage().equals("Under Construction !!!! Packages will visible shortly");
			}
		});
		assertFalse(maths.isFinishing());
	}

	@Test
	public void packageTileOpensItsTestsWithTheirStatus() throws Exception {
		MyTestDetailsActivity tests = workEnergyTests();
		assertEquals("Work Energy Power", ((TextView) tests.findViewById(R.id.mytest_details_title)).getText().toString());
		// Each drawable marks a different state of a test. Test 2 is the one whose result screen
		// opens in completedTestShowsTheOnlineResultTabs.
		assertEquals(R.drawable.start_bg_download, image(tile(tests, "Work and Energy Test 1")));
		assertEquals(R.drawable.veiw_result_bg, image(tile(tests, "Work and Energy Test 2")));
		assertEquals(R.drawable.continue_bg, image(tile(tests, "Power Test")));
		assertEquals(R.drawable.start_bg_red, image(tile(tests, "Energy Conservation Test")));
		// Tests of other packages are not listed.
		assertFalse(shows(tests, "Kinematics Test 1"));
	}

	/** The test's tile -> InstructionPageActivity -> Download: the instruction screen of the stored test. */
	private static OfflineInstructionScreen download(MyTestDetailsActivity tests, String name) throws Exception {
		click(tile(tests, name));
		// Tapping a test tile finishes the tests screen; this is checked before the started intent
		// is followed.
		assertTrue(tests.isFinishing());
		final InstructionPageActivity page = next(tests, InstructionPageActivity.class);
		final Button download = (Button) page.findViewById(R.id.instruction_download_button);
		// Waits until the page has enabled the button, so the click does not race the page's own
		// load.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return download.isEnabled();
			}
		});
		click(download);
		return next(page, OfflineInstructionScreen.class);
	}

	@Test
	public void downloadStoresTheTestAndShowsItsInstruction() throws Exception {
		OfflineInstructionScreen instruction = download(workEnergyTests(), "Work and Energy Test 1");
		// Passing html as the assertion message shows the loaded page if the check fails.
		String html = shadowOf((WebView) instruction.findViewById(R.id.webview_data)).getLastLoadData().data;
		assertTrue(html, html.contains("Each question has one correct option"));

		// Stored files live under the app's files directory: one folder per test id, plus a shared
		// test list.
		File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DownloadedTestsList/careerpoint");
		assertTrue(new File(base, "1201/jsonData.xdata").isFile());
		assertTrue(new File(base, "testlist.xdata").isFile());
		TestDBHelper testDb = new TestDBHelper(instruction);
		// One row in the test table and two question rows for 1201 show the download reached both
		// databases.
		assertEquals(1, testDb.getTest("1201").getCount());
		DatabaseHandler questions = new DatabaseHandler(instruction);
		questions.open();
		assertEquals(2, questions.getContacts("1201").size());
	}

	@Test
	public void oneDownloadedTestLeavesThePackagesOtherTestsTheirWays() throws Exception {
		download(workEnergyTests(), "Work and Energy Test 1");
		// Built without an intent, this new tests screen still lists the same package's tests.
		MyTestDetailsActivity tests = Robolectric.buildActivity(MyTestDetailsActivity.class).setup().get();
		awaitText(tests, "Power and Energy Test");
		// After the download, only test 1 changes image and route: it opens the offline
		// instruction, while the others keep their earlier targets below.
		assertEquals(R.drawable.start_bg, image(tile(tests, "Work and Energy Test 1")));
		assertEquals(R.drawable.start_bg_download, image(tile(tests, "Power and Energy Test")));
		click(tile(tests, "Work and Energy Test 1"));
		next(tests, OfflineInstructionScreen.class);
		click(tile(tests, "Power and Energy Test"));
		next(tests, InstructionPageActivity.class);
		click(tile(tests, "Work and Energy Test 2"));
		next(tests, NativeScreen.class);
		click(tile(tests, "Energy Conservation Test"));
		assertEquals(PURCHASE, dialogMessage());

		// Once every test of the package is on the device, its tiles show so.
		TestDBHelper testDb = new TestDBHelper(tests).open();
		// Rows written straight into the test table for the remaining ids make every test of the
		// package count as stored on the device.
		for (String testId : new String[] { "1202", "1203", "1204", "1205" }) {
			testDb.insertTest(testId, "", "1001", "asha", "1200", "Work Energy Power", "Power");
		}
		testDb.close();
		MyTestDetailsActivity all = Robolectric.buildActivity(MyTestDetailsActivity.class).setup().get();
		awaitText(all, "Power Test");
		assertEquals(R.drawable.downloaded, image(tile(all, "Power Test")));
		assertEquals(R.drawable.downloaded, image(tile(all, "Work and Energy Test 1")));
	}

	/** Home -> Online -> the subject's section tests -> the tile at position: the container with its packages. */
	private static EduwizardsContainer sectionPackages(int subjectButton, int position) {
		EduWizardActivity home = Robolectric.buildActivity(EduWizardActivity.class).setup().get();
		click(home.findViewById(R.id.home_online_btn));
		Moduleactivity modules = next(home, Moduleactivity.class);
		// Unlike in subjectPackages, the button here is on the module screen, and it leads to a
		// sections grid.
		click(modules.findViewById(subjectButton));
		SubjectSectionLayerList sections = next(modules, SubjectSectionLayerList.class);
		((AdapterView<?>) sections.findViewById(R.id.grid)).performItemClick(null, position, position);
		return next(sections, EduwizardsContainer.class);
	}

	@Test
	public void sectionTileListsOnlyThePackagesOfItsCode() throws Exception {
		EduwizardsContainer mechanics = sectionPackages(R.id.module_physics_btn, 0);
		awaitText(mechanics, "Mechanics I Section");
		assertFalse(shows(mechanics, "Kinematics"));
		assertFalse(shows(mechanics, "Algebra Section"));

		// Beside the shipped data: Ravi's package under CCS1. No package has CCS2.
		synchronized (stub) {
			// Adds the extra package only once, detected by its id appearing anywhere in the
			// shared data, so repeated runs against the same stub do not duplicate it.
			if (!stub.data().toString().contains("\"P152\"")) {
				stub.data().getAsJsonArray("packages").add(JsonParser.parseString("{\"package_id\": \"P152\", "
						+ "\"package_name\": \"Physical Chemistry Section\", \"package_code\": \"CCS1\", \"grade_id\": \"12\", "
						+ "\"thumbnail_image_7inch\": \"http://uploads.example/packages/chemistry_P152.png\"}"));
				stub.data().getAsJsonArray("student_packages").add(JsonParser.parseString("{\"user_id\": \"1002\", "
						+ "\"package_id\": \"P152\", \"purchased_on\": \"2015-05-10\", \"expired_on\": \"2016-05-09\"}"));
			}
		}
		// Chemistry section 1 yields the under-construction alert rather than tiles, so the
		// returned container is not kept.
		sectionPackages(R.id.module_chemistry_btn, 1);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return dialogMessage().equals("Under Construction !!!! Packages will visible shortly");
			}
		});
		// After switching to student 1002, the section load shows the package linked to that user.
		TestSupport.loginAs("1002", "ravi");
		EduwizardsContainer ravis = sectionPackages(R.id.module_chemistry_btn, 0);
		awaitText(ravis, "Physical Chemistry Section");
		assertFalse(shows(ravis, "Kinematics"));
	}

	@Test
	public void completedTestShowsTheOnlineResultTabs() throws Exception {
		MyTestDetailsActivity tests = workEnergyTests();
		click(tile(tests, "Work and Energy Test 2"));
		final NativeScreen result = next(tests, NativeScreen.class);
		// Waiting for the score text ensures the online result has loaded before the labels are
		// checked.
		awaitText(result, "3 / 8");
		assertTrue(shows(result, "Correct"));

		// The tab views are children of the tab strip's first child; the second and third tabs are
		// clicked in turn.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) result.findViewById(R.id.tabs)).getChildAt(0);
		click(tabs.getChildAt(1));
		awaitText(result, "Section B");
		click(tabs.getChildAt(2));
		awaitText(result, "Q.No.");
		// 50 J is the answer to question 18 seeded in setUp, and it is marked incorrect.
		assertTrue(shows(result, "50 J"));
		assertTrue(shows(result, "incorrect"));
	}

	@Test
	public void paidTestOfUnpurchasedPackageOffersThePurchasePage() throws Exception {
		MyTestDetailsActivity tests = workEnergyTests();
		click(tile(tests, "Energy Conservation Test"));
		assertEquals(PURCHASE, dialogMessage());
		// Confirming the alert opens the purchase page. Its URL carries the package id, the
		// student id and an empty hardware code.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		WebViewActivity web = next(tests, WebViewActivity.class);
		assertEquals("http://portal.example/students/devicepayment.php?packageID=P103&hardwareCode=&stuId=1001&buy=1",
				shadowOf((WebView) web.findViewById(R.id.purchase_webview)).getLastLoadedUrl());
	}

	@Test
	public void paidPackageOpensItsPaidTestWithoutAsking() throws Exception {
		// With P103 marked paid for student 1002, the paid test shows the download image and skips
		// the prompt.
		stub.setPackagePaid("1002", "P103");
		TestSupport.loginAs("1002", "ravi");
		MyTestDetailsActivity tests = workEnergyTests();
		assertEquals(R.drawable.start_bg_download, image(tile(tests, "Energy Conservation Test")));
		click(tile(tests, "Energy Conservation Test"));
		// dialogMessage may still return an earlier alert, so this only checks that the latest one
		// is not the purchase prompt.
		assertFalse(PURCHASE.equals(dialogMessage()));
		next(tests, InstructionPageActivity.class);
	}

	@Test
	public void packagesScreenListsAllTheStudentsPackages() throws Exception {
		// frag_id 1 makes the container list all the student's packages rather than one subject's.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EduwizardsContainer.class).putExtra("frag_id", 1);
		EduwizardsContainer container = Robolectric.buildActivity(EduwizardsContainer.class, intent).setup().get();
		awaitText(container, "Organic Chemistry");
		assertTrue(shows(container, "Kinematics"));
		assertEquals(R.drawable.chemistry, image(tile(container, "Physical Chemistry")));
		assertEquals(2, ((ViewPager) container.findViewById(R.id.tests_pager)).getAdapter().getCount());
	}

	@Test
	public void anotherStudentsGivenTestHasNoResult() throws Exception {
		TestSupport.loginAs("1002", "ravi");
		// The given test id 4202 belongs to student 1001 while student 1002 is logged in, so the
		// result screen must report that there is no result.
		com.sytario.android.utils.StudentInfo.setgivenTestId("4202");
		NativeScreen result = Robolectric.buildActivity(NativeScreen.class, new Intent().putExtra("Test_ID", "1202")).setup().get();
		awaitText(result, "No result found for this test");
		assertFalse(shows(result, "Correct"));
	}

	@Test
	public void packagesScreenSaysWhenTheServiceCannotBeReached() {
		subjectPackages(R.id.sub_phy);
		((MyTestsActivity) FragmentUtils.getOpenedFragment()).onErrorServiceCallback(new RequestData(""));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Unable to reach the server. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPackagesScreenOpensItsOwnSubjectsPackage() throws Exception {
		EduwizardsContainer physics = subjectPackages(R.id.sub_phy);
		awaitText(physics, "Kinematics");
		EduwizardsContainer chemistry = subjectPackages(R.id.sub_chem);
		awaitText(chemistry, "Physical Chemistry");
		// Opening the chemistry container afterwards must not change what physics opens:
		// Kinematics still sends CPCTP and sets P101.
		click(tile(physics, "Kinematics"));
		assertEquals("CPCTP", shadowOf(physics).getNextStartedActivity().getStringExtra("package_code"));
		assertEquals("P101", DashboardActivityData.getPackageID());
	}

	@Test
	public void testsScreenKeepsItsTestsWhenTurned() throws Exception {
		EduwizardsContainer physics = subjectPackages(R.id.sub_phy);
		awaitText(physics, "Work Energy Power");
		click(tile(physics, "Work Energy Power"));
		ActivityController<MyTestDetailsActivity> tests = Robolectric.buildActivity(MyTestDetailsActivity.class,
				shadowOf(physics).getNextStartedActivity()).setup();
		awaitText(tests.get(), "Power Test");
		// recreate runs the destroy-and-create cycle of a configuration change; the list must
		// reload and its tiles must still carry the package code.
		tests.recreate();
		awaitText(tests.get(), "Power Test");
		click(tile(tests.get(), "Power Test"));
		assertEquals("CPCTP", shadowOf(tests.get()).getNextStartedActivity().getStringExtra("package_code"));
	}
}
