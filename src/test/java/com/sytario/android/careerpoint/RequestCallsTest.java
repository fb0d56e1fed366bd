/*
 * Sends each request class through its init method and WebServiceUtility to the stub, and checks
 * which Target method the answer reached and what it contained. Target appends each answer as a
 * pair of method name and response text in arrival order. next() waits until an answer beyond
 * those already read arrives, checks its method, and advances the seen counter, so each test reads
 * answers in the order its calls were made. setUp keeps a deep copy of the stub's state and
 * empties it, and tearDown writes the copy back. The helpers pick a free test from the stub's
 * fixture data and play a start, answer and submit sequence on it.
 */
package com.sytario.android.careerpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.services.*;
import com.sytario.android.careerpoint.services.test_screen.*;
import com.sytario.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each request class, sent through its init and WebServiceUtility to the stub, answers the named method. */
@RunWith(RobolectricTestRunner.class)
public class RequestCallsTest {

	/**
	 * The one student every call acts for. It is parsed to an int for the inits that take a
	 * numeric id.
	 */
	private static final String USER = "1002";

	/** Records each answer with the name of the method it reached. */
	public static class Target {
		/**
		 * Answers in arrival order. seen indexes the first one not yet read.
		 */
		final List<String[]> received = new ArrayList<String[]>();

		public void onDataResponseFromService(RequestData data) {
			// String.valueOf stores a null response as the text "null" instead of failing.
			received.add(new String[] {"onDataResponseFromService", String.valueOf(data.responseData)});
		}

		public void onResponse(RequestData data) {
			received.add(new String[] {"onResponse", String.valueOf(data.responseData)});
		}

		public void onErrorServiceCallback(RequestData data) {
			received.add(new String[] {"onErrorServiceCallback", String.valueOf(data.responseData)});
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final Target target = new Target();
	private StubServer stub;
	private JsonObject before;
	/**
	 * Number of answers already consumed by next().
	 */
	private int seen;

	/** Each test starts from an empty state (no given tests) and gives back the state other tests left. */
	@Before
	public void setUp() throws Exception {
		stub = TestSupport.stub();
		// A deep copy, so the changes the test makes to the live state leave the snapshot intact.
		before = stub.state().deepCopy();
		// The stub's own state object is emptied in place, so the stub keeps reading the same
		// object.
		replaceState(new JsonObject());
		TestSupport.loginAs(USER, "ravi");
	}

	@After
	public void tearDown() {
		// stub stays null if TestSupport.stub() threw in setUp, and then there is nothing to
		// restore.
		if (stub != null) {
			replaceState(before);
		}
	}

	private void replaceState(JsonObject state) {
		// The keys are copied first, because removing entries while iterating the live key set
		// would throw ConcurrentModificationException.
		for (String key : new ArrayList<String>(stub.state().keySet())) {
			stub.state().remove(key);
		}
		for (Map.Entry<String, JsonElement> entry : state.entrySet()) {
			stub.state().add(entry.getKey(), entry.getValue());
		}
	}

	/** Waits for the next answer, checks the method it reached and gives its text. */
	private String next(String method) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return target.received.size() > seen;
			}
		});
		String[] answer = target.received.get(seen++);
		// The response text is the assert message, so a call that reached the wrong method reports
		// what it received.
		assertEquals(answer[1], method, answer[0]);
		return answer[1];
	}

	private JSONObject nextObject(String method) throws Exception {
		return new JSONObject(next(method));
	}

	/** A free test of tests.json with at least two questions. */
	private JsonObject freeTest() {
		// The first free test ("payment" is "f") with at least two questions, because the helpers
		// answer questions 0 and 1.
		for (JsonElement element : stub.data().getAsJsonArray("tests")) {
			JsonObject test = element.getAsJsonObject();
			if ("f".equals(test.get("payment").getAsString()) && test.getAsJsonArray("questions").size() > 1) {
				return test;
			}
		}
		throw new AssertionError("tests.json has no free test");
	}

	private static JsonObject question(JsonObject test, int index) {
		return test.getAsJsonArray("questions").get(index).getAsJsonObject();
	}

	private static int qid(JsonObject test, int index) {
		return question(test, index).get("question_id").getAsInt();
	}

	/** The 1-based number of the question's correct option, or of another one. */
	private static int option(JsonObject test, int index, boolean correct) {
		JsonArray options = question(test, index).getAsJsonArray("options");
		for (int i = 0; i < options.size(); i++) {
			// Compares each option to the answer as JSON elements. With options A, B, C and answer
			// B, correct gives 2 and not correct gives 1, the first non-matching option.
			if (options.get(i).equals(question(test, index).get("answer")) == correct) {
				return i + 1;
			}
		}
		throw new AssertionError("no such option");
	}

	/** Starts the test; gives the given test id. */
	private String start(JsonObject test) throws Exception {
		// Starting answers with the new given test id and the full question list, checked against
		// the fixture.
		new InsertTestDetailsOnstartClickMethods().init(context, target, USER, "311", test.get("test_id").getAsString(),
				"n", test.get("package_id").getAsString(), "onResponse");
		JSONObject started = nextObject("onResponse");
		assertEquals(test.getAsJsonArray("questions").size(), started.getJSONArray("questions").length());
		return started.getString("Given_TestID");
	}

	/** Starts the test, answers question 1 rightly and question 2 wrongly, submits. */
	private String givenTestWithAnswers(JsonObject test) throws Exception {
		String given = start(test);
		// Question 1 gets its correct option with time 30 and names question 2 as next. Question 2
		// then gets a wrong option with time 40. Submitting must leave status "c".
		new UpdateAnswerMethods().init(context, target, given, qid(test, 0), 1, option(test, 0, true), 30, qid(test, 1), "onResponse");
		next("onResponse");
		new UpdateAnswerMethods().init(context, target, given, qid(test, 1), 1, option(test, 1, false), 40, qid(test, 0), "onResponse");
		next("onResponse");
		new SubmitTestMethods().init(context, target, given, qid(test, 0), 5, "onResponse");
		assertEquals("c", nextObject("onResponse").getString("status"));
		return given;
	}

	@Test
	public void onlineTestCallsKeepTheGivenTest() throws Exception {
		JsonObject test = freeTest();
		String given = start(test);
		new UpdateAnswerMethods().init(context, target, given, qid(test, 0), 1, option(test, 0, true), 30, qid(test, 1), "onResponse");
		JSONObject answered = nextObject("onResponse");
		// One question is attempted, and the reply carries the question named as next.
		assertEquals(1, answered.getInt("attempted"));
		assertEquals(String.valueOf(qid(test, 1)), answered.getJSONObject("question").getString("question_id"));
		new MoveToNextQuestionFromCurrentMethods().init(context, target, given, String.valueOf(qid(test, 1)), "12",
				String.valueOf(qid(test, 0)), "onResponse");
		// Moving sets current_question to the question named as target.
		assertEquals(String.valueOf(qid(test, 0)), nextObject("onResponse").getString("current_question"));
		new ResetQuestionMethods().init(context, target, given, String.valueOf(qid(test, 0)), "onResponse");
		// Resetting the only answered question brings attempted back to 0, which is why the
		// submitted test below shows 0 attempted.
		assertEquals(0, nextObject("onResponse").getInt("attempted"));
		new UpdateTimerMethods().init(context, target, given, "754", "onResponse");
		assertEquals("754", nextObject("onResponse").getString("time_left"));
		new SubmitTestMethods().init(context, target, given, qid(test, 0), 5, "onResponse");
		JSONObject submitted = nextObject("onResponse");
		assertEquals("c", submitted.getString("status"));
		assertEquals(0, submitted.getInt("attempted"));
		// a submitted test takes no more changes
		new UpdateTimerMethods().init(context, target, given, "700", "onResponse");
		// Once submitted, a timer update is refused with msgCode 2.
		assertEquals(2, nextObject("onResponse").getInt("msgCode"));
	}

	@Test
	public void resultCallsComputeFromTheStoredAnswers() throws Exception {
		JsonObject test = freeTest();
		String given = givenTestWithAnswers(test);
		new GetResultUrlMethods().init(context, target, given, "onResponse");
		// The result URL ends with the given test id.
		assertTrue(nextObject("onResponse").getString("result_url").endsWith(given));
		new GetResultOverallSummaryMethod().init(context, target, given, USER, "311", "onResponse");
		JSONObject overall = nextObject("onResponse");
		// One right and one wrong answer from givenTestWithAnswers give 1 correct and 1 incorrect.
		assertEquals(1, overall.getInt("correct"));
		assertEquals(1, overall.getInt("incorrect"));
		new GetResultSectionWiseMethod().init(context, target, given, USER, "311", "onResponse");
		assertTrue(new JSONArray(next("onResponse")).length() > 0);
		new GetResultQuestionsWiseMethod().init(context, target, given, USER, "311", "onResponse");
		assertEquals(test.getAsJsonArray("questions").size(), new JSONArray(next("onResponse")).length());
		new GetResultChapterWiseMethod().init(context, target, given, USER, "311", "onResponse");
		int correct = 0;
		int incorrect = 0;
		JSONArray chapters = new JSONArray(next("onResponse"));
		// The chapter-wise totals must add up to the same 1 correct and 1 incorrect.
		for (int i = 0; i < chapters.length(); i++) {
			correct += chapters.getJSONObject(i).getInt("correct");
			incorrect += chapters.getJSONObject(i).getInt("incorrect");
		}
		assertEquals(1, correct);
		assertEquals(1, incorrect);
		new GetResultDifficultyLevelWiseMethod().init(context, target, given, USER, "311", "onResponse");
		assertTrue(new JSONArray(next("onResponse")).length() > 0);
		new GetResultScoringSchemeMethod().init(context, target, given, USER, "311", "onResponse");
		JSONObject scheme = nextObject("onResponse");
		// marks is the sum of marks_correct and marks_wrong. Section negative marks total the
		// negation of marks_wrong: with marks_correct 4 and marks_wrong -1, marks is 3 and the
		// sections' negatives sum to 1.
		assertEquals(scheme.getInt("marks_correct") + scheme.getInt("marks_wrong"), scheme.getInt("marks"));
		new GetResultNegativeMarkingWiseMethod().init(context, target, given, USER, "311", "onResponse");
		JSONArray sections = new JSONArray(next("onResponse"));
		int negative = 0;
		for (int i = 0; i < sections.length(); i++) {
			negative += sections.getJSONObject(i).getInt("negative_marks");
		}
		assertEquals(-scheme.getInt("marks_wrong"), negative);
		// another student's result is not given
		new GetResultChapterWiseMethod().init(context, target, given, "1001", "311", "onResponse");
		// Asking for the result as student 1001 returns an empty array, because the test belongs
		// to 1002.
		assertEquals(0, new JSONArray(next("onResponse")).length());
	}

	@Test
	public void partnerStoreCallsAnswer() throws Exception {
		// The first partner package of the fixture data. Its title, durations and subjects are the
		// expected values.
		JsonObject partner = stub.data().getAsJsonArray("partnerPackages").get(0).getAsJsonObject();
		int packageId = partner.get("package_id").getAsInt();
		// Inits without a method name answer onDataResponseFromService.
		new GetPartnerPackageListsMethods().init(context, target);
		assertEquals(stub.data().getAsJsonArray("partnerPackages").size(), new JSONArray(next("onDataResponseFromService")).length());
		new GetPartnerPackageDetailMethods().init(context, target, Integer.parseInt(USER), packageId);
		assertEquals(partner.get("package_title").getAsString(),
				new JSONArray(next("onDataResponseFromService")).getJSONObject(0).getString("package_title"));
		new GetPartnerPkgContentDetailMethods().init(context, target, Integer.parseInt(USER), packageId, 1, 1);
		assertEquals(1, new JSONArray(next("onDataResponseFromService")).length());
		new GetPartnerPkgCoursesDurationDetailMethods().init(context, target, packageId);
		assertEquals(partner.getAsJsonArray("durations").size(), new JSONArray(next("onDataResponseFromService")).length());
		new GetPartnerPkgCoursesSubjectDetailMethods().init(context, target, packageId);
		assertEquals(partner.getAsJsonArray("subjects").size(), new JSONArray(next("onDataResponseFromService")).length());
	}

	@Test
	public void studentCallsAnswer() throws Exception {
		String given = start(freeTest());
		new GetStudentDetailsMethods().init(context, target, USER, "onResponse");
		assertEquals("ravi", nextObject("onResponse").getString("user_name"));
		new GetStatessListMethods().init(context, target, "onResponse");
		assertEquals(stub.data().getAsJsonArray("states").size(), new JSONArray(next("onResponse")).length());
		new GetclassesListMethods().init(context, target, "onResponse");
		assertEquals(stub.data().getAsJsonArray("classes").size(), new JSONArray(next("onResponse")).length());
		new GetFreeTestTakenByUserMethods().init(context, target, USER, "onResponse");
		// The free test started above is the first entry of the student's free tests.
		assertEquals(given, new JSONArray(next("onResponse")).getJSONObject(0).getString("given_test_id"));
		new GetBuyTestPkgDetailMethods().init(context, target, USER, "311");
		// Matched on the raw text, because the given test id sits inside the answer's nested
		// structure.
		assertTrue(next("onDataResponseFromService").contains("\"given_test_id\":\"" + given + "\""));
		// The three GetStudentBuyTestPkgDetail overloads must return the same number of packages.
		// Only the last one chooses its callback.
		new GetStudentBuyTestPkgDetail().init(context, target, USER, "311", "POINTCAREERJEE", true);
		int packages = new JSONArray(next("onDataResponseFromService")).length();
		new GetStudentBuyTestPkgDetail().init(context, target, USER, "311");
		assertEquals(packages, new JSONArray(next("onDataResponseFromService")).length());
		new GetStudentBuyTestPkgDetail().init(context, target, USER, "311", "onResponse");
		assertEquals(packages, new JSONArray(next("onResponse")).length());
		new GetUserIdByGivenTestId().init(context, target, given, "onResponse");
		assertEquals(USER, nextObject("onResponse").getString("user_id"));
		new GetUserIdByGivenTestIdMethods().init(context, target, given, "311", "onResponse");
		assertEquals(USER, nextObject("onResponse").getString("user_id"));
		new GetGCMUserRegisteredMethods().init(context, target, USER, "350000000000001", "reg-1", "onResponse");
		// Registration answers msgCode 1 and is stored under gcmRegistrations in the stub's state.
		assertEquals(1, nextObject("onResponse").getInt("msgCode"));
		assertTrue(stub.state().get("gcmRegistrations").toString().contains("reg-1"));
	}

	@Test
	public void dashboardNewsDownloadAndSyncCallsAnswer() throws Exception {
		JsonObject test = freeTest();
		String testId = test.get("test_id").getAsString();
		String packageId = test.get("package_id").getAsString();
		new GetTotalCompletedTestForDashboardMethods().init(context, target, USER, packageId, "onResponse");
		// Counts read before the sync, to compare after it.
		int completed = nextObject("onResponse").getInt("total_completed_test");
		new GetTotalRemainingTestForDashboardMethods().init(context, target, USER, packageId, "onResponse");
		int remaining = nextObject("onResponse").getInt("total_remaining_test");
		new GetNewsDetailMethods().init(context, target, "onResponse");
		assertTrue(new JSONArray(next("onResponse")).length() > 0);
		new GetDownloadImagePathByTestIdMethods().init(context, target, testId, "onResponse");
		assertEquals(test.getAsJsonArray("questions").size(), nextObject("onResponse").getJSONArray("questions").length());
		JSONArray answers = new JSONArray();
		// One answer with the correct option for question 0 and time "20".
		answers.put(new JSONObject().put("question_id", String.valueOf(qid(test, 0)))
				.put("answer", question(test, 0).get("answer").getAsString()).put("time", "20"));
		new SynAndGetResultUrlWithOutGivenTestIDOfflineMethod().init(context, target, testId, USER, answers.toString(),
				"311", packageId, "onResponse");
		// The sync creates a given test, whose id is used for the result below.
		String given = nextObject("onResponse").getString("given_test_id");
		new GetTotalCompletedTestForDashboardMethods().init(context, target, USER, packageId, "onResponse");
		// The synced test moves one test from remaining to completed.
		assertEquals(completed + 1, nextObject("onResponse").getInt("total_completed_test"));
		new GetTotalRemainingTestForDashboardMethods().init(context, target, USER, packageId, "onResponse");
		assertEquals(remaining - 1, nextObject("onResponse").getInt("total_remaining_test"));
		new GetResultOverallSummaryMethod().init(context, target, given, USER, "311", "onResponse");
		// The single synced answer is correct.
		assertEquals(1, nextObject("onResponse").getInt("correct"));
	}

	@Test
	public void unknownActionOrUnservedRequestReachesTheErrorCallback() throws Exception {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// A raw request whose action the stub does not serve reaches onErrorServiceCallback
		// instead of the named method.
		data.put("param", new JSONObject().put("action", "noSuchAction"));
		WebServiceUtility.makeCallToWebService(context, target, data, "onResponse");
		next("onErrorServiceCallback");
		// Starting a test id that is not in the data also ends in the error callback.
		new InsertTestDetailsOnstartClickMethods().init(context, target, USER, "311", "no-such-test", "n", "0", "onResponse");
		next("onErrorServiceCallback");
	}
}
