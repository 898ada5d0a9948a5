// Stands in for the server's contact-detail operations: an admin deletes a member record (onAdminDeleteUserfield;
// the record stays with delete_flag 1 so the members' next sync removes it) and a user reports a member's wrong
// number (onUserCorrectUserfield; kept in Store.corrections). Answers are computed from the Store.
package com.selnevio.stub;

import com.selnevio.stub.Store.Org;
import com.selnevio.stub.Store.User;

import org.json.JSONObject;

final class DetailApi {

	static void register(final StubServer s) {
		final Store store = s.store;
		s.route("onAdminDeleteUserfield", p -> {
			User u = store.auth(p);
			for (Org org : store.orgs.values()) {
				for (JSONObject member : org.members) {
					if (member.getInt("ufid") == p.num("ufid") && member.optInt("delete_flag") != 1) {
						if (org.admin != u.uid) {
							throw new Exception("您不是该组织的管理员");
						}
						member.put("delete_flag", 1).put("update_time", MainApi.now());
						return AccountApi.ok();
					}
				}
			}
			throw new Exception("该联系人不存在");
		});
		s.route("onUserCorrectUserfield", p -> {
			User u = store.auth(p);
			if (!p.get("key").matches("phone_[1-4]") || p.get("value") == null || p.get("value").isEmpty()) {
				throw new Exception("参数错误");
			}
			store.corrections.add(new JSONObject().put("uid", u.uid).put("ufid", p.get("ufid") == null ? 0 : p.num("ufid"))
					.put("key", p.get("key")).put("value", p.get("value")).put("ps", p.get("ps")).put("time", MainApi.now()));
			return AccountApi.ok();
		});
	}
}
