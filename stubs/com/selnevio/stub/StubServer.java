// Stands in for the app's server (the *.example hosts): apiV2/<name>.php and apiV2/api.php with its "action" codes.
// It keeps its data in memory (store) and writes the SMS codes, voice codes and e-mails it would send to outbox.
package com.selnevio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StubServer {

	/** One operation; an exception answers {"state":false,"error":its message}. */
	public interface Handler {
		JSONObject handle(Params p) throws Exception;
	}

	/** The parameters of both wire forms: strings, or lists of strings for arrays; an uploaded file. */
	public static class Params {
		public final Map<String, Object> map = new HashMap<String, Object>();
		public byte[] file;

		public String get(String key) {
			Object value = map.get(key);
			return value == null ? null : value.toString();
		}

		public int num(String key) {
			return Integer.parseInt(get(key));
		}

		@SuppressWarnings("unchecked")
		public List<String> list(String key) {
			Object value = map.get(key);
			return value instanceof List ? (List<String>) value : value == null ? new ArrayList<String>() : Collections.singletonList(value.toString());
		}
	}

	static final String[] ACTIONS = ("fJxpYDhMnKoqxgH3 getUpdateListM H7xNV73Wl9HtUlzq onAppUpdateM fVwanJBQZUVAPgYN onUserRequestCreateGroupByEmail"
			+ " 5OJdJPzoPESUrgZA onUserFeedbackUserfield tLvHRsoswAYY3S4e onUserChatConfig U6f6iRF8L54t6cH0 onUserValidRetrivePwByPhone"
			+ " 1uLQ8xtPCpdUGzrf onUserValidRetrivePwByPhone IJax7loFVQgb4ecd onUserLoginByEmail M0YhQF0UJ7q4645l onAdminDeleteUserfield"
			+ " ztu2fvzgHDGebE4Z onUserCorrectUserfield 06Fgpk9It1oV1Cbp onUserChatCreate 7l7aL4N9Fgmne726 getUserChatDetail"
			+ " llZdiuRAditM7Co8 onUserChatSend M4d3J6mnvArH1vMJ getUserChatHistory 81k0RM55WAzC6rUB getUserChatContent"
			+ " F4KUcosEJUnpcSGF getUserChatList 3nA1I2LdOE0LMNBN getSpecificUserfield RxeysWhkelN4xwcF onUserUploadAvatar"
			+ " n6BfNVzIPQMdvx5P onUserReportBI BhDqQRg3aG8G7QSa getSearchGroup NxchY1i4apq3oB6E onUserUploadBI tH16aMOM0pnMzi0s onUserLogout"
			+ " 5A3XDR9KeB0PCYH2 onUserValidBindPhone tgQtrcpGPIW7Qr4w onUserResendBindPhone dXR83CbV7F8Pofhz onUserRequestBindPhone"
			+ " gl0UxkWlTZ4cSEyq onUserReplyMessage Vh8CJQ4qkuDGD8Xn onPersonalUpdateM aAvzFY1AFoZkeflr getUserMessageDetail"
			+ " ta9ysHTxVsLTHDb3 onUserCommentMessage t8mfcH2snXeC3Ivr getGroupListSingleM F8QRWOktvNzZdRNO onUserRequestJoinGroup"
			+ " xvBTJnrvt91trgrQ getPGList cHTG8GCJlO8q2ypT getPGFieldList").split(" ");

	final Map<String, String> actions = new HashMap<String, String>();
	final Map<String, Handler> routes = new HashMap<String, Handler>();
	public final Store store = new Store();
	/** "<address> <text> <code or link>", one line per message sent. */
	public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
	HttpServer http;

	StubServer() {
		for (int i = 0; i < ACTIONS.length; i += 2) {
			actions.put(ACTIONS[i], ACTIONS[i + 1]);
		}
		AccountApi.register(this);
		MainApi.register(this);
		PersonalApi.register(this);
		OrgApi.register(this);
		DetailApi.register(this);
		MsgApi.register(this);
		ChatApi.register(this);
	}

	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::serve);
		server.http.start();
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String name, Handler handler) {
		routes.put(name, handler);
	}

	public void send(String address, String text) {
		outbox.add(address + " " + text);
	}

	/** The last word (code or link) of the last message sent to address, or null. */
	public String lastCode(String address) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			String message = outbox.get(i);
			if (message.startsWith(address + " ")) {
				return message.substring(message.lastIndexOf(' ') + 1);
			}
		}
		return null;
	}

	void serve(HttpExchange exchange) throws IOException {
		String answer;
		byte[] file = store.files.get(exchange.getRequestURI().getPath());
		if (file != null) {
			exchange.sendResponseHeaders(200, file.length);
			exchange.getResponseBody().write(file);
			exchange.close();
			return;
		}
		try {
			Params p = new Params();
			form(p, exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			if (type != null && type.startsWith("multipart/")) {
				multipart(p, body, "--" + type.substring(type.indexOf("boundary=") + 9));
			} else {
				form(p, body);
			}
			if (p.get("data") != null) {
				JSONObject data = new JSONObject(p.get("data"));
				for (Iterator<String> keys = data.keys(); keys.hasNext();) {
					String key = keys.next();
					JSONObject array = data.optJSONObject(key);
					if (array == null) {
						p.map.put(key, data.getString(key));
					} else {
						for (Iterator<String> i = array.keys(); i.hasNext();) {
							String index = i.next(), value = array.getString(index);
							add(p, key, value.isEmpty() ? index : value);
						}
					}
				}
			}
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
			Handler handler = routes.get("api".equals(name) ? actions.get(p.get("action")) : name);
			if (handler == null) {
				throw new Exception("unknown operation " + path + " " + p.get("action"));
			}
			answer = handler.handle(p).toString();
		} catch (Exception e) {
			answer = "{\"state\":false,\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	static void form(Params p, String text) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			if (key.endsWith("[]")) {
				add(p, key.substring(0, key.length() - 2), value);
			} else {
				p.map.put(key, value);
			}
		}
	}

	static void add(Params p, String key, String value) {
		List<String> list = new ArrayList<String>(p.list(key));
		list.add(value);
		p.map.put(key, list);
	}

	static void multipart(Params p, String body, String boundary) {
		for (String part : body.split(Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher head = Pattern.compile("; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
			if (end < 0 || !head.find()) {
				continue;
			}
			byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (head.group(3) != null) {
				p.file = content;
			} else {
				p.map.put(head.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
	}
}
