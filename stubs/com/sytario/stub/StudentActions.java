/*
 * Answers student requests of the stub service from the data file and the server's mutable state.
 * Login compares the stored password and active flag and replies with msgCode 2 for an unknown
 * user or wrong password, 3 for an inactive student, and 1 otherwise. Free-test history keeps only
 * given tests whose test has payment "f". Push registration keeps one entry per user and IMEI in
 * the state's gcmRegistrations, and a repeat call replaces that entry's registration id.
 */
package com.sytario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stub service's student actions: login, the states and classes lists (school.json), the free tests a
 * user has given, the user of a given test and the push registration (see StubServer).
 */
class StudentActions {

	static void register(final StubServer server) {
		server.register("studentLoginAuthenticationFromInstituteApp", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject student = findStudent(server, "user_name", request.get("studentUserName").getAsString());
				JsonObject answer = new JsonObject();
				if (student == null || !student.get("password").getAsString().equals(request.get("studentPassword").getAsString())) {
					answer.addProperty("msgCode", 2);
				} else if (!student.get("active").getAsBoolean()) {
					answer.addProperty("msgCode", 3);
				} else {
					answer.addProperty("msgCode", 1);
					answer.addProperty("student_id", student.get("student_id").getAsString());
					answer.addProperty("school_id", student.get("school_id").getAsString());
					answer.addProperty("user_name", student.get("user_name").getAsString());
				}
				return answer.toString();
			}
		});
		server.register("getstatesList", new StubServer.Action() {
			public String answer(JsonObject request) {
				return server.data().getAsJsonArray("states").toString();
			}
		});
		server.register("getclassesList", new StubServer.Action() {
			public String answer(JsonObject request) {
				return server.data().getAsJsonArray("classes").toString();
			}
		});
		server.register("getFreeTestTakenByUser", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonArray taken = new JsonArray();
				String userId = ResultActions.field(request, "User_id");
				for (JsonElement element : ResultActions.givenTests(server)) {
					JsonObject given = element.getAsJsonObject();
					JsonObject test = ResultActions.findTest(server, given.get("test_id").getAsString());
					if (given.get("user_id").getAsString().equals(userId) && test != null
							&& "f".equals(ResultActions.field(test, "payment"))) {
						JsonObject row = new JsonObject();
						row.add("given_test_id", given.get("given_test_id"));
						row.add("test_id", given.get("test_id"));
						row.add("test_name", test.get("test_name"));
						row.add("package_id", test.get("package_id"));
						row.add("status", given.get("status"));
						taken.add(row);
					}
				}
				return taken.toString();
			}
		});
		server.register("getUserIdByGivenTestId", new StubServer.Action() {
			public String answer(JsonObject request) {
				// GetUserIdByGivenTestId sends the given test id as Given_Test_Id, GetUserIdByGivenTestIdMethods as Test_id
				String givenTestId = ResultActions.field(request, request.has("Given_Test_Id") ? "Given_Test_Id" : "Test_id");
				JsonObject given = ResultActions.findGivenTest(server, givenTestId);
				JsonObject answer = new JsonObject();
				if (given != null) {
					answer.add("user_id", given.get("user_id"));
					answer.add("given_test_id", given.get("given_test_id"));
					answer.add("test_id", given.get("test_id"));
					answer.add("status", given.get("status"));
				}
				return answer.toString();
			}
		});
		server.register("getGCMUserRegistered", new StubServer.Action() {
			public String answer(JsonObject request) {
				String userId = ResultActions.field(request, "user_id");
				String imei = ResultActions.field(request, "imei_id");
				String registration = ResultActions.field(request, "registeration_id");
				JsonObject answer = new JsonObject();
				if (userId == null || findStudent(server, "student_id", userId) == null || imei == null
						|| registration == null) {
					answer.addProperty("msgCode", 2);
					return answer.toString();
				}
				if (!server.state().has("gcmRegistrations")) {
					server.state().add("gcmRegistrations", new JsonArray());
				}
				JsonArray registrations = server.state().getAsJsonArray("gcmRegistrations");
				JsonObject device = null;
				for (JsonElement element : registrations) {
					JsonObject stored = element.getAsJsonObject();
					if (stored.get("user_id").getAsString().equals(userId)
							&& stored.get("imei_id").getAsString().equals(imei)) {
						device = stored;
					}
				}
				if (device == null) {
					device = new JsonObject();
					device.addProperty("user_id", userId);
					device.addProperty("imei_id", imei);
					registrations.add(device);
				}
				device.addProperty("registeration_id", registration);
				answer.addProperty("msgCode", 1);
				answer.addProperty("user_id", userId);
				answer.addProperty("registeration_id", registration);
				return answer.toString();
			}
		});
	}

	/** The student of the data file whose field has that value, or null. */
	static JsonObject findStudent(StubServer server, String field, String value) {
		for (JsonElement element : server.data().getAsJsonArray("students")) {
			JsonObject student = element.getAsJsonObject();
			if (student.get(field).getAsString().equals(value)) {
				return student;
			}
		}
		return null;
	}
}
