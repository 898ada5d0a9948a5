package com.selnevio.lib.utils.utils;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * POSTs to the server's apiV2/api.php (form field "data": a JSON string with the "action" code). A failed request
 * answers an object without "state" whose "error" says so.
 */
public class ApiPostClient {

	public static JSONObject post(String url, List<? extends NameValuePair> params, Context context) {
		try {
			return HttpRequestUtils.send(url, params, null, null);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** The member records of a group-members answer; null when the request fails. */
	public static List post(String url, List<? extends NameValuePair> params, Context context, int uid) {
		try {
			return HttpRequestUtils.members(HttpRequestUtils.send(url, params, null, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Multipart: field "data" and the file named by the pair in parts as "upfile". */
	public static JSONObject upload(List<? extends NameValuePair> parts, String data, String url, String mime) {
		try {
			return HttpRequestUtils.send(url, Collections.singletonList(new BasicNameValuePair("data", data)), parts.get(0).getValue(), mime);
		} catch (Exception e) {
			return failure(e);
		}
	}

	private static JSONObject failure(Exception e) {
		e.printStackTrace();
		return new JSONObject(Collections.singletonMap("error", "网络错误"));
	}
}
