package com.sytario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The stub service's portal actions (see StubServer): the school's news, the partner store, the
 * student's details and the dashboard counts. Data: portal.json ("news", "partnerPackages"),
 * students.json, tests.json; the dashboard counts come from state "givenTests".
 */
class PortalActions {

	private static final String[] PARTNER_LIST_FIELDS = { "package_id", "package_title", "grade_id", "grade_name",
			"package_key_features", "package_image", "package_author", "package_publisher", "price" };
	private static final String[] STUDENT_FIELDS = { "student_id", "school_id", "user_name", "first_name",
			"last_name", "email", "mobile", "state", "class" };

	static void register(final StubServer server) {
		server.register("getNewsDetailForSchool", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonArray answer = new JsonArray();
				for (JsonElement element : array(server.data(), "news")) {
					JsonObject news = element.getAsJsonObject();
					if (news.get("school_id").getAsString().equals(text(request, "school_id"))) {
						answer.add(copy(news, new String[] { "news_id", "news_title", "news_desc", "date", "time" }));
					}
				}
				return answer.toString();
			}
		});

		server.register("getPartnerPackageLists", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonArray answer = new JsonArray();
				for (JsonElement element : array(server.data(), "partnerPackages")) {
					answer.add(copy(element.getAsJsonObject(), PARTNER_LIST_FIELDS));
				}
				return answer.toString();
			}
		});

		server.register("getPartnerPackageDetail", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonArray answer = new JsonArray();
				JsonObject partnerPackage = partnerPackage(server, text(request, "Package_id"));
				if (partnerPackage != null) {
					answer.add(copy(partnerPackage, PARTNER_LIST_FIELDS));
				}
				return answer.toString();
			}
		});

		server.register("getPartnerPkgCoursesDurationDetail", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject partnerPackage = partnerPackage(server, text(request, "pkg_id"));
				return partnerPackage == null ? "[]" : array(partnerPackage, "durations").toString();
			}
		});

		server.register("getPartnerPkgCoursesSubjectDetail", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject partnerPackage = partnerPackage(server, text(request, "Package_id"));
				return partnerPackage == null ? "[]" : array(partnerPackage, "subjects").toString();
			}
		});

		server.register("getPartnerPkgContentDetail", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonArray answer = new JsonArray();
				JsonObject partnerPackage = partnerPackage(server, text(request, "Pkg_Id"));
				if (partnerPackage != null) {
					for (JsonElement element : array(partnerPackage, "contents")) {
						JsonObject content = element.getAsJsonObject();
						if (content.get("duration_id").getAsString().equals(text(request, "Duration_id"))
								&& content.get("directory_id").getAsString().equals(text(request, "Directory_id"))) {
							answer.add(content);
						}
					}
				}
				return answer.toString();
			}
		});

		server.register("getStudentDetail", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject student = StudentActions.findStudent(server, "student_id", text(request, "user_id"));
				JsonObject answer;
				if (student == null) {
					answer = new JsonObject();
					answer.addProperty("msgCode", 2);
				} else {
					answer = copy(student, STUDENT_FIELDS);
					answer.addProperty("msgCode", student.get("active").getAsBoolean() ? 1 : 3);
				}
				return answer.toString();
			}
		});

		server.register("getTotalCompletedTestForAllPackages", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonArray answer = new JsonArray();
				for (JsonElement element : array(server.data(), "packages")) {
					String packageId = element.getAsJsonObject().get("package_id").getAsString();
					JsonObject row = new JsonObject();
					boolean completed = completedTests(server, text(request, "User_Id"), packageId).size() != 0;
					row.addProperty("Package_id", completed ? packageId : "-");
					answer.add(row);
				}
				return answer.toString();
			}
		});

		server.register("getTotalCompletedTestForDashboard", new StubServer.Action() {
			public String answer(JsonObject request) {
				String packageId = text(request, "Package_id");
				JsonObject answer = new JsonObject();
				answer.addProperty("Package_id", packageId);
				answer.addProperty("package_name", packageName(server, packageId));
				answer.addProperty("total_completed_test",
						String.valueOf(completedTests(server, text(request, "NewUser"), packageId).size()));
				return answer.toString();
			}
		});

		server.register("getTotalRemainingTestForDashboard", new StubServer.Action() {
			public String answer(JsonObject request) {
				String packageId = text(request, "Package_id");
				Set<String> completed = completedTests(server, text(request, "NewUser"), packageId);
				int remaining = 0;
				for (JsonElement element : array(server.data(), "tests")) {
					JsonObject test = element.getAsJsonObject();
					if (test.get("package_id").getAsString().equals(packageId)
							&& !completed.contains(test.get("test_id").getAsString())) {
						remaining++;
					}
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("Package_id", packageId);
				answer.addProperty("total_remaining_test", String.valueOf(remaining));
				return answer.toString();
			}
		});
	}

	/** The ids of the package's tests that the user has completed (state "givenTests"). */
	static Set<String> completedTests(StubServer server, String userId, String packageId) {
		Set<String> packageTests = new HashSet<String>();
		for (JsonElement element : array(server.data(), "tests")) {
			JsonObject test = element.getAsJsonObject();
			if (test.get("package_id").getAsString().equals(packageId)) {
				packageTests.add(test.get("test_id").getAsString());
			}
		}
		Set<String> completed = new HashSet<String>();
		for (JsonElement element : array(server.state(), "givenTests")) {
			JsonObject given = element.getAsJsonObject();
			String testId = given.get("test_id").getAsString();
			if (given.get("user_id").getAsString().equals(userId) && "c".equals(given.get("status").getAsString())
					&& packageTests.contains(testId)) {
				completed.add(testId);
			}
		}
		return completed;
	}

	private static String packageName(StubServer server, String packageId) {
		for (JsonElement element : array(server.data(), "packages")) {
			JsonObject testPackage = element.getAsJsonObject();
			if (testPackage.get("package_id").getAsString().equals(packageId)) {
				return testPackage.get("package_name").getAsString();
			}
		}
		return "";
	}

	private static JsonObject partnerPackage(StubServer server, String packageId) {
		for (JsonElement element : array(server.data(), "partnerPackages")) {
			JsonObject partnerPackage = element.getAsJsonObject();
			if (partnerPackage.get("package_id").getAsString().equals(packageId)) {
				return partnerPackage;
			}
		}
		return null;
	}

	/** The array under the key, or an empty one where there is none. */
	private static JsonArray array(JsonObject holder, String key) {
		return holder.has(key) ? holder.getAsJsonArray(key) : new JsonArray();
	}

	/** The request's field as text, "" where it was left out. */
	private static String text(JsonObject request, String key) {
		return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
	}

	private static JsonObject copy(JsonObject from, String[] fields) {
		JsonObject to = new JsonObject();
		for (String field : fields) {
			to.add(field, from.get(field));
		}
		return to;
	}
}
