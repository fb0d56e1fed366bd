package com.sytario.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the institute's web service, which is not available here: a small HTTP server on this
 * machine that answers every action the app sends. Each answer is computed from the data files in
 * stubs/data (merged by top-level key) and from what earlier requests stored in state().
 * The app finds it through the service_url string resource.
 */
public class StubServer {

	public static final int DEFAULT_PORT = 8089;

	/** Computes the answer text (JSON) of one action from the request's fields. */
	public interface Action {
		String answer(JsonObject request);
	}

	private static StubServer running;

	private final HttpServer server;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final JsonObject data = new JsonObject();
	private final JsonObject state = new JsonObject();

	private StubServer(int port, File dataDir) throws Exception {
		File[] files = dataDir.listFiles();
		for (File file : files) {
			if (file.getName().endsWith(".json")) {
				InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
					data.add(entry.getKey(), entry.getValue());
				}
				reader.close();
			}
		}
		StudentActions.register(this);
		TestActions.register(this);
		ResultActions.register(this);
		PortalActions.register(this);
		SdActions.register(this);
		SyncActions.register(this);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/service", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		server.start();
	}

	/** Starts the server on the default port, once per process, with the data files in stubs/data. */
	public static synchronized StubServer start() throws Exception {
		if (running == null) {
			running = new StubServer(DEFAULT_PORT, new File(System.getProperty("stub.data", "stubs/data")));
		}
		return running;
	}

	public void register(String action, Action handler) {
		actions.put(action, handler);
	}

	/** The merged data files. */
	public JsonObject data() {
		return data;
	}

	/** Marks the student's package as paid (state "paidPackages"); billing answers unpaid otherwise. */
	public synchronized void setPackagePaid(String userId, String packageId) {
		TestActions.setPackagePaid(this, userId, packageId);
	}

	/** What earlier requests stored. */
	public JsonObject state() {
		return state;
	}

	private void serve(HttpExchange exchange) {
		int code = 200;
		String answer;
		try {
			JsonObject request = JsonParser.parseString(formField(exchange.getRequestBody(), "param")).getAsJsonObject();
			String actionName = request.get("action").getAsString();
			Action action = actions.get(actionName);
			if (action == null) {
				code = 404;
				answer = "{\"error\":\"unknown action " + actionName + "\"}";
			} else {
				synchronized (this) {
					answer = action.answer(request);
				}
			}
		} catch (Exception e) {
			code = 500;
			answer = "{\"error\":\"" + e + "\"}";
		}
		try {
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(code, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String formField(InputStream in, String name) throws Exception {
		StringBuilder body = new StringBuilder();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			body.append(new String(buffer, 0, read, "UTF-8"));
		}
		for (String pair : body.toString().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		throw new IllegalArgumentException("no " + name + " field");
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stub service listening on http://localhost:" + DEFAULT_PORT + "/service");
	}
}
