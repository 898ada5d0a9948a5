// Stands in for the server's personal-tab operations: avatar upload (the picture is kept and served, and becomes the
// avatar of all the user's member records), the feedback questionnaire, and the edit of a member record (one's own, or
// any record of an organisation one administers). Changed records get a new update_time, so getUpdateListM returns them.
package com.selnevio.stub;

import com.selnevio.stub.Store.Org;
import com.selnevio.stub.Store.User;

import java.util.Iterator;

import org.json.JSONObject;

final class PersonalApi {

	static void register(final StubServer s) {
		final Store store = s.store;
		s.route("onUserUploadAvatar", p -> {
			User u = store.auth(p);
			if (p.file == null || p.file.length == 0) {
				throw new Exception("没有收到图片");
			}
			String path = "/upload/avatar/" + u.uid + "_" + store.newId();
			store.files.put(path + ".jpg", p.file);
			store.files.put(path + "_large.jpg", p.file);
			String avatar = s.url() + path + ".jpg";
			for (Org org : MainApi.orgsOf(store, u)) {
				for (JSONObject member : org.members) {
					if (member.optInt("uid") == u.uid) {
						member.put("avatar", avatar).put("update_time", MainApi.now());
					}
				}
			}
			return AccountApi.ok().put("avatar", avatar);
		});
		s.route("onUserFeedbackUserfield", p -> {
			JSONObject feedback = new JSONObject().put("uid", store.auth(p).uid);
			for (String field : new String[] { "name", "company", "inner_position", "phone_1", "remark" }) {
				feedback.put(field, p.get("userfield[" + field + "]"));
			}
			store.feedbacks.add(feedback);
			return AccountApi.ok();
		});
		// userfield[<column>] values for the record ufid of the organisation gid.
		s.route("onUserUpdateUserfield", p -> {
			User u = store.auth(p);
			Org org = store.orgs.get(p.num("gid"));
			JSONObject record = null;
			for (int i = 0; org != null && i < org.members.size(); i++) {
				if (org.members.get(i).optInt("ufid") == p.num("ufid")) {
					record = org.members.get(i);
				}
			}
			if (record == null) {
				throw new Exception("该联系人不存在");
			}
			if (record.optInt("uid") != u.uid && org.admin != u.uid) {
				throw new Exception("您没有修改该联系人的权限");
			}
			for (Iterator<String> keys = p.map.keySet().iterator(); keys.hasNext();) {
				String key = keys.next();
				if (key.startsWith("userfield[")) {
					record.put(key.substring(10, key.length() - 1), p.get(key));
				}
			}
			return AccountApi.ok().put("user", record.put("update_time", MainApi.now()));
		});
	}
}
