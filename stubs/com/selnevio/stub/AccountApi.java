// Stands in for the server's account operations: log in, register by phone (SMS/voice code) or e-mail (activation
// link), find and reset a password, set a first password, bind a phone, log out.
package com.selnevio.stub;

import com.selnevio.stub.Store.Org;
import com.selnevio.stub.Store.User;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {
	static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		final Store store = s.store;
		s.route("onUserLogin", p -> {
			User u = store.user(p.get("username"));
			if (u == null) {
				throw new Exception("该账号未注册");
			}
			if (!u.password.equals(p.get("pw"))) {
				return new JSONObject().put("state", false).put("error", "密码错误").put("username", u.username);
			}
			if (!u.verified) {
				throw new Exception("该账号未激活");
			}
			return login(store, u);
		});
		s.route("onUserRegisterByPhone", p -> {
			User u = newUser(store, p.get("phone"), p.get("pw"));
			u.phone = u.username;
			return code(s, u, u.phone, p).put("uid", u.uid).put("temp_token", u.tempToken);
		});
		s.route("onUserResendRegisterCode", p -> code(s, temp(store, p), null, p));
		s.route("onUserRegisterByEmail", p -> {
			User u = newUser(store, p.get("email"), p.get("pw"));
			u.code = Store.newToken();
			s.send(u.username, "激活链接 " + s.url() + "/apiV2/onUserActivateEmail.php?uid=" + u.uid + "&code=" + u.code);
			return ok().put("uid", u.uid).put("temp_token", u.tempToken);
		});
		s.route("onUserActivateEmail", p -> {
			check(store.users.get(p.num("uid")), p.get("code")).verified = true;
			return ok();
		});
		s.route("onUserLoginByEmail", p -> {
			User u = temp(store, p);
			if (!u.verified) {
				throw new Exception("请先登录邮箱激活");
			}
			return login(store, u);
		});
		// Register path (with temp_token): verify the phone and log in; find-password path: hand out a temp_token.
		s.route("onUserValidRetrivePwByPhone", p -> {
			if (p.get("temp_token") != null) {
				User u = check(temp(store, p), p.get("phone_valid_code"));
				u.verified = true;
				return login(store, u);
			}
			User u = store.users.get(p.num("uid"));
			if (u == null || u.code == null) {
				throw new Exception("temp_token错误"); // no reset open: none was asked for, or its code was used
			}
			check(u, p.get("phone_valid_code"));
			u.tempToken = Store.newToken();
			return ok().put("temp_token", u.tempToken);
		});
		// A phone gets a code for onUserValidRetrivePwByPhone, an e-mail a link to onUserResetPw.
		s.route("onUserRequestRetrivePw", p -> {
			String name = p.get("username");
			User u = store.user(name);
			if (u == null) {
				throw new Exception("该账号未注册");
			}
			if (!name.contains("@")) {
				return code(s, u, name, p).put("uid", u.uid);
			}
			u.tempToken = Store.newToken();
			s.send(name, "重置密码链接 " + s.url() + "/apiV2/onUserResetPw.php?uid=" + u.uid + "&temp_token=" + u.tempToken);
			return ok().put("uid", u.uid);
		});
		// With temp_token (found password; without pw, from the mailed link) or token (+ old_pw when changing it).
		s.route("onUserResetPw", p -> {
			User u = p.get("temp_token") != null ? temp(store, p) : store.auth(p);
			if (p.get("old_pw") != null && !p.get("old_pw").equals(u.password)) {
				throw new Exception("原密码错误");
			}
			u.password = p.get("pw");
			if (u.password == null) { // the mailed link: a new password goes to the mailbox
				u.password = String.format("%06d", RANDOM.nextInt(1000000));
				s.send(u.username, "新密码 " + u.password);
			}
			u.tempToken = null;
			return ok();
		});
		s.route("onUserIntPw", p -> {
			User u = store.auth(p);
			u.password = p.get("pw");
			u.token = Store.newToken();
			return ok().put("token", u.token);
		});
		s.route("onUserRequestBindPhone", p -> {
			User u = store.auth(p), owner = store.user(p.get("phone"));
			if (owner != null && owner != u) {
				throw new Exception("该手机号已注册");
			}
			return code(s, u, p.get("phone"), p);
		});
		s.route("onUserResendBindPhone", p -> code(s, store.auth(p), null, p));
		s.route("onUserValidBindPhone", p -> {
			User u = check(store.auth(p), p.get("phone_valid_code"));
			u.phone = u.codeTo;
			return ok();
		});
		s.route("onUserCheckPw", p -> {
			if (!store.auth(p).password.equals(p.get("pw"))) {
				throw new Exception("密码错误");
			}
			return ok();
		});
		s.route("onUserLogout", p -> {
			store.auth(p).token = null;
			return ok();
		});
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("state", true);
	}

	static User newUser(Store store, String name, String password) throws Exception {
		if (store.user(name) != null) {
			throw new Exception("该账号已注册");
		}
		User u = new User();
		u.uid = store.newId();
		u.username = name;
		u.password = password;
		u.tempToken = Store.newToken();
		store.users.put(u.uid, u);
		return u;
	}

	/** The user of uid whose registration/recovery temp_token is the one sent. */
	static User temp(Store store, StubServer.Params p) throws Exception {
		User u = store.users.get(p.num("uid"));
		if (u == null || u.tempToken == null || !u.tempToken.equals(p.get("temp_token"))) {
			throw new Exception("temp_token错误");
		}
		return u;
	}

	/** Sends a new code to the address "to", or the pending one again when to is null; by voice with voice_flag. */
	static JSONObject code(StubServer s, User u, String to, StubServer.Params p) throws Exception {
		if (to != null) {
			u.code = String.format("%04d", RANDOM.nextInt(10000));
			u.codeTo = to;
		} else if (u.code == null) {
			throw new Exception("请先获取验证码");
		}
		s.send(u.codeTo, (p.get("voice_flag") != null ? "语音验证码 " : "短信验证码 ") + u.code);
		return ok();
	}

	/** Uses up the pending code of u if it is the one given. */
	static User check(User u, String code) throws Exception {
		if (u == null || u.code == null || !u.code.equals(code)) {
			throw new Exception("验证码错误");
		}
		u.code = null;
		return u;
	}

	/** A fresh token; the answer EmailActivationRunnable and ValidByPhoneActivity read (user, group). */
	static JSONObject login(Store store, User u) throws Exception {
		u.token = Store.newToken();
		u.tempToken = null;
		JSONArray admins = new JSONArray();
		for (Org org : store.orgs.values()) {
			for (JSONObject member : org.members) {
				if (member.optInt("uid") == u.uid) {
					admins.put(new JSONObject().put("gid", org.gid).put("uid", org.admin));
					break;
				}
			}
		}
		JSONObject user = new JSONObject().put("uid", u.uid).put("username", u.username).put("phone", u.phone)
				.put("real_name", u.name).put("token", u.token);
		return ok().put("user", user).put("group", new JSONObject().put("update_time", "0").put("groupadmin_list", admins));
	}
}
