// Stands in for the server's chat operations: chat list, detail (members, own settings), new content, history,
// sending (text, and voice / image uploads that are kept and served, images also as <name>_large.jpg), creating a
// one-to-one or group chat, settings (mute, block), renaming / adding members, leaving (the creator leaving dissolves
// a group). Blocked chats deliver no content; each member sees at_uid only when he is mentioned.
package com.selnevio.stub;

import com.selnevio.stub.Store.Org;
import com.selnevio.stub.Store.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatApi {

	static void register(final StubServer s) {
		final Store store = s.store;
		s.route("getUserChatList", p -> {
			User u = store.auth(p);
			JSONArray list = new JSONArray();
			for (JSONObject chat : store.chats.values()) {
				if (active(chat, u.uid) && chat.getLong("update_time") >= MainApi.since(p)) {
					list.put(new JSONObject().put("chatid", chat.get("chatid")).put("create_uid", chat.get("create_uid"))
							.put("chatname", name(store, chat, u.uid)).put("avatar", chat.get("avatar"))
							.put("gid", chat.get("gid")).put("type", chat.get("type")));
				}
			}
			return AccountApi.ok().put("chat", list);
		});
		s.route("getUserChatDetail", p -> {
			User u = store.auth(p);
			JSONObject chat = chat(store, p, u, false);
			JSONObject info = new JSONObject().put("type", chat.getInt("type"));
			if (!active(chat, u.uid)) {
				info.put("quit", 1);
			}
			JSONArray users = new JSONArray();
			for (Iterator<String> i = members(chat).keys(); i.hasNext();) {
				int uid = Integer.parseInt(i.next());
				users.put(members(chat).getJSONObject("" + uid).optInt("quit") == 1
						? new JSONObject().put("uid", uid).put("quit", 1) : user(store, chat, uid));
			}
			JSONObject own = members(chat).getJSONObject("" + u.uid);
			return AccountApi.ok().put("update_time", MainApi.now()).put("chat", info).put("chatuser", users)
					.put("config", new JSONObject().put("no_push_flag", own.optInt("no_push_flag"))
							.put("black_flag", own.optInt("black_flag")));
		});
		s.route("getUserChatContent", p -> {
			User u = store.auth(p);
			long now = System.currentTimeMillis();
			JSONArray list = new JSONArray();
			for (JSONObject m : store.chatMessages) {
				JSONObject chat = store.chats.get(m.getInt("chatid"));
				if (m.getLong("send_time") >= MainApi.since(p) && active(chat, u.uid)
						&& members(chat).getJSONObject("" + u.uid).optInt("black_flag") != 1) {
					list.put(message(m, u.uid).put("chatid", m.get("chatid")));
				}
			}
			return AccountApi.ok().put("update_time", now / 1000).put("milli_time", now % 1000 * 10).put("chatcontent", list);
		});
		s.route("getUserChatHistory", p -> {
			User u = store.auth(p);
			JSONObject chat = chat(store, p, u, false);
			JSONArray list = new JSONArray();
			for (int i = store.chatMessages.size() - 1; i >= 0 && list.length() < 20; i--) {
				JSONObject m = store.chatMessages.get(i);
				if (m.getInt("chatid") == chat.getInt("chatid") && m.getLong("send_time") < Long.parseLong(p.get("start_time"))) {
					list.put(message(m, u.uid));
				}
			}
			return AccountApi.ok().put("chatcontent", list);
		});
		s.route("onUserChatSend", p -> {
			User u = store.auth(p);
			JSONObject chat = chat(store, p, u, true);
			int type = p.num("type");
			String attachment = "";
			if (type != 1) {
				if (p.file == null || p.file.length == 0) {
					throw new Exception("没有收到文件");
				}
				String path = "/upload/chat/" + store.newId();
				String ext = type == 2 ? ".amr" : ".jpg";
				store.files.put(path + ext, p.file);
				store.files.put(path + "_large" + ext, p.file);
				attachment = s.url() + path + ext;
			}
			long now = System.currentTimeMillis();
			JSONObject m = new JSONObject().put("chatid", chat.getInt("chatid")).put("from_uid", u.uid).put("type", type)
					.put("content", p.get("content") == null ? "" : p.get("content")).put("attachment", attachment)
					.put("send_time", now / 1000).put("milli_time", now % 1000 * 10)
					.put("at_uid", p.get("at_uid") == null ? "" : p.get("at_uid"));
			store.chatMessages.add(m);
			chat.put("update_time", now / 1000);
			return AccountApi.ok().put("update_time", now / 1000).put("chatcontent", message(m, u.uid));
		});
		s.route("onUserChatConfig", p -> {
			User u = store.auth(p);
			members(chat(store, p, u, true)).getJSONObject("" + u.uid).put("no_push_flag", p.num("no_push_flag"))
					.put("black_flag", p.num("black_flag"));
			return AccountApi.ok();
		});
		s.route("onUserChatCreate", p -> {
			User u = store.auth(p);
			TreeSet<Integer> uids = new TreeSet<Integer>();
			uids.add(u.uid);
			for (String uid : p.list("uid_array")) {
				if (store.users.get(Integer.parseInt(uid)) == null) {
					throw new Exception("该用户未注册");
				}
				uids.add(Integer.parseInt(uid));
			}
			int type = p.get("type") == null ? 1 : p.num("type");
			if (uids.size() < 2) {
				throw new Exception("请选择聊天成员");
			}
			String name = p.get("chatname") == null ? "" : p.get("chatname");
			JSONObject chat = null;
			for (JSONObject c : store.chats.values()) {
				if (c.getInt("type") == type && activeMembers(c).equals(uids)) {
					chat = c;
				}
			}
			JSONObject answer = new JSONObject();
			if (chat != null && type == 2) {
				answer.put("exist_create_name", user(store, chat, chat.getInt("create_uid")).getString("name"));
				if (chat.getInt("create_uid") == u.uid && !name.isEmpty()) {
					chat.put("chatname", name).put("update_time", MainApi.now());
				}
			} else if (chat == null) {
				int gid = p.get("gid") == null || p.get("gid").isEmpty() ? 0 : p.num("gid");
				chat = new JSONObject().put("chatid", store.newId()).put("type", type).put("gid", gid)
						.put("create_uid", u.uid).put("avatar", "").put("create_time", MainApi.now())
						.put("update_time", MainApi.now()).put("members", new JSONObject());
				store.chats.put(chat.getInt("chatid"), chat);
				addMembers(chat, uids);
				if (name.isEmpty()) {
					List<String> names = new ArrayList<String>();
					for (int uid : uids) {
						if (type == 2 || uid != u.uid) {
							names.add(user(store, chat, uid).getString("name"));
						}
					}
					name = String.join("、", names);
				}
				chat.put("chatname", name);
			}
			JSONArray users = new JSONArray();
			for (int uid : activeMembers(chat)) {
				users.put(user(store, chat, uid));
			}
			return answer.put("chat", info(store, chat, u.uid)).put("update_time", chat.getLong("update_time")).put("chatuser", users);
		});
		s.route("onUserChatUpdate", p -> {
			User u = store.auth(p);
			JSONObject chat = chat(store, p, u, true);
			if (chat.getInt("create_uid") != u.uid) {
				throw new Exception("您没有权限");
			}
			TreeSet<Integer> uids = new TreeSet<Integer>();
			for (String uid : p.list("uid_array")) {
				uids.add(Integer.parseInt(uid));
			}
			addMembers(chat, uids);
			if (p.get("chatname") != null && !p.get("chatname").isEmpty()) {
				chat.put("chatname", p.get("chatname"));
			}
			chat.put("update_time", MainApi.now());
			return AccountApi.ok().put("chat", info(store, chat, u.uid)).put("update_time", chat.getLong("update_time"));
		});
		s.route("onUserChatQuit", p -> {
			User u = store.auth(p);
			JSONObject chat = chat(store, p, u, true);
			for (int uid : activeMembers(chat)) {
				if (uid == u.uid || chat.getInt("create_uid") == u.uid) {
					members(chat).getJSONObject("" + uid).put("quit", 1);
				}
			}
			chat.put("update_time", MainApi.now());
			return AccountApi.ok();
		});
	}

	/** The chat named by chatid that u belongs (or, unless active, belonged) to. */
	static JSONObject chat(Store store, StubServer.Params p, User u, boolean active) throws Exception {
		JSONObject chat = store.chats.get(p.num("chatid"));
		if (chat == null || !members(chat).has("" + u.uid) || active && !active(chat, u.uid)) {
			throw new Exception("您没有权限");
		}
		return chat;
	}

	static JSONObject members(JSONObject chat) {
		return chat.optJSONObject("members");
	}

	static boolean active(JSONObject chat, int uid) {
		JSONObject member = members(chat).optJSONObject("" + uid);
		return member != null && member.optInt("quit") != 1;
	}

	static TreeSet<Integer> activeMembers(JSONObject chat) {
		TreeSet<Integer> uids = new TreeSet<Integer>();
		for (Iterator<String> i = members(chat).keys(); i.hasNext();) {
			int uid = Integer.parseInt(i.next());
			if (active(chat, uid)) {
				uids.add(uid);
			}
		}
		return uids;
	}

	static void addMembers(JSONObject chat, Iterable<Integer> uids) throws Exception {
		for (int uid : uids) {
			if (!active(chat, uid)) {
				members(chat).put("" + uid, new JSONObject().put("quit", 0).put("no_push_flag", 0).put("black_flag", 0));
			}
		}
	}

	/** A member's name and avatar: his record in the chat's organisation, else his account name. */
	static JSONObject user(Store store, JSONObject chat, int uid) throws Exception {
		Org org = store.orgs.get(chat.getInt("gid"));
		String avatar = "";
		if (org != null) {
			for (JSONObject member : org.members) {
				if (member.optInt("uid") == uid) {
					avatar = member.optString("avatar");
				}
			}
		}
		User u = store.users.get(uid);
		String name = org == null ? (u == null ? "" : u.name) : OrgApi.memberName(store, org, uid);
		return new JSONObject().put("uid", uid).put("name", name).put("avatar", avatar);
	}

	static JSONObject info(Store store, JSONObject chat, int uid) throws Exception {
		return new JSONObject().put("chatid", chat.get("chatid")).put("gid", chat.get("gid")).put("avatar", chat.get("avatar"))
				.put("type", chat.get("type")).put("create_uid", chat.get("create_uid")).put("chatname", name(store, chat, uid));
	}

	/** The chat's name as member uid sees it: a one-to-one chat is named after its other member. */
	static String name(Store store, JSONObject chat, int uid) throws Exception {
		for (int member : activeMembers(chat)) {
			if (chat.getInt("type") == 1 && member != uid) {
				return user(store, chat, member).getString("name");
			}
		}
		return chat.getString("chatname");
	}

	/** A message as member uid gets it: at_uid is his uid when he is mentioned, else "". */
	static JSONObject message(JSONObject m, int uid) throws Exception {
		boolean mentioned = ("," + m.optString("at_uid")).contains("," + uid + ",");
		return new JSONObject().put("from_uid", m.get("from_uid")).put("type", m.get("type")).put("content", m.get("content"))
				.put("attachment", m.get("attachment")).put("send_time", m.get("send_time")).put("milli_time", m.get("milli_time"))
				.put("at_uid", mentioned ? "" + uid : "");
	}
}
