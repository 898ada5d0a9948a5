// Stands in for the server's message operations (news, activities, custom channels; apiV2/getUserMessageListM,
// getUserMessageDetail, onUserReplyMessage, onUserCommentMessage, onUserCheckInMessage, onPersonalUpdateM).
// Messages, replies (sign-ups, acknowledgements, notes, check-ins) and comments live in the Store; every answer is
// computed from them for the asking user.
package com.selnevio.stub;

import com.selnevio.stub.Store.Org;
import com.selnevio.stub.Store.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MsgApi {

	static void register(final StubServer s) {
		final Store store = s.store;
		s.route("getUserMessageListM", p -> {
			User u = store.auth(p);
			JSONArray list = new JSONArray();
			for (JSONObject m : store.messages) {
				if (visible(store, u, m)) {
					list.put(view(store, u, m));
				}
			}
			JSONArray join = OrgApi.joinMessages(store, u);
			for (int i = 0; i < join.length(); i++) {
				list.put(join.get(i));
			}
			return AccountApi.ok().put("message", list);
		});
		s.route("getUserMessageDetail", p -> {
			User u = store.auth(p);
			JSONObject m = message(store, p.num("mid"));
			if (m == null || !visible(store, u, m)) {
				return AccountApi.ok().put("delete_flag", 1);
			}
			JSONObject answer = AccountApi.ok().put("delete_flag", 0).put("name", signUps(store, m))
					.put("comment_time", MainApi.now());
			if (m.getLong("updatetime") > MainApi.since(p) || MainApi.since(p) == 0) {
				// lat/lng: the activity's position
				answer.put("update", view(store, u, m).put("lat", m.optString("msg_latitude"))
						.put("lng", m.optString("msg_longitude")));
			}
			JSONArray comments = new JSONArray();
			long commentTime = p.get("comment_time") == null ? 0 : Long.parseLong(p.get("comment_time"));
			for (JSONObject c : store.comments) {
				if (c.getInt("mid") == m.getInt("mid") && c.getLong("update_time") >= commentTime) {
					comments.put(c);
				}
			}
			return answer.put("messagecomment", comments);
		});
		s.route("onUserReplyMessage", p -> {
			User u = store.auth(p);
			JSONObject m = visibleMessage(store, u, p.num("mid"));
			JSONObject reply = reply(store, m.getInt("mid"), u.uid);
			if (reply == null) {
				store.replies.add(reply = new JSONObject().put("mid", m.getInt("mid")).put("uid", u.uid).put("check_in", 0));
			}
			if ("0".equals(p.get("attend")) && reply.optInt("check_in") == 1) {
				throw new Exception("你已签到，不能取消报名！");
			}
			reply.put("attend", p.num("attend")).put("time", MainApi.now());
			if (p.get("ps") != null && !p.get("ps").isEmpty()) {
				reply.put("ps", p.get("ps"));
			}
			return AccountApi.ok().put("name", signUps(store, m));
		});
		s.route("onUserCommentMessage", p -> {
			User u = store.auth(p);
			JSONObject m = visibleMessage(store, u, p.num("mid"));
			int type = p.num("type");
			String text = p.get("comment") == null ? "" : p.get("comment");
			for (JSONObject c : store.comments) {
				if (type == 1 && c.getInt("type") == 1 && c.getInt("mid") == m.getInt("mid") && c.getInt("from_uid") == u.uid) {
					throw new Exception("您已经赞过了");
				}
			}
			if (type == 2 && text.trim().isEmpty()) {
				throw new Exception("评论内容不能为空");
			}
			int toUid = p.get("to_uid") == null || p.get("to_uid").isEmpty() ? 0 : p.num("to_uid");
			long now = MainApi.now();
			JSONObject comment = new JSONObject().put("mcid", store.newId()).put("mid", m.getInt("mid")).put("from_uid", u.uid)
					.put("to_uid", toUid).put("type", type).put("name", p.get("name")).put("groupby", p.get("groupby"))
					.put("to_name", toUid == 0 ? "" : OrgApi.memberName(store, store.orgs.get(m.getInt("gid")), toUid))
					.put("comment", type == 1 ? "" : text).put("create_time", now).put("update_time", now);
			store.comments.add(comment);
			return AccountApi.ok().put("messagecomment", comment);
		});
		s.route("onUserCheckInMessage", p -> {
			User u = store.auth(p);
			JSONObject m = visibleMessage(store, u, p.num("mid"));
			JSONObject reply = reply(store, m.getInt("mid"), u.uid);
			if (reply == null || reply.optInt("attend") != 1) {
				throw new Exception("您还没有报名该活动");
			}
			if (!m.optString("check_code").equals(p.get("code"))) {
				throw new Exception("不是该活动的签到二维码");
			}
			reply.put("check_in", 1);
			return AccountApi.ok();
		});
		s.route("onPersonalUpdateM", p -> {
			User u = store.auth(p);
			// POST sends update_info as an object, GET sends name/sign/remark
			JSONObject info = p.get("data") == null ? null : new JSONObject(p.get("data")).optJSONObject("update_info");
			JSONArray changed = new JSONArray();
			for (String gid : p.list("gid")) {
				Org org = store.orgs.get(Integer.parseInt(gid));
				if (org == null) {
					continue;
				}
				for (JSONObject member : org.members) {
					if (member.optInt("uid") == u.uid && member.optInt("delete_flag") != 1) {
						for (String key : new String[] { "name", "sign", "remark" }) {
							member.put(key, info != null ? info.optString(key) : p.get(key));
						}
						changed.put(member.put("update_time", MainApi.now()));
					}
				}
			}
			if (changed.length() == 0) {
				throw new Exception("请选择您所在的组织");
			}
			return AccountApi.ok().put("user", changed);
		});
	}

	static JSONObject message(Store store, int mid) {
		for (JSONObject m : store.messages) {
			if (m.optInt("mid") == mid) {
				return m;
			}
		}
		return null;
	}

	static boolean visible(Store store, User u, JSONObject m) {
		return m.optInt("delete_flag") != 1 && MainApi.orgsOf(store, u).contains(store.orgs.get(m.optInt("gid")));
	}

	static JSONObject visibleMessage(Store store, User u, int mid) throws Exception {
		JSONObject m = message(store, mid);
		if (m == null || !visible(store, u, m)) {
			throw new Exception("该消息已被删除");
		}
		return m;
	}

	static JSONObject reply(Store store, int mid, int uid) throws Exception {
		for (JSONObject r : store.replies) {
			if (r.getInt("mid") == mid && r.getInt("uid") == uid) {
				return r;
			}
		}
		return null;
	}

	/** The message as u's msg_activity row: his sign-up and check-in, the sign-up names. */
	static JSONObject view(Store store, User u, JSONObject m) throws Exception {
		JSONObject row = new JSONObject(m.toString());
		row.remove("check_code");
		JSONObject reply = reply(store, m.getInt("mid"), u.uid);
		return row.put("flag_signup", reply == null ? 0 : reply.optInt("attend")).put("msg_check_in", reply == null ? 0 : reply.optInt("check_in"))
				.put("recent_signup", signUps(store, m));
	}

	/** The names of the members signed up, the latest first, separated by commas. */
	static String signUps(Store store, JSONObject m) throws Exception {
		StringBuilder names = new StringBuilder();
		List<JSONObject> replies = store.replies;
		for (int i = replies.size() - 1; i >= 0; i--) {
			JSONObject r = replies.get(i);
			if (r.getInt("mid") == m.getInt("mid") && r.optInt("attend") == 1) {
				names.append(names.length() == 0 ? "" : ",").append(OrgApi.memberName(store, store.orgs.get(m.getInt("gid")), r.getInt("uid")));
			}
		}
		return names.toString();
	}
}
