package com.sytario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub service's given tests and results (see StubServer): the online test calls keep a given test in
 * state "givenTests"; the result calls compute from it and the test's questions in tests.json. The static
 * helpers are shared with the other areas' actions.
 */
class ResultActions {

	static final String COMPLETED = "c";
	static final String IN_PROGRESS = "p";

	static void register(final StubServer server) {
		server.register("insertTestDetailsOnstartClick", new StubServer.Action() {
			public String answer(JsonObject request) {
				String userId = field(request, "User_Id");
				JsonObject test = findTest(server, field(request, "TestID"));
				if (userId == null || test == null) {
					throw new IllegalArgumentException("no such user or test");
				}
				String testId = test.get("test_id").getAsString();
				JsonObject given = null;
				if (IN_PROGRESS.equals(field(request, "Test_status"))) {
					for (JsonElement element : givenTests(server)) {
						JsonObject candidate = element.getAsJsonObject();
						if (candidate.get("user_id").getAsString().equals(userId)
								&& candidate.get("test_id").getAsString().equals(testId)
								&& IN_PROGRESS.equals(candidate.get("status").getAsString())) {
							given = candidate;
						}
					}
				}
				if (given == null) {
					given = addGivenTest(server, userId, testId, IN_PROGRESS,
							String.valueOf(Integer.parseInt(field(test, "time")) * 60));
					JsonArray questions = test.getAsJsonArray("questions");
					if (questions.size() > 0) {
						given.addProperty("current_question", field(questions.get(0).getAsJsonObject(), "question_id"));
					}
				}
				JsonObject answer = state(given);
				JsonArray questions = new JsonArray();
				for (JsonElement element : test.getAsJsonArray("questions")) {
					questions.add(question(given, element.getAsJsonObject()));
				}
				answer.add("questions", questions);
				return answer.toString();
			}
		});
		server.register("updateAnswer", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = openGivenTest(server, request);
				if (given == null) {
					return refused();
				}
				JsonObject question = question(server, given, field(request, "Given_Question_id"));
				JsonArray options = question.getAsJsonArray("options");
				int sno = Integer.parseInt(field(request, "Given_Option_sno"));
				if (sno < 1 || sno > options.size()) {
					throw new IllegalArgumentException("no option " + sno);
				}
				JsonObject stored = new JsonObject();
				stored.addProperty("answer", options.get(sno - 1).getAsString());
				stored.addProperty("time", field(request, "Question_Time"));
				given.getAsJsonObject("answers").add(field(question, "question_id"), stored);
				return moveTo(server, given, field(request, "Next_Given_Question_id"));
			}
		});
		server.register("moveToNextQuestionFromCurrent", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = openGivenTest(server, request);
				if (given == null) {
					return refused();
				}
				storeTime(given, field(question(server, given, field(request, "Given_Question_id")), "question_id"),
						field(request, "Question_Time"));
				return moveTo(server, given, field(request, "Next_Given_Question_id"));
			}
		});
		server.register("resetQuestion", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = openGivenTest(server, request);
				if (given == null) {
					return refused();
				}
				JsonObject question = question(server, given, field(request, "Given_Question_id"));
				JsonObject stored = given.getAsJsonObject("answers").getAsJsonObject(field(question, "question_id"));
				if (stored != null) {
					stored.remove("answer");
				}
				JsonObject answer = state(given);
				answer.add("question", question(given, question));
				return answer.toString();
			}
		});
		server.register("updateTimer", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = openGivenTest(server, request);
				String timeLeft = field(request, "Time_Left");
				if (given == null || timeLeft == null) {
					return refused();
				}
				given.addProperty("time_left", timeLeft);
				return state(given).toString();
			}
		});
		server.register("submitTest", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = openGivenTest(server, request);
				if (given == null) {
					return refused();
				}
				String questionId = field(request, "Given_Question_id");
				if (questionId != null && findQuestion(server, given, questionId) != null) {
					storeTime(given, questionId, field(request, "Question_Time"));
				}
				given.addProperty("status", COMPLETED);
				JsonObject answer = summary(server, given);
				answer.addProperty("msgCode", 1);
				return answer.toString();
			}
		});

		server.register("GetResultUrl", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = findGivenTest(server, field(request, "Given_TestID"));
				JsonObject answer = new JsonObject();
				answer.addProperty("result_url", given != null && COMPLETED.equals(field(given, "status"))
						? resultUrl(field(given, "given_test_id")) : "");
				return answer.toString();
			}
		});
		server.register("getResultChapterWise", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = usersGivenTest(server, request);
				return given == null ? "[]" : groupWise(server, given, "chapter").toString();
			}
		});
		server.register("getResultDifficultyLevelWise", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = usersGivenTest(server, request);
				return given == null ? "[]" : groupWise(server, given, "difficulty").toString();
			}
		});
		server.register("getResultNegativeMarkingWise", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = usersGivenTest(server, request);
				JsonArray rows = new JsonArray();
				if (given == null) {
					return rows.toString();
				}
				int[] scheme = scheme(server, findTest(server, field(given, "test_id")));
				for (JsonElement element : groupWise(server, given, "section")) {
					JsonObject group = element.getAsJsonObject();
					int incorrect = group.get("incorrect").getAsInt();
					JsonObject row = new JsonObject();
					row.addProperty("section", group.get("name").getAsString());
					row.addProperty("incorrect", incorrect);
					row.addProperty("negative_marks", incorrect * scheme[1]);
					row.addProperty("marks_without_negative", group.get("correct").getAsInt() * scheme[0]);
					row.addProperty("marks", group.get("marks").getAsInt());
					rows.add(row);
				}
				return rows.toString();
			}
		});
		server.register("getResultScoringScheme", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject given = usersGivenTest(server, request);
				if (given == null) {
					return "{}";
				}
				int[] scheme = scheme(server, findTest(server, field(given, "test_id")));
				JsonObject summary = summary(server, given);
				JsonObject answer = new JsonObject();
				answer.addProperty("marks_correct", scheme[0]);
				answer.addProperty("marks_wrong", -scheme[1]);
				answer.addProperty("marks_not_attempted", 0);
				answer.add("total_questions", summary.get("total_questions"));
				answer.add("max_marks", summary.get("max_marks"));
				answer.add("marks", summary.get("marks"));
				return answer.toString();
			}
		});
	}

	/** The given tests stored so far. */
	static JsonArray givenTests(StubServer server) {
		if (!server.state().has("givenTests")) {
			server.state().add("givenTests", new JsonArray());
		}
		return server.state().getAsJsonArray("givenTests");
	}

	static JsonObject findGivenTest(StubServer server, String givenTestId) {
		for (JsonElement element : givenTests(server)) {
			if (element.getAsJsonObject().get("given_test_id").getAsString().equals(givenTestId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** Stores a new given test under the next free id (from 5001). */
	static JsonObject addGivenTest(StubServer server, String userId, String testId, String status, String timeLeft) {
		int next = 5001;
		for (JsonElement element : givenTests(server)) {
			next = Math.max(next, element.getAsJsonObject().get("given_test_id").getAsInt() + 1);
		}
		JsonObject given = new JsonObject();
		given.addProperty("given_test_id", String.valueOf(next));
		given.addProperty("user_id", userId);
		given.addProperty("test_id", testId);
		given.addProperty("status", status);
		given.addProperty("time_left", timeLeft);
		given.addProperty("current_question", "");
		given.add("answers", new JsonObject());
		givenTests(server).add(given);
		return given;
	}

	/** The test of tests.json with that id, or null. */
	static JsonObject findTest(StubServer server, String testId) {
		if (testId == null || !server.data().has("tests")) {
			return null;
		}
		for (JsonElement element : server.data().getAsJsonArray("tests")) {
			if (element.getAsJsonObject().get("test_id").getAsString().equals(testId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	static String resultUrl(String givenTestId) {
		return "http://localhost:" + StubServer.DEFAULT_PORT + "/service/result?Given_TestID=" + givenTestId;
	}

	static boolean isCorrect(JsonObject question, String givenAnswer) {
		return givenAnswer != null && givenAnswer.trim().equalsIgnoreCase(field(question, "answer").trim());
	}

	/** The whole test's counts and marks. */
	static JsonObject summary(StubServer server, JsonObject given) {
		JsonObject test = findTest(server, field(given, "test_id"));
		JsonObject summary = new JsonObject();
		summary.addProperty("Given_TestID", field(given, "given_test_id"));
		summary.addProperty("test_id", field(given, "test_id"));
		summary.addProperty("test_name", test == null ? "" : field(test, "test_name"));
		summary.addProperty("status", field(given, "status"));
		count(summary, server, given, test == null ? new ArrayList<JsonObject>() : questions(test));
		return summary;
	}

	/** A row of counts and marks for each distinct value of the questions' field, in test order. */
	static JsonArray groupWise(StubServer server, JsonObject given, String groupField) {
		JsonArray rows = new JsonArray();
		JsonObject test = findTest(server, field(given, "test_id"));
		if (test == null) {
			return rows;
		}
		Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject question : questions(test)) {
			String name = field(question, groupField);
			if (name == null) {
				name = "chapter".equals(groupField) ? field(question, "section") : "Not rated";
			}
			if (!groups.containsKey(name)) {
				groups.put(name, new ArrayList<JsonObject>());
			}
			groups.get(name).add(question);
		}
		for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("name", group.getKey());
			count(row, server, given, group.getValue());
			rows.add(row);
		}
		return rows;
	}

	/** Each question's given and correct answer, its outcome and time, in test order. */
	static JsonArray questionWise(StubServer server, JsonObject given) {
		JsonArray rows = new JsonArray();
		JsonObject test = findTest(server, field(given, "test_id"));
		if (test == null) {
			return rows;
		}
		int number = 0;
		for (JsonObject question : questions(test)) {
			String givenAnswer = givenAnswer(given, question);
			JsonObject row = new JsonObject();
			row.addProperty("question_no", ++number);
			row.addProperty("question_id", field(question, "question_id"));
			row.addProperty("section", field(question, "section"));
			row.addProperty("given_answer", givenAnswer == null ? "" : givenAnswer);
			row.addProperty("correct_answer", field(question, "answer"));
			row.addProperty("result", givenAnswer == null ? "not attempted"
					: isCorrect(question, givenAnswer) ? "correct" : "incorrect");
			row.addProperty("time", questionTime(given, question));
			rows.add(row);
		}
		return rows;
	}

	private static void count(JsonObject row, StubServer server, JsonObject given, List<JsonObject> questions) {
		int[] scheme = scheme(server, findTest(server, field(given, "test_id")));
		int attempted = 0;
		int correct = 0;
		int time = 0;
		for (JsonObject question : questions) {
			String givenAnswer = givenAnswer(given, question);
			if (givenAnswer != null) {
				attempted++;
				if (isCorrect(question, givenAnswer)) {
					correct++;
				}
			}
			time += questionTime(given, question);
		}
		row.addProperty("total_questions", questions.size());
		row.addProperty("attempted", attempted);
		row.addProperty("not_attempted", questions.size() - attempted);
		row.addProperty("correct", correct);
		row.addProperty("incorrect", attempted - correct);
		row.addProperty("marks", correct * scheme[0] - (attempted - correct) * scheme[1]);
		row.addProperty("max_marks", questions.size() * scheme[0]);
		row.addProperty("time_taken", time);
	}

	/** Marks for a correct answer and marks taken off for a wrong one: the test's own, else school.json's default. */
	private static int[] scheme(StubServer server, JsonObject test) {
		JsonObject fallback = server.data().getAsJsonObject("resultSchemes").getAsJsonObject("default");
		int[] scheme = {fallback.get("marks_correct").getAsInt(), fallback.get("marks_wrong").getAsInt()};
		if (test != null && test.has("marks_correct")) {
			scheme[0] = test.get("marks_correct").getAsInt();
		}
		if (test != null && test.has("marks_wrong")) {
			scheme[1] = Math.abs(test.get("marks_wrong").getAsInt());
		}
		return scheme;
	}

	private static List<JsonObject> questions(JsonObject test) {
		List<JsonObject> questions = new ArrayList<JsonObject>();
		for (JsonElement element : test.getAsJsonArray("questions")) {
			questions.add(element.getAsJsonObject());
		}
		return questions;
	}

	private static String givenAnswer(JsonObject given, JsonObject question) {
		JsonObject stored = given.getAsJsonObject("answers").getAsJsonObject(field(question, "question_id"));
		return stored == null ? null : field(stored, "answer");
	}

	private static int questionTime(JsonObject given, JsonObject question) {
		JsonObject stored = given.getAsJsonObject("answers").getAsJsonObject(field(question, "question_id"));
		String time = stored == null ? null : field(stored, "time");
		return time == null || time.length() == 0 ? 0 : Integer.parseInt(time);
	}

	private static void storeTime(JsonObject given, String questionId, String time) {
		JsonObject answers = given.getAsJsonObject("answers");
		if (!answers.has(questionId)) {
			answers.add(questionId, new JsonObject());
		}
		answers.getAsJsonObject(questionId).addProperty("time", time == null ? "0" : time);
	}

	/** The given test the request names, when it is still in progress; else null. */
	private static JsonObject openGivenTest(StubServer server, JsonObject request) {
		JsonObject given = findGivenTest(server, field(request, "Given_TestID"));
		return given != null && IN_PROGRESS.equals(field(given, "status")) ? given : null;
	}

	/** The given test the request names, when it belongs to the request's user (if one is named); else null. */
	private static JsonObject usersGivenTest(StubServer server, JsonObject request) {
		JsonObject given = findGivenTest(server, field(request, "Given_TestID"));
		String userId = field(request, "User_Id");
		return given == null || (userId != null && !userId.equals(field(given, "user_id"))) ? null : given;
	}

	private static JsonObject findQuestion(StubServer server, JsonObject given, String questionId) {
		JsonObject test = findTest(server, field(given, "test_id"));
		if (test != null) {
			for (JsonObject question : questions(test)) {
				if (field(question, "question_id").equals(questionId)) {
					return question;
				}
			}
		}
		return null;
	}

	/** The question of the given test with that id; a request naming another cannot be served. */
	private static JsonObject question(StubServer server, JsonObject given, String questionId) {
		JsonObject question = findQuestion(server, given, questionId);
		if (question == null) {
			throw new IllegalArgumentException("no question " + questionId + " in the test");
		}
		return question;
	}

	/** A question as the test screen shows it (without its correct answer), with the answer given so far. */
	private static JsonObject question(JsonObject given, JsonObject question) {
		JsonObject shown = new JsonObject();
		shown.addProperty("question_id", field(question, "question_id"));
		shown.addProperty("section", field(question, "section"));
		shown.addProperty("question", field(question, "question"));
		shown.add("options", question.get("options"));
		String givenAnswer = givenAnswer(given, question);
		shown.addProperty("given_answer", givenAnswer == null ? "" : givenAnswer);
		return shown;
	}

	/** Makes the next question current; answers the state with that question. */
	private static String moveTo(StubServer server, JsonObject given, String nextQuestionId) {
		JsonObject next = findQuestion(server, given, nextQuestionId);
		JsonObject answer;
		if (next != null) {
			given.addProperty("current_question", nextQuestionId);
			answer = state(given);
			answer.add("question", question(given, next));
		} else {
			answer = state(given);
		}
		return answer.toString();
	}

	/** msgCode 1 with the given test's id, status, time left, current question and number answered. */
	private static JsonObject state(JsonObject given) {
		int attempted = 0;
		for (Map.Entry<String, JsonElement> stored : given.getAsJsonObject("answers").entrySet()) {
			if (stored.getValue().getAsJsonObject().has("answer")) {
				attempted++;
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("msgCode", 1);
		answer.addProperty("Given_TestID", field(given, "given_test_id"));
		answer.addProperty("status", field(given, "status"));
		answer.addProperty("time_left", field(given, "time_left"));
		answer.addProperty("current_question", field(given, "current_question"));
		answer.addProperty("attempted", attempted);
		return answer;
	}

	/** msgCode 2: no given test in progress under that id (unknown, or already submitted). */
	private static String refused() {
		JsonObject answer = new JsonObject();
		answer.addProperty("msgCode", 2);
		return answer.toString();
	}

	/** A field's text, or null when absent or JSON null. */
	static String field(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
