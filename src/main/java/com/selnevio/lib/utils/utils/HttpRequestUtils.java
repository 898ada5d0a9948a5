/*
 * Sends HTTP requests to the app's server and reads each answer as one JSON object. getJson,
 * getGroupContacts and upload all go through send(). send() moves the host to AppConfig.serverUrl
 * when that is set and encodes stray characters. It then issues a GET, or a url-encoded or
 * multipart POST whose body is built fully in memory before it goes out. The remaining helpers
 * check connectivity, show the offline toast and open a link in a browser.
 */
package com.selnevio.lib.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.selnevio.lib.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** GET requests and uploads to the app's server, network checks; ApiPostClient posts through send(). */
public class HttpRequestUtils {

	public static JSONObject getJson(Context context, String url) throws IOException, JSONException {
		// A null form makes send() issue a plain GET with no body.
		return send(url, null, null, null);
	}

	public static List getGroupContacts(Context context, String url, int uid) throws IOException, JSONException {
		return members(getJson(context, url));
	}

	/** Multipart upload of the file as part "upfile"; the other parameters are in the url. */
	public static JSONObject upload(String file, String url, String mime) throws IOException, JSONException {
		// An empty but non-null form makes send() POST multipart with the file as its only part.
		return send(url, new ArrayList<NameValuePair>(), file, mime);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static void showNetworkError(Context context) {
		Toast.makeText(context, "网络连接不可用，请稍后重试。", Toast.LENGTH_SHORT).show();
	}

	public static void openWebsite(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The member records (the answer's "user" array) of a group-members answer. */
	static List members(JSONObject json) throws JSONException {
		List list = new ArrayList();
		JSONArray users = json.optJSONArray("user");
		// A missing "user" array yields an empty list. An element that is not an object throws
		// JSONException.
		for (int i = 0; users != null && i < users.length(); i++) {
			list.add(users.getJSONObject(i));
		}
		return list;
	}

	/**
	 * GET when form is null, else POST: url-encoded form, or multipart with the form fields and the file as "upfile".
	 * Scheme and host go to AppConfig.serverUrl when it is set; characters a URL cannot carry are encoded.
	 */
	static JSONObject send(String url, List<? extends NameValuePair> form, String file, String mime) throws IOException, JSONException {
		if (AppConfig.serverUrl != null) {
			url = url.replaceFirst("^\\w+://[^/]+", AppConfig.serverUrl);
		}
		// Each run of characters outside the allowed URL set, such as non-ASCII text, is
		// form-encoded as UTF-8. Existing %-escapes pass through unchanged.
		Matcher m = Pattern.compile("[^\\w.~!$&'()*+,;=:@/?%\\[\\]-]+").matcher(url);
		StringBuffer encoded = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(encoded, URLEncoder.encode(m.group(), "UTF-8"));
		}
		// appendTail adds the text after the last match, so a URL with nothing to encode comes out
		// unchanged.
		HttpURLConnection connection = (HttpURLConnection) new URL(m.appendTail(encoded).toString()).openConnection();
		// Connecting may take up to 20 s and each read up to 30 s before an exception ends the
		// call.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(30000);
		if (form != null) {
			// The nanoTime suffix varies the boundary from one request to the next.
			String boundary = "----selnevio" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (NameValuePair pair : form) {
				// In url-encoded mode, '&' goes only before the second and later pairs, because
				// body.size() is 0 at the first. In multipart mode, each field becomes its own
				// part, with the value written unencoded.
				body.write((file == null ? (body.size() > 0 ? "&" : "") + pair.getName() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8")
						: "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n\r\n" + pair.getValue() + "\r\n").getBytes("UTF-8"));
			}
			if (file != null) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"" + new File(file).getName()
						+ "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
				// The whole file is read into memory before sending; copy() closes the file
				// stream.
				copy(new FileInputStream(file), body);
				// The closing boundary, ending in "--", follows the file part.
				body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			// setDoOutput makes HttpURLConnection send a POST instead of a GET.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", file == null ? "application/x-www-form-urlencoded; charset=UTF-8" : "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			body.writeTo(out);
			out.close();
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// An HTTP error status makes getInputStream throw IOException, so only successful answers
		// reach the parser.
		copy(connection.getInputStream(), answer);
		// The whole answer must be a single JSON object, otherwise JSONException is thrown.
		return new JSONObject(answer.toString("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// With a non-empty buffer, read() returns at least 1 until it returns -1 at the end of the
		// stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// Closes the input only; the output stays open and belongs to the caller.
		in.close();
	}
}
