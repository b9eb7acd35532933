/*
 * Two-level string store that the config singletons inherit. The flat map serves getData(key,
 * default) and setData(key, value). mapArray keeps a separate inner map for each index and serves
 * the three-argument overloads. Both maps are created lazily on first use. Getters return the
 * default when the value is missing, null or empty, and setters ignore null values.
 */
package com.melvetro.unisdk.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据模板
 */
public class DataTemplate {
	/**
	 * The flat map that the two-argument getData and setData use.
	 */
	protected Map<String, String> map = null;
	/**
	 * Maps each index to its own key-value map; createMapArray adds an empty inner map the first
	 * time an index is seen.
	 */
	protected Map<String, Map<String, String>> mapArray = null;

	public final void createMap() {
		if (null == map) {
			map = new HashMap<String, String>();
		}
	}

	public final void createMapArray(String index) {
		if (null == mapArray) {
			mapArray = new HashMap<String, Map<String, String>>();
		}
		// A null index creates only the outer map, which is all that getMaps needs.
		if (null == index)
			return;
		if (!mapArray.containsKey(index)) {
			mapArray.put(index, new HashMap<String, String>());
		}
	}

	public final String getData(String key, String defaultData) {
		String data = defaultData;
		createMap();
		try {
			data = map.get(key);
		} catch (Exception e) {
		}

		// An empty value counts as absent: after setData("k", "") a call to getData("k", "x")
		// returns "x".
		if (TextUtils.isEmpty(data)) {
			data = defaultData;
		}
		return data;
	}

	public final Map<String, String> getMap() {
		if (null == map) {
			map = new HashMap<String, String>();
		}
		return map;
	}

	public final Map<String, Map<String, String>> getMaps() {
		createMapArray(null);
		return mapArray;
	}

	public final void setData(String key, String data) {
		createMap();
		if (null != data) {
			// A null value is skipped, so an existing entry cannot be cleared by passing null.
			map.put(key, data);
		}
	}

	/**
	 * The parameter hides the field. A null argument turns into an empty map, so nothing is
	 * copied. Entries are merged through setData, which keeps other existing keys and skips null
	 * values.
	 */
	public final void setMap(Map<String, String> map) {
		if (null == map) {
			map = new HashMap<String, String>();
		}
		for (String key : map.keySet()) {
			setData(key, map.get(key));
		}
	}

	public final String getData(String index, String key, String defaultData) {
		String data = defaultData;
		createMapArray(index);
		try {
			// With a null index the inner map is never created. mapArray.get(null) gives null, the
			// chained get throws, the catch swallows it, and defaultData is returned.
			data = mapArray.get(index).get(key);
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(data)) {
			data = defaultData;
		}
		return data;
	}

	public final Map<String, String> getMap(String index) {
		Map<String, String> map = null;
		// An unseen index gets a new empty inner map, which is returned. A null index returns
		// null.
		createMapArray(index);
		try {
			map = mapArray.get(index);
		} catch (Exception e) {
		}

		return map;
	}

	public final void setData(String index, String key, String data) {
		createMapArray(index);
		if (null != data) {
			Map<String, String> map = mapArray.get(index);
			map.put(key, data);
			mapArray.put(index, map);
		}
	}

	public final void setMap(Map<String, String> map, String index) {
		// The inner map for index is created before the null checks, so an empty entry can appear
		// even when map is null. A non-null map is stored as given and replaces any inner map
		// already there.
		createMapArray(index);
		if (map == null || index == null) {
			return;
		}
		mapArray.put(index, map);
	}
}
