// Stands in for the app server's database: users, organisations and their member records, in memory.
package com.selnevio.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Store {

	public static class User {
		public int uid;
		/** username: the phone or e-mail registered with; phone: also set when a phone is bound. */
		public String username, phone, password, name = "", token, tempToken;
		/** The pending verification code and where it was sent. */
		public String code, codeTo;
		public boolean verified;
	}

	public static class Org {
		/** hiddenFlag: 1 when the organisation hides its members' numbers. */
		public int gid, admin, hiddenFlag;
		public String name, shortName, logo = "", joinQuestion = "";
		/** The member fields the group sorts by (groupby1..3), "" when unused. */
		public String[] groupBy = {"", "", ""};
		/** One user-field record per member: ufid, uid, gid, name, phone_1, ..., update_time (seconds of its last change) */
		public final List<JSONObject> members = new ArrayList<JSONObject>();
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<Integer, Org> orgs = new LinkedHashMap<Integer, Org>();
	/** Public phone groups (pgid, name, short_name) and their rows (pgfid, pgid, name, phone, groupby, update_time). */
	public final List<JSONObject> publicGroups = new ArrayList<JSONObject>(), publicGroupFields = new ArrayList<JSONObject>();
	/** The newest client version (MMmmppp), its download address and change list. */
	public String appVersion = "0302000", appUrl = "", appFeature = "";
	/** Usage logs uploaded, client reports and create-organisation requests received, one record each. */
	public final List<JSONObject> biLogs = new ArrayList<JSONObject>(), reports = new ArrayList<JSONObject>(),
			groupRequests = new ArrayList<JSONObject>();
	/** Feedback questionnaires received (uid and the userfield[...] answers). */
	public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	/** Files uploaded (avatars), served by their path. */
	public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	/** Requests to join an organisation: mid, gid, uid, real_name, answer, state (0 open, 1 accepted, 2 rejected, 3 ignored), time. */
	public final List<JSONObject> joinRequests = new ArrayList<JSONObject>();
	/** Wrong-number reports: uid (reporter), ufid, key (phone_1..4), value (the right number), ps, time. */
	public final List<JSONObject> corrections = new ArrayList<JSONObject>();
	/**
	 * Chats: chatid, type (1 one-to-one, 2 group), gid, create_uid, chatname, avatar, create_time, update_time, and
	 * members {uid: {quit, no_push_flag, black_flag}}; their messages: chatid, from_uid, type (1 text, 2 voice, 3 image),
	 * content, attachment, send_time (s), milli_time (1/10000 s), at_uid ("uid,uid,").
	 */
	public final Map<Integer, JSONObject> chats = new LinkedHashMap<Integer, JSONObject>();
	public final List<JSONObject> chatMessages = new ArrayList<JSONObject>();
	/** Messages of organisations (msg_activity columns: mid, gid, from_uid, type, title, organizer, content, url, image_url,
	 * start_time, end_time, location, need_execute_flag, msg_latitude, msg_longitude, updatetime; plus check_code, the text
	 * of the activity's check-in QR code, and delete_flag). */
	public final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** Replies to messages: mid, uid, attend (1 signed up / acknowledged), ps, check_in, time. */
	public final List<JSONObject> replies = new ArrayList<JSONObject>();
	/** Praises (type 1) and comments (type 2): mcid, mid, from_uid, to_uid, type, name, to_name, comment, groupby, create_time, update_time. */
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	int lastId = 1000;

	public synchronized int newId() {
		return ++lastId;
	}

	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The user who logs in with this phone or e-mail, or null. */
	public User user(String name) {
		for (User u : users.values()) {
			if (name.equals(u.username) || name.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/** The user named by uid whose token is the one sent. */
	public User auth(StubServer.Params p) throws Exception {
		User u = users.get(p.num("uid"));
		if (u == null || u.token == null || !u.token.equals(p.get("token"))) {
			throw new Exception("token错误");
		}
		return u;
	}
}
