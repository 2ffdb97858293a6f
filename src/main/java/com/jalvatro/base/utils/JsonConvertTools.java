/*
 * Turns the JalvatroAdList text into a TjBin, with one TjAtom per entry, in list order.
 */
package com.jalvatro.base.utils;

import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvertTools {

	/**
	 * Parses {"ads":[{"name":..., "packageName":..., "url":..., "type":...}]}. Malformed or empty
	 * text gives an empty list.
	 */
	public static TjBin getAdBin(String json) {
		TjBin bin = new TjBin();
		try {
			// An empty string, text that is not a JSON object, or an object without an ads array
			// throws here.
			JSONArray ads = new JSONObject(json).getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				bin.getAtoms().add(new TjAtom(ad.getString("name"), ad.getString("packageName"),
						ad.getString("url"), ad.getInt("type")));
			}
		} catch (JSONException e) {
			LogTools.e("JsonConvertTools", "JalvatroAdList not read: " + e);
			// A missing or mistyped field in any entry also throws. Clearing then drops the
			// entries read before it, so one bad entry empties the whole list.
			bin.getAtoms().clear();
		}
		return bin;
	}
}
