/*
 * Turns one dictation result JSON into text. On malformed JSON or a missing key, the stack trace
 * is printed and the words collected so far are returned, possibly none.
 */
package com.dalbeTro.Tool.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析听写结果
 */
public class JsonParser {

	// 取每个词的第一个候选，连成一句
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray ws = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < ws.length(); i++) {
				text.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
