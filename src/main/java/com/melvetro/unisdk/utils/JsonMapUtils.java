/*
 * Flattens a JSONObject into one map of string values. String values are kept as they are and
 * other scalars are stored as text. Nested objects, and objects inside arrays, are parsed
 * recursively and merged into the same map without their parent's key. Names that repeat at
 * different depths therefore overwrite each other. A JSONException prints its stack trace, and the
 * parser then moves on to the next key.
 */
package com.melvetro.unisdk.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转Map 工具类
 *
 */
public class JsonMapUtils {
	private static String TAG = "JsonMapUtils";

	/**
	 * 合并两个Map
	 * 
	 * 
	 * @return 合并后的Map
	 */
	public static Map<String, String> mergeMaps(Map<String,String> sourceMap, Map<String, String> targetMap) {
		if (targetMap == null) {
			targetMap = new HashMap<>();
		}

		// On a key clash, the sourceMap entry replaces the targetMap entry.
		for (String key : sourceMap.keySet()) {
			targetMap.put(key, sourceMap.get(key));
		}
		return targetMap;
	}

	/**
	 * 解析JSON对象为Map，嵌套的对象和数组中的对象会被展开合并
	 * 
	 * 
	 * @return 解析后的Map
	 */
	public final static Map<String, String> jsonToMap(JSONObject json) {
		Map result = new HashMap<>();

		Iterator<String> iterator = json.keys();
		String key = null;

		while (iterator.hasNext()) {

			key = iterator.next();
			try {

				Object object = json.get(key);
				if (object instanceof String) {

					String value = (String) object;

					UniSdkLog.d(TAG, "ParseJsonToMap: key=" + key + " ,value=" + value);
					result.put(key, value);

				} else if (object instanceof JSONObject) {

					// Empty nested objects add nothing, so they are not parsed.
					if (((JSONObject) object).keys().hasNext()) {
						Map<String, String> map = jsonToMap((JSONObject) object);
						// Nested values replace outer keys of the same name that are already
						// stored, but outer keys read later replace them in turn.
						result = mergeMaps(map, result);
					}

				} else if (object instanceof JSONArray) {

					JSONArray array = ((JSONArray) object);

					for (int i = 0; i < array.length(); i++) {

						// This throws a JSONException for any element that is not an object, which
						// abandons the rest of the array.
						JSONObject obj = array.getJSONObject(i);
						if (obj.keys().hasNext()) {
							Map<String, String> map = jsonToMap(obj);
							result = mergeMaps(map, result);
						}

					}

				} else {
					// Numbers, booleans and JSONObject.NULL are stored as their text ("null" for NULL).
					result.put(key, object.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		return result;
	}

}
