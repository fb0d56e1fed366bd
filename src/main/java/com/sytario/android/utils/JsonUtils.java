/*
 * Parses the text once in the constructor; getType then tells callers which of getJsonObject or
 * getJsonArray will succeed.
 */
package com.sytario.android.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Parses a service answer with Gson and tells whether it is an object or an array.
 */
public class JsonUtils {

	public enum JSON_OBJ_OR_ARRY {
		Json_Obj_gson, Json_Arr_gson
	}

	private JsonElement element;

	public JsonUtils(String json) {
		element = JsonParser.parseString(json);
	}

	public JSON_OBJ_OR_ARRY getType() {
		// Anything that is not an array, a primitive or JSON null included, is reported as
		// Json_Obj_gson, and getJsonObject then throws IllegalStateException.
		return element.isJsonArray() ? JSON_OBJ_OR_ARRY.Json_Arr_gson : JSON_OBJ_OR_ARRY.Json_Obj_gson;
	}

	public JsonObject getJsonObject() {
		return element.getAsJsonObject();
	}

	public JsonArray getJsonArray() {
		return element.getAsJsonArray();
	}
}
