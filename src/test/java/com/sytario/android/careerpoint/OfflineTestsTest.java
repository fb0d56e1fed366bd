/*
 * Exercises the offline test flow end to end against the real activities. place() fakes a download
 * by writing the test's JSON files under the app's files folder and inserting its package, test
 * and answer rows; next() follows each started intent into a freshly built activity. Screens are
 * read back through their view trees with screen, text, image and tileLabels, and stored state is
 * checked directly through the database helpers. The main looper is paused, so tick and idle
 * decide when timers and posted work run, while background tasks run on the cached thread pool set
 * up in setUp.
 */
package com.sytario.android.careerpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytario.android.careerpoint.activity.DownloadsDetailsActivity;
import com.sytario.android.careerpoint.activity.EduWizardActivity;
import com.sytario.android.careerpoint.activity.EduwizardsContainer;
import com.sytario.android.careerpoint.activity.OfflineQuestionActivity;
import com.sytario.android.careerpoint.activity.OfflineViewResultActivity;
import com.sytario.android.careerpoint.activity.SyncResultWithoutGivenTestIdActivity;
import com.sytario.android.careerpoint.activity.TestSummaryActivity;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.stub.StubServer;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Downloaded tests taken offline, their results, sync, reports and bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTestsTest {

	/**
	 * The application context, used both by the helpers that store test data and for building
	 * intents.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Returned by TestSupport.stub(); the sync test reads its state while holding its monitor.
	 */
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = TestSupport.stub();
		// FragmentUtils keeps the SD-card mode in a static field, so it is reset here instead of
		// being left over from an earlier test.
		FragmentUtils.setSDCardState(false);
		// Every test starts logged in as user 1001; tests that need no student call loginAs again
		// with empty values.
		TestSupport.loginAs("1001", "asha");
		// The result tile's task sleeps 10 s after opening the result: give it its own threads.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
	}

	@After
	public void tearDown() {
		// Worker threads dismiss the loading dialogs 10 s later: close them now.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
	}

	/** Stores a test of stubs/data/tests.json as the download does: the files and the rows. */
	private void place(String testId, String status) throws Exception {
		// The stub's data file is read again on each call, so edits to the parsed objects never
		// carry over to the next place().
		JsonObject data = JsonParser.parseReader(new FileReader("stubs/data/tests.json")).getAsJsonObject();
		// Both lookups expect a match: a test id not in the file, or a package id not in
		// "packages", gives null, and the next get throws NullPointerException.
		JsonObject test = find(data.getAsJsonArray("tests"), "test_id", testId);
		JsonObject pkg = find(data.getAsJsonArray("packages"), "package_id", test.get("package_id").getAsString());
		JsonObject file = new JsonObject();
		file.addProperty("test_id", testId);
		file.addProperty("test_name", test.get("test_name").getAsString());
		JsonObject instruction = new JsonObject();
		JsonArray questions = new JsonArray();
		JsonArray sections = new JsonArray();
		for (JsonElement e : test.getAsJsonArray("questions")) {
			// Works on a copy, not on the parsed element; remove returns the value it takes out,
			// so add moves "section" to the key "section_name".
			JsonObject q = e.getAsJsonObject().deepCopy();
			q.add("section_name", q.remove("section"));
			questions.add(q);
			// Sections are gathered in order of first appearance; find returns null on the first
			// question of a section, which creates that section with "0".
			JsonObject section = find(sections, "section_name", q.get("section_name").getAsString());
			if (section == null) {
				section = new JsonObject();
				section.add("section_name", q.get("section_name"));
				section.addProperty("total_questions", "0");
				sections.add(section);
			}
			// The count is kept as a string, so each step parses and rewrites it: questions in
			// sections A, A, B, B give A "2" and B "2", the per-section totals the result tab
			// shows later.
			section.addProperty("total_questions", String.valueOf(section.get("total_questions").getAsInt() + 1));
		}
		// Stored as text, like the section totals.
		instruction.addProperty("number_of_question", String.valueOf(questions.size()));
		instruction.add("test_time", test.get("time"));
		instruction.add("sections", sections);
		instruction.add("instruction", test.get("instruction"));
		file.add("test_instruction", instruction);
		file.add("questions", questions);
		// Each test gets its own folder, DownloadedTestsList/careerpoint/<testId>, which holds
		// jsonData.xdata.
		File dir = new File(ctx.getFilesDir(), "DownloadedTestsList/careerpoint/" + testId);
		dir.mkdirs();
		write(new File(dir, "jsonData.xdata"), file.toString());
		File list = new File(dir.getParentFile(), "testlist.xdata");
		// The list file is read, extended and written back, so placing several tests keeps all of
		// them, and placing the same id twice lists it twice.
		JsonArray tests = list.exists() ? JsonParser.parseReader(new FileReader(list)).getAsJsonArray() : new JsonArray();
		JsonObject entry = new JsonObject();
		entry.addProperty("testid", testId);
		tests.add(entry);
		write(list, tests.toString());

		PackageDbHelper packages = new PackageDbHelper(ctx).open();
		packages.insertPackage(pkg.get("package_id").getAsString(), pkg.get("package_name").getAsString(), "",
				pkg.get("package_code").getAsString());
		packages.close();
		TestDBHelper testDb = new TestDBHelper(ctx).open();
		// The test's time is in minutes and is stored as seconds: 30 becomes "1800".
		testDb.insertTest(testId, test.get("test_name").getAsString(), "1001", "asha",
				String.valueOf(test.get("time").getAsInt() * 60), pkg.get("package_name").getAsString(),
				test.get("section_name").getAsString());
		testDb.insertInstruction(testId, test.get("instruction").getAsString());
		// Writes the status under test ("n", "p" or "c") and "600" to the test's row.
		testDb.updateTest(testId, status, "600");
		testDb.close();
		DatabaseHandler answers = new DatabaseHandler(ctx).open();
		// One answer row per question, holding the correct answer but no given answer, so a placed
		// test starts with every question unattempted unless answer() fills some in.
		for (JsonElement e : questions) {
			JsonObject q = e.getAsJsonObject();
			Contact c = new Contact();
			c.setTestId(testId);
			c.setQuestionId(q.get("question_id").getAsString());
			c.setSectionName(q.get("section_name").getAsString());
			c.setQuestion(q.get("question").getAsString());
			c.setCorrectAnswer(q.get("answer").getAsString());
			answers.addContact(c);
		}
		answers.close();
	}

	/** Stores an answer as the question screen does. */
	private void answer(String testId, String questionId, String given, String time, boolean marked) {
		// Always called here after place() has stored the question's row.
		DatabaseHandler answers = new DatabaseHandler(ctx).open();
		Contact c = new Contact();
		c.setTestId(testId);
		c.setQuestionId(questionId);
		c.setGivenAnswer(given);
		c.setTime(time);
		c.setMarkedForRevision(marked);
		answers.updateContact(c);
		answers.close();
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			// Every element must carry the key, or get returns null and getAsString throws; the
			// first match wins, and no match gives null.
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	private String row(String testId, String column) {
		TestDBHelper h = new TestDBHelper(ctx).open();
		Cursor c = h.getTest(testId);
		// The test's row must exist, because the result of moveToFirst is not checked.
		c.moveToFirst();
		String value = c.getString(c.getColumnIndex(column));
		c.close();
		h.close();
		return value;
	}

	/** Opens the activity the given one started (waiting for one started off the main thread). */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> next(final Activity from) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so the get on the next line still finds it; the
				// wait covers starts made from a worker thread.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start and resume with the started intent, and idling then runs
		// whatever those steps posted.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		// getCreatedFromResId gives the drawable's resource id, so tiles can be compared with
		// R.drawable values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** All the text on the screen, for the result tabs. */
	private static String screen(View v) {
		// Buttons are TextViews, so their labels count too; each text ends with a newline.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder s = new StringBuilder();
		// Children are visited in order, depth first, so sibling texts come out adjacent, as in
		// "Test 1\nTest 2\n"; a view that is neither text nor group adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(screen(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** Home -> offline modules -> chapter tests -> Physics: the downloaded Physics packages. */
	private Activity openDownloads() throws Exception {
		return openDownloads(R.id.sub_phy);
	}

	private Activity openDownloads(int subject) throws Exception {
		Activity home = Robolectric.buildActivity(EduWizardActivity.class).setup().get();
		// Each click starts the next screen and next() waits for that start and builds it, three
		// times on the way from home to the Physics packages.
		home.findViewById(R.id.home_offline_btn).performClick();
		Activity modules = next(home).get();
		modules.findViewById(R.id.module_chapter_btn).performClick();
		Activity subjects = next(modules).get();
		subjects.findViewById(subject).performClick();
		return next(subjects).get();
	}

	/** The tests of the first downloaded Physics package. */
	private Activity openTests() throws Exception {
		Activity container = openDownloads();
		container.findViewById(R.id.downloads_ImageView11).performClick();
		return next(container).get();
	}

	/** The first tile of the first package: Start -> instruction -> Start. */
	private ActivityController<OfflineQuestionActivity> startTest() throws Exception {
		Activity tests = openTests();
		tests.findViewById(R.id.downloads_details_imgview_11).performClick();
		Activity instruction = next(tests).get();
		instruction.findViewById(R.id.instruction_start_button).performClick();
		// Returned as a controller so that tests can pause, stop and destroy the question screen.
		return next(instruction);
	}

	/**
	 * option is a 0-based child index, so option 1 is the second button, whose id the assertions
	 * expect to be 2.
	 */
	private static void choose(Activity a, int option) {
		((RadioGroup) a.findViewById(R.id.offline_question_options)).getChildAt(option).performClick();
	}

	/**
	 * The main looper is paused, so the countdown only advances when its clock is moved forward
	 * here.
	 */
	private static void tick(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void downloadsShowPackagesOfTheSubjectAndTilesByStatus() throws Exception {
		// Four tests in mixed statuses plus 2001; the assertions below show a single package tile
		// on the Physics screen, with the second tile left invisible.
		place("1201", "n");
		place("1202", "p");
		place("1203", "c");
		place("1204", "n");
		place("2001", "n");
		Activity container = openDownloads();
		assertEquals("Work Energy Power", text(container, R.id.textView11));
		assertEquals(View.INVISIBLE, container.findViewById(R.id.downloads_ImageView12).getVisibility());

		container.findViewById(R.id.downloads_ImageView11).performClick();
		Activity tests = next(container).get();
		assertEquals("Work Energy Power", text(tests, R.id.downloads_details_title));
		// A tab per section (each followed by a divider), a page per section.
		LinearLayout tabs = (LinearLayout) tests.findViewById(R.id.downloads_detail_scroll_layout);
		assertEquals("Energy Conservation", ((TextView) tabs.getChildAt(0)).getText());
		assertEquals("Work and Energy", ((TextView) tabs.getChildAt(4)).getText());
		ViewPager pager = (ViewPager) tests.findViewById(R.id.downloads_details_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// findViewById returns the first match, the first page's first tile, which shows the start
		// image.
		assertEquals(R.drawable.start_bg, image(tests, R.id.downloads_details_imgview_11));
		// Child 4 is the third tab (tab, divider, tab, divider, tab), so the pager moves to page
		// 2.
		tabs.getChildAt(4).performClick();
		assertEquals(2, pager.getCurrentItem());
		View page = pager.getChildAt(2);
		// Checks both tile labels in order and then their images: start for the first tile and
		// continue for the second, following the statuses placed above.
		assertTrue(screen(page).contains("Work and Energy Test 1\nWork and Energy Test 2\n"));
		ImageView first = (ImageView) page.findViewById(R.id.downloads_details_imgview_11);
		ImageView second = (ImageView) page.findViewById(R.id.downloads_details_imgview_12);
		assertEquals(R.drawable.start_bg, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.continue_bg, shadowOf(second.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void startShowsInstructionThenQuestionsWithCountdown() throws Exception {
		place("1001", "n");
		Activity tests = openTests();
		tests.findViewById(R.id.downloads_details_imgview_11).performClick();
		Activity instruction = next(tests).get();
		WebView web = (WebView) instruction.findViewById(R.id.webview_data);
		// getLastLoadData holds what was passed to loadData, so the instruction is checked as the
		// HTML data given, not as rendered text.
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Each question has one correct option"));
		instruction.findViewById(R.id.instruction_start_button).performClick();
		Activity q = next(instruction).get();

		// Four questions and a 30-minute test, so the clock starts at 30:00.
		assertEquals("Question 1 of 4", text(q, R.id.offline_question_number));
		assertEquals("30:00", text(q, R.id.offline_question_timer));
		// Answers question 1, marks question 2 without answering it, answers question 3, then
		// steps back twice to check each question's saved state.
		choose(q, 1);
		q.findViewById(R.id.offline_question_next).performClick();
		q.findViewById(R.id.offline_question_mark).performClick();
		q.findViewById(R.id.offline_question_next).performClick();
		choose(q, 1);
		q.findViewById(R.id.offline_question_previous).performClick();
		assertTrue(((CheckBox) q.findViewById(R.id.offline_question_mark)).isChecked());
		// -1 is RadioGroup's value for no checked button, so question 2 kept its mark but has no
		// answer.
		assertEquals(-1, ((RadioGroup) q.findViewById(R.id.offline_question_options)).getCheckedRadioButtonId());
		q.findViewById(R.id.offline_question_previous).performClick();
		assertEquals("Question 1 of 4", text(q, R.id.offline_question_number));
		assertEquals(2, ((RadioGroup) q.findViewById(R.id.offline_question_options)).getCheckedRadioButtonId());
		tick(3);
		// mm:ss is zero-padded to a fixed width, so string order is time order: after 3 seconds
		// the clock shows about 29:57, which sorts before 29:59.
		assertTrue(text(q, R.id.offline_question_timer).compareTo("29:59") < 0);
	}

	@Test
	public void leavingKeepsAnswersTimeAndStatusThenContinueRestoresThem() throws Exception {
		place("1001", "n");
		ActivityController<OfflineQuestionActivity> qc = startTest();
		choose(qc.get(), 1);
		tick(5);
		String shown = text(qc.get(), R.id.offline_question_timer);
		assertTrue(shown.compareTo("30:00") < 0);
		// Back, then the full pause, stop and destroy, so whatever the screen saves on leaving has
		// run before the rows are read.
		qc.get().onBackPressed();
		qc.pause().stop().destroy();
		assertEquals("p", row("1001", "status"));
		int left = Integer.parseInt(row("1001", "time_left"));
		// time_left is in seconds: 1795 formats as 29:55, and that must equal the clock last
		// shown.
		assertEquals(shown, String.format("%02d:%02d", left / 60, left % 60));

		// Leaving the question screen started the tests list, where the tile now shows the
		// continue image.
		Activity tests = next(qc.get()).get();
		assertEquals(R.drawable.continue_bg, image(tests, R.id.downloads_details_imgview_11));
		tests.findViewById(R.id.downloads_details_imgview_11).performClick();
		Activity q = next(tests).get();
		assertEquals(shown, text(q, R.id.offline_question_timer));
		assertEquals(2, ((RadioGroup) q.findViewById(R.id.offline_question_options)).getCheckedRadioButtonId());
	}

	@Test
	public void submitShowsSummaryAndResultTabs() throws Exception {
		// Logged out; as syncLoggedOutAsksToLogIn shows, the result screen then asks for a login
		// instead of starting a sync.
		TestSupport.loginAs("", "");
		place("1001", "n");
		Activity q = startTest().get();
		choose(q, 1);
		// Two seconds pass on question 1 so that its recorded time is above zero, which the "Time:
		// 0 s" check below relies on.
		tick(2);
		q.findViewById(R.id.offline_question_next).performClick();
		q.findViewById(R.id.offline_question_next).performClick();
		choose(q, 1);
		q.findViewById(R.id.offline_question_next).performClick();
		choose(q, 1);
		q.findViewById(R.id.offline_question_submit).performClick();
		assertEquals("c", row("1001", "status"));

		// Submitting has already marked the row completed; Q1 is right, Q2 skipped, Q3 wrong and
		// Q4 right, giving 3 attempted, 2 correct and 1 incorrect out of 4.
		Activity summary = next(q).get();
		assertEquals("Total Questions: 4\nAttempted: 3\nNot Attempted: 1\nCorrect: 2\nIncorrect: 1",
				text(summary, R.id.test_summary_counts));
		summary.findViewById(R.id.test_summary_view_result).performClick();
		Activity result = next(summary).get();
		ViewPager pager = (ViewPager) result.findViewById(R.id.pager);
		assertTrue(screen(pager).contains("Correct: 2"));
		// Page 1 is the section view: A has questions 1 and 2 with one attempted and right, and B
		// has 3 and 4, both attempted and one right.
		pager.setCurrentItem(1);
		// Idling lets the pager build the selected page before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(pager).contains("Questions: 2  Attempted: 1  Correct: 1  Incorrect: 0"));
		assertTrue(screen(pager).contains("Questions: 2  Attempted: 2  Correct: 1  Incorrect: 1"));
		// Page 2 lists each question with its section and verdict.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		String questions = screen(pager);
		assertTrue(questions.contains("Q1 (Section A): Correct"));
		assertTrue(questions.contains("Your answer: 4 m/s  Correct answer: 4 m/s  Time: "));
		assertTrue(!questions.contains("Your answer: 4 m/s  Correct answer: 4 m/s  Time: 0 s"));
		assertTrue(questions.contains("Q2 (Section A): Not Attempted"));
		assertTrue(questions.contains("Q3 (Section B): Incorrect"));

		result.findViewById(R.id.offlineView_back_button).performClick();
		// The back button returns to a screen opened with test_id 1001.
		assertEquals("1001", next(result).get().getIntent().getStringExtra("test_id"));
	}

	/** A completed test (Q1 right, Q2 wrong, Q3 and Q4 not attempted): its tile opens the result. */
	private Activity openCompletedResult() throws Exception {
		place("1001", "c");
		answer("1001", "1", "4 m/s", "12", false);
		answer("1001", "2", "3 m", "20", false);
		Activity tests = openTests();
		// A completed test's tile shows the view-result image before it is clicked.
		assertEquals(R.drawable.veiw_result_bg, image(tests, R.id.downloads_details_imgview_11));
		tests.findViewById(R.id.downloads_details_imgview_11).performClick();
		return next(tests).get();
	}

	@Test
	public void viewResultTileOpensTheSameCounts() throws Exception {
		Activity result = openCompletedResult();
		// The extras are strings: one correct answer, and two of the four questions not attempted,
		// since only Q1 and Q2 were answered.
		assertEquals("1", result.getIntent().getStringExtra("correct_answer"));
		assertEquals("2", result.getIntent().getStringExtra("notAttempted"));
		String overall = screen(result.findViewById(R.id.pager));
		assertTrue(overall.contains("Total Questions: 4") && overall.contains("Attempted: 2")
				&& overall.contains("Correct: 1") && overall.contains("Incorrect: 1"));
	}

	@Test
	public void syncStoresAnswersThenReportsOpenTheResult() throws Exception {
		Activity result = openCompletedResult();
		// With setUp's login in place, the result screen itself starts the sync activity, which
		// next() picks up.
		final ActivityController<SyncResultWithoutGivenTestIdActivity> sync = next(result);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return sync.get().isFinishing();
			}
		});
		// RESULT_OK, with the given test id in the result intent, marks a stored sync, and the row
		// is flagged "yes".
		assertEquals(Activity.RESULT_OK, shadowOf(sync.get()).getResultCode());
		assertEquals("yes", row("1001", "isSynced"));
		String givenId = shadowOf(sync.get()).getResultIntent().getStringExtra("given_test_id");
		JsonObject given = null;
		// Reads the stub's state while holding its monitor.
		synchronized (stub) {
			given = find(stub.state().getAsJsonArray("givenTests"), "given_test_id", givenId);
		}
		assertEquals("1001", given.get("user_id").getAsString());
		assertEquals("c", given.get("status").getAsString());
		// The stub keeps answers keyed by question id, so question 2's wrong answer arrives as it
		// was sent.
		assertEquals("3 m", given.getAsJsonObject("answers").getAsJsonObject("2").get("answer").getAsString());

		// With frag_id 6 the container shows reports_list, which here holds the one synced test.
		Intent reports = new Intent(ctx, EduwizardsContainer.class).putExtra("frag_id", 6);
		Activity container = Robolectric.buildActivity(EduwizardsContainer.class, reports).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) container.findViewById(R.id.reports_list);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Activity report = next(container).get();
		// The report is opened with the caller named as ReportFragment and with the same single
		// correct answer.
		assertEquals("ReportFragment", report.getIntent().getStringExtra("PREVIOUS_ACTIVITY"));
		assertEquals("1", report.getIntent().getStringExtra("correct_answer"));
	}

	@Test
	public void syncLoggedOutAsksToLogIn() throws Exception {
		TestSupport.loginAs("", "");
		Activity result = openCompletedResult();
		// Logged out, the result screen asks for a login instead of syncing, and the row stays
		// "no".
		assertEquals("Please login first before sync your test result",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("no", row("1001", "isSynced"));
	}

	@Test
	public void bookmarksLoadMoreAtTheEnd() throws Exception {
		String[] tests = {"1001", "1002", "1003", "1201", "1202", "1203"};
		for (String t : tests) {
			// Six tests are placed in progress, and then every question of each one is marked for
			// revision.
			place(t, "p");
		}
		for (String t : tests) {
			DatabaseHandler h = new DatabaseHandler(ctx).open();
			for (Contact c : h.getContacts(t)) {
				c.setMarkedForRevision(true);
				h.updateContact(c);
			}
			h.close();
		}
		Intent intent = new Intent(ctx, EduwizardsContainer.class).putExtra("frag_id", 10);
		Activity container = Robolectric.buildActivity(EduwizardsContainer.class, intent).setup().get();
		ListView list = (ListView) container.findViewById(R.id.bookmark_list);
		// The list first shows 10 bookmarks; selecting the last item and idling loads 4 more, for
		// 14.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(((String) list.getAdapter().getItem(0)).contains("A body starts from rest"));
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(14, list.getAdapter().getCount());
	}

	@Test
	public void downloadsMenuOpensTheDownloadsSyncedOrNotAndSaysWhenNone() throws Exception {
		Intent intent = new Intent(ctx, EduwizardsContainer.class).putExtra("frag_id", 10);
		Activity container = Robolectric.buildActivity(EduwizardsContainer.class, intent).setup().get();
		container.findViewById(R.id.menu_downloads).performClick();
		// With no downloads, the menu only shows this alert.
		assertEquals("You have not downloaded any Test(s) / Package(s) yet",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		place("1001", "c");
		TestDBHelper h = new TestDBHelper(ctx).open();
		// The test is stored completed and synced before a fresh container is built and the menu
		// is pressed again.
		h.updateSync("1001", "yes", "1/1/25");
		h.close();
		container = Robolectric.buildActivity(EduwizardsContainer.class, intent).setup().get();
		container.findViewById(R.id.menu_downloads).performClick();
		// The menu then opens the container with frag_id 2.
		assertEquals(2, shadowOf(container).getNextStartedActivity().getIntExtra("frag_id", 0));
	}

	/** The package tiles (image above a label with text) under view. */
	private static ArrayList<TextView> tileLabels(View view, ArrayList<TextView> found) {
		// A tile is a non-empty TextView whose parent's first child is an ImageView; the parent
		// cast assumes every TextView under view sits in a ViewGroup.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& ((ViewGroup) view.getParent()).getChildAt(0) instanceof ImageView) {
			found.add((TextView) view);
		}
		// Keeps searching inside every group, so tiles nested at any depth are found, in view
		// order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			tileLabels(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	@Test
	public void thirteenPackagesOfASubjectEachTileOpensItsOwn() throws Exception {
		JsonObject data = JsonParser.parseReader(new FileReader("stubs/data/tests.json")).getAsJsonObject();
		PackageDbHelper packages = new PackageDbHelper(ctx).open();
		for (JsonElement e : data.getAsJsonArray("packages")) {
			JsonObject pkg = e.getAsJsonObject();
			// Only packages coded CPCTP are stored, and the test expects 13 of them in the data
			// file.
			if (pkg.get("package_code").getAsString().equals("CPCTP")) {
				packages.insertPackage(pkg.get("package_id").getAsString(), pkg.get("package_name").getAsString(), "", "CPCTP");
			}
		}
		packages.close();
		Activity container = openDownloads();
		ViewPager pager = (ViewPager) container.findViewById(R.id.downloads_pager);
		int opened = 0;
		// Walks the pager's child pages, so every page the pager holds as a view is searched.
		for (int page = 0; page < pager.getChildCount(); page++) {
			for (TextView label : tileLabels(pager.getChildAt(page), new ArrayList<TextView>())) {
				((ViewGroup) label.getParent()).getChildAt(0).performClick();
				// getNextStartedActivity takes the intent off the queue, so each click's start is
				// checked on its own.
				Intent details = shadowOf(container).getNextStartedActivity();
				assertEquals(DownloadsDetailsActivity.class.getName(), details.getComponent().getClassName());
				// The name passed on must match the label of the tile that was clicked.
				assertEquals(label.getText().toString(), details.getStringExtra("package_name"));
				opened++;
			}
		}
		assertEquals(13, opened);
	}

	@Test
	public void timeRunningOutSubmitsTheTest() throws Exception {
		place("1001", "n");
		Activity q = startTest().get();
		// 30 minutes plus 5 seconds runs the clock past zero with a margin to spare.
		tick(30 * 60 + 5);
		assertEquals("c", row("1001", "status"));
		assertEquals(TestSummaryActivity.class.getName(),
				shadowOf(q).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedSyncLeavesTheTestUnsynced() throws Exception {
		place("1001", "c");
		TestDBHelper h = new TestDBHelper(ctx).open();
		// Flagged "yes" first, so reading "no" afterwards shows that the refused sync rewrote the
		// flag.
		h.updateSync("1001", "yes", "1/1/25");
		h.close();
		// stu_id 9999 is a student the stub refuses; the activity is opened directly, without
		// going through the result screen.
		Intent intent = new Intent(ctx, SyncResultWithoutGivenTestIdActivity.class)
				.putExtra("stu_id", "9999").putExtra("testid", "1001");
		final Activity sync = Robolectric.buildActivity(SyncResultWithoutGivenTestIdActivity.class, intent).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return sync.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sync).getResultCode());
		assertEquals("no", row("1001", "isSynced"));
	}

	@Test
	public void eachSectionTabOpensItsOwnPageWhateverTheSectionSizes() throws Exception {
		// Sections of 1, 2, 1 and 1 tests: each pads to one page, so tab 3 opens page 3.
		String[] sections = {"S1", "S2", "S2", "S3", "S4"};
		TestDBHelper h = new TestDBHelper(ctx).open();
		for (int i = 0; i < sections.length; i++) {
			// Rows go straight into the test table under package "Mixed", without files or
			// answers.
			h.insertTest("t" + i, "Test " + i, "1001", "asha", "600", "Mixed", sections[i]);
		}
		h.close();
		// The details screen is built with no intent, so the package is set through
		// DashboardActivityData's static setter.
		com.sytario.android.careerpoint.activity.DashboardActivityData.setPackage_name("Mixed");
		Activity tests = Robolectric.buildActivity(DownloadsDetailsActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) tests.findViewById(R.id.downloads_detail_scroll_layout);
		tabs.getChildAt(4).performClick();
		assertEquals(2, ((ViewPager) tests.findViewById(R.id.downloads_details_pager)).getCurrentItem());
	}

	@Test
	public void eachDownloadsScreenOpensItsOwnSubjectsPackages() throws Exception {
		place("1201", "n");
		place("2001", "n");
		Activity physics = openDownloads();
		// Building a second downloads screen, for Chemistry, must not change what the first
		// screen's tile opens.
		openDownloads(R.id.sub_chem);
		physics.findViewById(R.id.downloads_ImageView11).performClick();
		Intent details = shadowOf(physics).getNextStartedActivity();
		assertEquals("Work Energy Power", details.getStringExtra("package_name"));
		// The package code is passed along with the name.
		assertEquals("CPCTP", details.getStringExtra("package_code"));
	}

	@Test
	public void testsScreenOpensWithoutTestsAndKeepsItsTilesWhenTurned() throws Exception {
		com.sytario.android.careerpoint.activity.DashboardActivityData.setPackage_name("Nothing stored");
		Activity empty = Robolectric.buildActivity(DownloadsDetailsActivity.class).setup().get();
		// A package with no stored tests gives a pager with no pages instead of a failure.
		assertEquals(0, ((ViewPager) empty.findViewById(R.id.downloads_details_pager)).getAdapter().getCount());

		place("1201", "n");
		Activity container = openDownloads();
		container.findViewById(R.id.downloads_ImageView11).performClick();
		ActivityController<Activity> tests = next(container);
		// recreate() runs the configuration-change path, and the first tile's label must survive
		// it.
		tests.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Work and Energy Test 1", text(tests.get(), R.id.downloads_details_txtview_11));
	}

	@Test
	public void resultOpensWithoutTheTestsFileOrRecordAndWhenTurned() throws Exception {
		place("1001", "c");
		// Only the question file is deleted; the rows stay, and the result still shows 4
		// questions.
		new File(ctx.getFilesDir(), "DownloadedTestsList/careerpoint/1001/jsonData.xdata").delete();
		Activity tests = openTests();
		tests.findViewById(R.id.downloads_details_imgview_11).performClick();
		Activity result = next(tests).get();
		assertTrue(screen(result.findViewById(R.id.pager)).contains("Total Questions: 4"));

		Intent unknown = new Intent(ctx, OfflineViewResultActivity.class).putExtra("testid", "404");
		// Test id 404 has no row at all; the test passes if creating and recreating the screen
		// throw nothing.
		Robolectric.buildActivity(OfflineViewResultActivity.class, unknown).setup().recreate();
	}
}
