package com.sytario.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stub service's student actions: login (see StubServer). */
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
