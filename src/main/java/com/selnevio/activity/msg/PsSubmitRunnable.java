/*
 * Submits a reply note for a message on a worker thread and reports back through the activity's
 * handler: code 2 on success, 3 on failure. The note is saved locally first. It is then sent with
 * uid, token, mid, gid, eid and attend=1. AppConfig.usePostApi picks either a JSON "data" form
 * field for the POST endpoint or query parameters for the GET endpoint.
 */
package com.selnevio.activity.msg;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class PsSubmitRunnable implements Runnable {
	PsSubmitRunnable(ActivityMsgPsActivity activityMsgPsActivity) {
		psActivity = activityMsgPsActivity;
	}

	@Override
	public final void run() {
		// Stored in the local message row before the network call, so the text stays saved even
		// when submission fails.
		psActivity.db.updateMessageField(psActivity.msgInfo.getAid(), "ps", psActivity.psText);

		int uid = psActivity.db.getCurrentUserId();
		String token = psActivity.db.getUserValue(uid, "token");
		// The one-argument URLEncoder.encode encodes the note with the platform's default charset.
		String url = "https://www.addressbook.example/apiV2/onUserReplyMessage.php?uid=" + uid + "&token=" + token + "&mid=" + psActivity.msgInfo.getMid() + "&gid=" + psActivity.msgInfo.getGid()
				+ "&attend=1&eid=" + AppConfig.eid + "&ps=" + URLEncoder.encode(psActivity.psText);
		List nameValuePairs = new ArrayList();
		if (AppConfig.usePostApi) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("action", "gl0UxkWlTZ4cSEyq");
				jsonObject.put("uid", String.valueOf(uid));
				jsonObject.put("eid", String.valueOf(AppConfig.eid));
				jsonObject.put("mid", String.valueOf(psActivity.msgInfo.getMid()));
				jsonObject.put("gid", String.valueOf(psActivity.msgInfo.getGid()));
				jsonObject.put("token", token);
				jsonObject.put("attend", "1");
				jsonObject.put("ps", psActivity.psText);
				nameValuePairs.add(new BasicNameValuePair("data", jsonObject.toString()));
			} catch (JSONException exception) {
				exception.printStackTrace();
			}
		}

		try {
			JSONObject jsonObject = null;
			if (AppConfig.usePostApi) {
				jsonObject = ApiPostClient.post("https://www.addressbook.example/apiV2/api.php", nameValuePairs, psActivity);
			} else {
				jsonObject = HttpRequestUtils.getJson(psActivity, url);
			}

			// A null response or a missing state key throws, and the catch below reports code 3
			// for that as well.
			if (jsonObject.getBoolean("state") == true) {
				// flag_signup is set to "1" only when the server reports success.
				psActivity.db.updateMessageField(psActivity.msgInfo.getAid(), "flag_signup", "1");
				psActivity.handler.sendEmptyMessage(2);
			} else {
				psActivity.handler.sendEmptyMessage(3);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			psActivity.handler.sendEmptyMessage(3);
		}
	}
	
	final ActivityMsgPsActivity psActivity;
}
