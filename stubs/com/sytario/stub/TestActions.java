/*
 * Builds the stub's package, test and result answers from the data file and the server state.
 * Package and test lists keep only the requesting user's student_packages rows. A test's status
 * comes from the user's last matching given test, or "n" when there is none. Result requests reply
 * with a msg object unless the given test belongs to User_Id. Paid packages are held in the state
 * as "user:package" strings.
 */
package com.sytario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The stub service's online-test actions (see StubServer): the student's packages, the tests of
 * those packages with each one's status, a test for download, and the online result of a given
 * test. Packages, tests and questions come from tests.json; statuses and results from the state's
 * "givenTests"; whether a package is paid from the state's "paidPackages".
 */
class TestActions {

	static void register(final StubServer server) {
		// The student's packages; a child_app naming a package code (CPCTP, CPS1 ...) keeps that code's,
		// one naming the app itself (school.json's child_apps) keeps them all.
		server.register("getStudentBuyTestPkgDetail", new StubServer.Action() {
			public String answer(JsonObject request) {
				String userId = ResultActions.field(request, "User_Id");
				String childApp = ResultActions.field(request, "child_app");
				// A child_app that is missing from child_apps is treated as a package code, so
				// only packages whose package_code equals it are kept; a null child_app keeps all
				// packages.
				boolean byCode = childApp != null
						&& !server.data().getAsJsonArray("child_apps").contains(new JsonPrimitive(childApp));
				JsonArray answer = new JsonArray();
				for (JsonElement element : server.data().getAsJsonArray("student_packages")) {
					JsonObject bought = element.getAsJsonObject();
					JsonObject pkg = findPackage(server, bought.get("package_id").getAsString());
					if (!bought.get("user_id").getAsString().equals(userId) || pkg == null
							|| (byCode && !pkg.get("package_code").getAsString().equals(childApp))) {
						continue;
					}
					JsonObject row = new JsonObject();
					// sno counts kept rows from 1, so skipped packages leave no gaps.
					row.addProperty("sno", String.valueOf(answer.size() + 1));
					row.addProperty("package_id", pkg.get("package_id").getAsString());
					row.addProperty("package_code", pkg.get("package_code").getAsString());
					row.addProperty("grade_id", pkg.get("grade_id").getAsString());
					row.addProperty("grade", pkg.get("package_name").getAsString());
					row.addProperty("purchased_on", bought.get("purchased_on").getAsString());
					row.addProperty("expired_on", bought.get("expired_on").getAsString());
					row.addProperty("thumbnail_image_7inch", pkg.get("thumbnail_image_7inch").getAsString());
					row.addProperty("is_purchase", isPaid(server, userId, pkg.get("package_id").getAsString()) ? "1" : "0");
					answer.add(row);
				}
				if (answer.size() == 0) {
					return message("No packages found");
				}
				return answer.toString();
			}
		});

		// The tests of the student's packages, each with the status of its latest given test.
		server.register("getBuyTestPkgDetail", new StubServer.Action() {
			public String answer(JsonObject request) {
				String userId = ResultActions.field(request, "User_Id");
				JsonArray answer = new JsonArray();
				for (JsonElement element : server.data().getAsJsonArray("tests")) {
					JsonObject test = element.getAsJsonObject();
					if (!hasPackage(server, userId, test.get("package_id").getAsString())) {
						continue;
					}
					JsonObject given = latestGivenTest(server, userId, test.get("test_id").getAsString());
					JsonObject row = new JsonObject();
					row.addProperty("package_id", test.get("package_id").getAsString());
					row.addProperty("test_id", test.get("test_id").getAsString());
					row.addProperty("test_name", test.get("test_name").getAsString());
					row.addProperty("status", given == null ? "n" : given.get("status").getAsString());
					row.addProperty("given_test_id", given == null ? "" : given.get("given_test_id").getAsString());
					row.addProperty("section_name", test.get("section_name").getAsString());
					row.addProperty("payment", test.get("payment").getAsString());
					answer.add(row);
				}
				return answer.toString();
			}
		});

		// A test as the app stores it for offline use (jsonData.xdata).
		server.register("getDownloadImagePathByTestId", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject test = ResultActions.findTest(server, ResultActions.field(request, "TestID"));
				if (test == null) {
					return message("No test found");
				}
				JsonArray questions = new JsonArray();
				JsonArray sections = new JsonArray();
				for (JsonElement element : test.getAsJsonArray("questions")) {
					JsonObject question = element.getAsJsonObject();
					String section = question.get("section").getAsString();
					JsonObject stored = new JsonObject();
					stored.addProperty("question_id", question.get("question_id").getAsString());
					stored.addProperty("section_name", section);
					stored.addProperty("question", question.get("question").getAsString());
					stored.add("options", question.get("options"));
					stored.addProperty("answer", question.get("answer").getAsString());
					questions.add(stored);
					JsonObject sectionRow = sectionRow(sections, section);
					// Section counts are stored as strings, so each question parses its section's
					// total and writes it back one higher.
					sectionRow.addProperty("total_questions",
							String.valueOf(sectionRow.get("total_questions").getAsInt() + 1));
				}
				JsonObject instruction = new JsonObject();
				instruction.addProperty("number_of_question", String.valueOf(questions.size()));
				instruction.addProperty("test_time", test.get("time").getAsString());
				instruction.add("sections", sections);
				instruction.addProperty("instruction", test.get("instruction").getAsString());
				JsonObject answer = new JsonObject();
				answer.addProperty("test_id", test.get("test_id").getAsString());
				answer.addProperty("test_name", test.get("test_name").getAsString());
				JsonObject pkg = findPackage(server, test.get("package_id").getAsString());
				answer.addProperty("package_code", pkg == null ? "" : pkg.get("package_code").getAsString());
				answer.add("test_instruction", instruction);
				answer.add("questions", questions);
				return answer.toString();
			}
		});

		server.register("getResultOverallSummary", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = usersGivenTest(server, request);
				return given == null ? message("No result found for this test")
						: ResultActions.summary(server, given).toString();
			}
		});

		server.register("getResultSectionWise", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = usersGivenTest(server, request);
				return given == null ? message("No result found for this test")
						: ResultActions.groupWise(server, given, "section").toString();
			}
		});

		server.register("getResultQuestionsWise", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = usersGivenTest(server, request);
				return given == null ? message("No result found for this test")
						: ResultActions.questionWise(server, given).toString();
			}
		});
	}

	/** Records that the student paid for the package (the billing stand-in's only way to "paid"). */
	static void setPackagePaid(StubServer server, String userId, String packageId) {
		if (!server.state().has("paidPackages")) {
			server.state().add("paidPackages", new JsonArray());
		}
		if (!isPaid(server, userId, packageId)) {
			server.state().getAsJsonArray("paidPackages").add(userId + ":" + packageId);
		}
	}

	static boolean isPaid(StubServer server, String userId, String packageId) {
		if (!server.state().has("paidPackages")) {
			return false;
		}
		for (JsonElement element : server.state().getAsJsonArray("paidPackages")) {
			if (element.getAsString().equals(userId + ":" + packageId)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject findPackage(StubServer server, String packageId) {
		for (JsonElement element : server.data().getAsJsonArray("packages")) {
			if (element.getAsJsonObject().get("package_id").getAsString().equals(packageId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** Whether the student has the package in their list. */
	static boolean hasPackage(StubServer server, String userId, String packageId) {
		for (JsonElement element : server.data().getAsJsonArray("student_packages")) {
			JsonObject bought = element.getAsJsonObject();
			if (bought.get("user_id").getAsString().equals(userId) && bought.get("package_id").getAsString().equals(packageId)) {
				return true;
			}
		}
		return false;
	}

	/** The student's last given test of that test, or null. */
	private static JsonObject latestGivenTest(StubServer server, String userId, String testId) {
		JsonObject latest = null;
		for (JsonElement element : ResultActions.givenTests(server)) {
			JsonObject given = element.getAsJsonObject();
			if (given.get("user_id").getAsString().equals(userId) && given.get("test_id").getAsString().equals(testId)) {
				// There is no break, so a later match overwrites an earlier one and the last in
				// list order wins.
				latest = given;
			}
		}
		return latest;
	}

	/** The given test the request names, when it belongs to the request's user. */
	private static JsonObject usersGivenTest(StubServer server, JsonObject request) {
		JsonObject given = ResultActions.findGivenTest(server, ResultActions.field(request, "Given_TestID"));
		if (given == null || !given.get("user_id").getAsString().equals(ResultActions.field(request, "User_Id"))) {
			return null;
		}
		return given;
	}

	private static JsonObject sectionRow(JsonArray sections, String section) {
		for (JsonElement element : sections) {
			if (element.getAsJsonObject().get("section_name").getAsString().equals(section)) {
				return element.getAsJsonObject();
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("section_name", section);
		row.addProperty("total_questions", "0");
		sections.add(row);
		return row;
	}

	private static String message(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("msg", msg);
		return answer.toString();
	}
}
