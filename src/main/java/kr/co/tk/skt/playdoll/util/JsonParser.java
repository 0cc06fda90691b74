/*
 * Wraps one JSON object parsed from a response string and reads string values out of it. It can
 * read a single key, a set of keys into a map, or a named array of objects into a list of maps.
 * Parse and lookup errors are logged or printed and turned into null or skipped entries, not
 * thrown.
 */
package kr.co.tk.skt.playdoll.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	private JSONObject object = new JSONObject();
	
	/**
	 * On malformed input, object stays empty, so every getter below reports its keys as missing.
	 */
	public JsonParser(String html) {
		try {
			object = new JSONObject(html);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the key is missing. Numbers and booleans come back in their string form.
	 */
	public String GetJsonString(String key) {
		String json = null;
		try {
			json = object.getString(key);
		} catch (JSONException e) {
			Log.e("d1", "@@ JsonParser >> exception >> " + e.toString());
		}
		return json;
	}
	
	/**
	 * A missing key is skipped, so the map holds only the keys that were found.
	 */
	public Map GetJsonObject(List<String> key) {
		Map<String, String> values = new HashMap<String, String>();
		for(int i=0; i<key.size(); i++) {
			try {
				values.put(key.get(i), object.getString(key.get(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return values;
	}
	
	/**
	 * Reads listkey's value as a JSON array and keeps only the requested keys of each element. For
	 * {"l":[{"a":1,"b":2}]} with keys [a], it gives [{a="1"}]. getString throws on a missing key,
	 * so one item lacking any requested key makes the whole call return null.
	 */
	public List GetJsonArray(String listkey, List<String> key) {
		List<Map> list = new ArrayList<Map>();
		try {
			JSONArray itemArray = new JSONArray(object.getString(listkey));

			for(int i=0; i<itemArray.length(); i++) {
				JSONObject jsonobject = itemArray.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();
				for(int j=0; j<key.size(); j++) {
					if(jsonobject.getString(key.get(j)) == null) {
						item.put(key.get(j), "");
					}else {
						item.put(key.get(j), jsonobject.getString(key.get(j)));
					}
				}
				Log.i("d1", "");
				list.add(item);
			}
		} catch (JSONException e) {
			Log.e("d1", "@@ JsonParser >> exception >> " + e.toString());			
			try {
				throw e;
			} catch (JSONException e1) {
			}
			return null;
		}
		return list;
	}
}
