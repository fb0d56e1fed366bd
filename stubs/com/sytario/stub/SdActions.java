package com.sytario.stub;

import com.google.gson.JsonObject;

/**
 * The stub service's SD-card licence action (see StubServer). It stands in for the licence server,
 * which is absent: it never activates a card, so every request is refused and no authKey is given.
 */
class SdActions {

	static void register(final StubServer server) {
		server.register("appAuthentication", new StubServer.Action() {
			public String answer(JsonObject request) {
				JsonObject answer = new JsonObject();
				answer.addProperty("bool", "0");
				if (!request.has("activation_key") || request.get("activation_key").getAsString().length() == 0) {
					answer.addProperty("msg", "No activation key was sent.");
				} else {
					answer.addProperty("msg", "The licence server could not activate this SD Card. Please contact Customer Care.");
				}
				answer.addProperty("authKey", "");
				return answer.toString();
			}
		});
	}
}
