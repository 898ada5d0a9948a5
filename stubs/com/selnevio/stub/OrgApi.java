// Stands in for the server's organisation operations: search organisations (getSearchGroup), apply to join one
// (onUserRequestJoinGroup) and the admin's answer to requests (onAdminDealJoinRequest: accept, reject, ignore).
// Answers are computed from the Store; an accepted request adds the user's member record to the organisation.
package com.selnevio.stub;

import com.selnevio.stub.Store.Org;
import com.selnevio.stub.Store.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrgApi {

	static void register(final StubServer s) {
		final Store store = s.store;
		s.route("getSearchGroup", p -> {
			User u = store.auth(p);
			String key = p.get("name");
			List<Org> found = new ArrayList<Org>();
			for (Org org : store.orgs.values()) {
				if ("1".equals(p.get("num_flag")) ? key.equals(String.valueOf(org.gid)) || hasPhone(org, key) : org.name.contains(key)) {
					found.add(org);
				}
			}
			JSONArray list = new JSONArray();
			List<Org> mine = MainApi.orgsOf(store, u);
			for (int i = p.num("page") * 10; i < Math.min(found.size(), p.num("page") * 10 + 10); i++) {
				Org org = found.get(i);
				list.put(new JSONObject().put("gid", String.valueOf(org.gid)).put("name", org.name).put("logo", org.logo)
						.put("join_question", org.joinQuestion).put("admin_name", memberName(store, org, org.admin))
						.put("short_name", org.shortName).put("join_flag", mine.contains(org) ? 1 : 0)
						.put("request_state", request(store, org.gid, u.uid) == null ? 0 : 1));
			}
			return AccountApi.ok().put("total", found.size()).put("group_list", list);
		});
		s.route("onUserRequestJoinGroup", p -> {
			User u = store.auth(p);
			Org org = store.orgs.get(p.num("gid"));
			if (org == null) {
				throw new Exception("该组织不存在");
			}
			if (MainApi.orgsOf(store, u).contains(org)) {
				throw new Exception("您已经是该组织成员");
			}
			if (request(store, org.gid, u.uid) == null) {
				store.joinRequests.add(new JSONObject().put("mid", store.newId()).put("gid", org.gid).put("uid", u.uid)
						.put("real_name", p.get("real_name")).put("answer", p.get("answer")).put("state", 0)
						.put("time", MainApi.now()));
			}
			return AccountApi.ok();
		});
		s.route("onAdminDealJoinRequest", p -> {
			User u = store.auth(p);
			JSONArray results = new JSONArray();
			for (String mid : p.list("mid")) {
				JSONObject request = null;
				for (JSONObject r : store.joinRequests) {
					if (String.valueOf(r.getInt("mid")).equals(mid)) {
						request = r;
					}
				}
				Org org = request == null ? null : store.orgs.get(request.getInt("gid"));
				if (org == null || org.admin != u.uid) {
					throw new Exception("您不是该组织的管理员");
				}
				if (request.getInt("state") == 0) {
					request.put("state", p.num("deal"));
					if (p.num("deal") == 1) {
						User applicant = store.users.get(request.getInt("uid"));
						JSONObject member = new JSONObject().put("ufid", store.newId()).put("uid", applicant.uid).put("gid", org.gid)
								.put("name", request.getString("real_name")).put("phone_1", applicant.phone == null ? "" : applicant.phone)
								.put("update_time", MainApi.now());
						org.members.add(member);
						request.put("ufid", member.getInt("ufid"));
					}
				}
				results.put(new JSONObject().put("mid", request.getInt("mid")).put("state", request.getInt("state") == p.num("deal"))
						.put("ufid", request.optInt("ufid")));
			}
			return AccountApi.ok().put("message", results);
		});
	}

	/** The join requests to organisations u administers, as apply-join messages (type 2) of the message list. */
	static JSONArray joinMessages(Store store, User u) throws Exception {
		JSONArray messages = new JSONArray();
		for (JSONObject r : store.joinRequests) {
			Org org = store.orgs.get(r.getInt("gid"));
			if (org.admin == u.uid) {
				messages.put(new JSONObject().put("mid", r.getInt("mid")).put("gid", org.gid).put("from_uid", r.getInt("uid")).put("type", 2)
						.put("title", r.getString("real_name") + "申请加入" + org.name).put("content", r.getString("answer"))
						.put("flag_read", r.getInt("state") == 0 ? 0 : 1).put("recent_signup", String.valueOf(r.getInt("state")))
						.put("updatetime", r.getLong("time")));
			}
		}
		return messages;
	}

	static JSONObject request(Store store, int gid, int uid) throws Exception {
		for (JSONObject r : store.joinRequests) {
			if (r.getInt("gid") == gid && r.getInt("uid") == uid && r.getInt("state") == 0) {
				return r;
			}
		}
		return null;
	}

	static String memberName(Store store, Org org, int uid) {
		for (JSONObject member : org.members) {
			if (member.optInt("uid") == uid) {
				return member.optString("name");
			}
		}
		User u = store.users.get(uid);
		return u == null ? "" : u.name;
	}

	static boolean hasPhone(Org org, String phone) {
		for (JSONObject member : org.members) {
			for (int i = 1; i <= 4; i++) {
				if (phone.equals(member.optString("phone_" + i))) {
					return true;
				}
			}
		}
		return false;
	}
}
