// Stands in for the server's main-screen operations: the user's organisations and their members, changes since a
// time (update_time), public phone groups, user fields, version check, usage logs, client reports and
// create-organisation requests. Answers are computed from the Store.
package com.selnevio.stub;

import com.selnevio.stub.Store.Org;
import com.selnevio.stub.Store.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MainApi {

	static void register(final StubServer s) {
		final Store store = s.store;
		s.route("getGroupsList", p -> groups(store, store.auth(p)));
		s.route("getGroupListM", p -> {
			User u = store.auth(p);
			return groups(store, u).put("user", changed(store, u, 0));
		});
		s.route("getGroupListSingleM", p -> {
			User u = store.auth(p);
			Org org = store.orgs.get(p.num("gid"));
			if (org == null || !orgsOf(store, u).contains(org)) {
				throw new Exception("您不是该组织成员");
			}
			return AccountApi.ok().put("user", new JSONArray(org.members)).put("update_time", now());
		});
		s.route("getUpdateListM", p -> {
			User u = store.auth(p);
			return new JSONObject().put("update_time", String.valueOf(now())).put("user", changed(store, u, since(p)));
		});
		s.route("getPGList", p -> {
			store.auth(p);
			return AccountApi.ok().put("pg_list", new JSONArray(store.publicGroups)).put("update_time", String.valueOf(now()));
		});
		s.route("getPGFieldList", p -> {
			store.auth(p);
			JSONArray rows = new JSONArray();
			for (JSONObject row : store.publicGroupFields) {
				if (p.get("pgid") == null || row.getInt("pgid") == p.num("pgid")) {
					rows.put(row);
				}
			}
			return AccountApi.ok().put("pgfield", rows).put("update_time", now());
		});
		s.route("getUpdatePGFieldList", p -> {
			store.auth(p);
			JSONArray rows = new JSONArray();
			for (JSONObject row : store.publicGroupFields) {
				if (row.optLong("update_time") >= since(p)) {
					rows.put(row);
				}
			}
			return new JSONObject().put("pgfield", rows).put("update_time", now());
		});
		s.route("getSpecificUserfield", p -> {
			JSONArray users = new JSONArray();
			JSONArray all = changed(store, store.auth(p), 0);
			for (int i = 0; i < all.length(); i++) {
				JSONObject member = all.getJSONObject(i), item = new JSONObject().put("ufid", member.getInt("ufid"));
				for (String field : p.list("field")) {
					item.put(field, member.opt(field) == null ? "" : member.get(field));
				}
				users.put(item);
			}
			return AccountApi.ok().put("user", users);
		});
		s.route("onAppUpdateM", p -> {
			store.auth(p);
			if (Integer.parseInt(store.appVersion) <= Integer.parseInt(p.get("version"))) {
				return new JSONObject().put("state", false);
			}
			return AccountApi.ok().put("version", store.appVersion).put("url", store.appUrl).put("feature", store.appFeature);
		});
		s.route("onUserUploadBI", p -> {
			User u = store.auth(p);
			for (String item : p.list("bi_list")) {
				JSONArray items = item.startsWith("[") ? new JSONArray(item) : new JSONArray().put(new JSONObject(item));
				for (int i = 0; i < items.length(); i++) {
					store.biLogs.add(items.getJSONObject(i).put("uid", u.uid));
				}
			}
			return AccountApi.ok();
		});
		s.route("onUserReportBI", p -> {
			store.reports.add(new JSONObject().put("uid", store.auth(p).uid).put("cid", p.get("cid"))
					.put("platform", p.get("platform")).put("version", p.get("version")));
			return AccountApi.ok();
		});
		s.route("onUserRequestCreateGroupByEmail", p -> {
			User u = store.auth(p);
			String email = p.get("email");
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				throw new Exception("邮箱格式不正确");
			}
			store.groupRequests.add(new JSONObject().put("uid", u.uid).put("email", email));
			s.send(email, "创建组织申请表 " + u.username);
			return AccountApi.ok();
		});
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static long since(StubServer.Params p) {
		String time = p.get("update_time");
		return time == null || time.isEmpty() ? 0 : Long.parseLong(time);
	}

	static List<Org> orgsOf(Store store, User u) {
		List<Org> list = new ArrayList<Org>();
		for (Org org : store.orgs.values()) {
			for (JSONObject member : org.members) {
				if (member.optInt("uid") == u.uid && member.optInt("delete_flag") != 1) {
					list.add(org);
					break;
				}
			}
		}
		return list;
	}

	/** The organisations of u as group_list (userbase columns); no group_list when he has none. */
	static JSONObject groups(Store store, User u) throws Exception {
		JSONObject answer = AccountApi.ok().put("update_time", String.valueOf(now()));
		List<Org> orgs = orgsOf(store, u);
		if (!orgs.isEmpty()) {
			JSONArray list = new JSONArray();
			for (Org org : orgs) {
				list.put(new JSONObject().put("gid", org.gid).put("gname", org.name).put("gname_short", org.shortName)
						.put("groupby1", org.groupBy[0]).put("groupby2", org.groupBy[1]).put("groupby3", org.groupBy[2])
						.put("admin_uid", org.admin).put("hidden_flag", org.hiddenFlag));
			}
			answer.put("group_list", list);
		}
		return answer;
	}

	/** The member records of u's organisations changed at or after the time since (seconds). */
	static JSONArray changed(Store store, User u, long since) {
		JSONArray users = new JSONArray();
		for (Org org : orgsOf(store, u)) {
			for (JSONObject member : org.members) {
				if (member.optLong("update_time") >= since) {
					users.put(member);
				}
			}
		}
		return users;
	}
}
