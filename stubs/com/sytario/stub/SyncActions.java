package com.sytario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The offline result sync (see StubServer): SynAndGetResultUrlWithOutGivenTestIDOffline stores a
 * test the student took offline as a completed given test with its answers, so the result actions,
 * the test list and the dashboard count it.
 * Request: Test_id, User_Id, JsonResultArr (a JSON array as text: {"question_id","answer","time"} per
 * question; "answer" empty when not attempted). Answer: {"bool":"true","msg","given_test_id","result_url"},
 * or {"bool":"false","msg"} for an unknown student or test or an unreadable answer list.
 */
class SyncActions {

	static void register(final StubServer server) {
		server.register("SynAndGetResultUrlWithOutGivenTestIDOffline", new StubServer.Action() {
			@Override
			public String answer(JsonObject request) {
				String userId = ResultActions.field(request, "User_Id");
				String testId = ResultActions.field(request, "Test_id");
				if (userId == null || StudentActions.findStudent(server, "student_id", userId) == null) {
					return refused("Unknown student");
				}
				if (ResultActions.findTest(server, testId) == null) {
					return refused("Unknown test");
				}
				JsonArray results;
				try {
					results = JsonParser.parseString(ResultActions.field(request, "JsonResultArr")).getAsJsonArray();
				} catch (RuntimeException e) {
					return refused("Unreadable result");
				}
				JsonObject given = ResultActions.addGivenTest(server, userId, testId, ResultActions.COMPLETED, "0");
				JsonObject answers = given.getAsJsonObject("answers");
				for (JsonElement element : results) {
					JsonObject result = element.getAsJsonObject();
					String answer = ResultActions.field(result, "answer");
					JsonObject stored = new JsonObject();
					if (answer != null && answer.length() > 0) {
						stored.addProperty("answer", answer);
					}
					String time = ResultActions.field(result, "time");
					stored.addProperty("time", time == null ? "0" : time);
					answers.add(ResultActions.field(result, "question_id"), stored);
				}
				String givenTestId = ResultActions.field(given, "given_test_id");
				JsonObject answer = new JsonObject();
				answer.addProperty("bool", "true");
				answer.addProperty("msg", "Result synced");
				answer.addProperty("given_test_id", givenTestId);
				answer.addProperty("result_url", ResultActions.resultUrl(givenTestId));
				return answer.toString();
			}
		});
	}

	private static String refused(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("bool", "false");
		answer.addProperty("msg", msg);
		return answer.toString();
	}
}
