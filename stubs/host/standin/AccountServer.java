package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's account server: the HTTP API /tcs_01/service/PK0001..PK0009 and
 * PK0021 and the head images under /tcs_01/, as the SDK's request threads and parsers
 * (login/LoginTask, LoginResultParser, message/MessageParser, personal/*) speak it. Requests are
 * POSTs of {'body':{...}}; replies are {"body":"<JSON text>"} with the codes MessageParser and
 * LoginResultParser know. It keeps the accounts, visitors (by PhoneSN), sessions, head images and
 * feedback that requests create, in memory, and answers from them. Mail is not sent.
 */
public final class AccountServer {
	public static final int PORT = 8082;
	/** A visitor's logins before the server asks him to register (errno 23). */
	static final int VISITOR_LOGINS = 5;

	static final class Account {
		String id, passport, password, nickname = "", email = "", locality = "", headurl = "";
		int gender = 1, logins;
		boolean visitor;
	}

	private final Map<String, Account> byPassport = new HashMap<>();
	private final Map<String, Account> byId = new HashMap<>();
	private final Map<String, Account> visitors = new HashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, String> feedback = new HashMap<>();
	private int nextId = 1001, nextImage = 1;
	private final HttpServer http;

	private AccountServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/tcs_01/", this::serve);
		http.start();
	}

	/** Listens on loopback at the given port (the code names 8082) until stop(). */
	public static AccountServer start(int port) throws IOException {
		return new AccountServer(port);
	}

	public void stop() {
		http.stop(0);
	}

	/** The last feedback a user id sent (PK0009), as the service keeps it. */
	public synchronized String feedbackOf(String uid) {
		return feedback.get(uid);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("account server on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		int status = 200;
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				synchronized (this) {
					out = images.get(path.substring("/tcs_01/".length()));
				}
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else {
				JSONObject p = new JSONObject(read(ex.getRequestBody())).getJSONObject("body");
				JSONObject reply;
				synchronized (this) {
					reply = answer(path.substring(path.lastIndexOf('/') + 1), p);
				}
				out = new JSONObject().put("body", reply.toString()).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 400;
			out = new byte[0];
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toString("UTF-8");
	}

	/** A parameter, or null when absent, empty or the client's written-out null. */
	private static String param(JSONObject p, String key) {
		String v = p.optString(key, null);
		return v == null || v.isEmpty() || "null".equals(v) ? null : v;
	}

	private static JSONObject code(String key, int value) throws JSONException {
		return new JSONObject().put(key, value);
	}

	private JSONObject answer(String service, JSONObject p) throws JSONException {
		switch (service) {
		case "PK0001":
			return login(p);
		case "PK0002":
			return register(p);
		case "PK0003": {
			Account a = byId.get(param(p, "AccountID"));
			if (a == null)
				return new JSONObject().put("rtnCode", "1").put("rtnMsg", "no such account");
			if (param(p, "gender") != null)
				a.gender = Integer.parseInt(param(p, "gender"));
			if (param(p, "locality") != null)
				a.locality = param(p, "locality");
			return new JSONObject().put("rtnCode", "0").put("rtnMsg", "");
		}
		case "PK0006": {
			String sid = param(p, "sessionid"), old = param(p, "oldpassword"), neu = param(p, "newpassword");
			Account a = sessions.get(sid);
			if (sid == null || a == null)
				return code("errno", sid == null ? 8 : 9);
			int status = old == null ? 13 : neu == null ? 11 : neu.length() < 4 || neu.length() > 20 ? 14
					: !old.equals(a.password) ? 12 : 1;
			if (status == 1)
				a.password = neu;
			return code("errno", 0).put("status", status);
		}
		case "PK0007": {
			String name = param(p, "username");
			if (name == null)
				return code("errno", 2);
			Account a = byPassport.get(name);
			// 0: the password is mailed; 18: no mail was given at registration; 19: mail differs
			int status = a == null ? 19 : a.email.isEmpty() ? 18 : a.email.equalsIgnoreCase(param(p, "email")) ? 0 : 19;
			return code("errno", 0).put("status", status);
		}
		case "PK0008": {
			Account a = byId.get(param(p, "AccountID"));
			return a == null ? code("errno", 5) : profile(a);
		}
		case "PK0009":
			feedback.put(param(p, "uid"), param(p, "content"));
			return code("errno", 0);
		case "PK0021": {
			Account a = byId.get(param(p, "AccountID"));
			String img = param(p, "imgStr");
			if (a == null || img == null)
				return new JSONObject().put("state", "01");
			String name = "img/" + a.id + "_" + nextImage++ + ".png";
			images.put(name, Base64.getMimeDecoder().decode(img));
			a.headurl = name.replace('/', '\\');
			return new JSONObject().put("state", "00").put("headurl", a.headurl);
		}
		default:
			return code("errno", 10);
		}
	}

	private JSONObject login(JSONObject p) throws JSONException {
		String phone = param(p, "PhoneSN"), name = param(p, "username"), password = param(p, "password");
		if (phone == null)
			return code("errno", 1);
		if (param(p, "appid") == null || param(p, "appkey") == null)
			return code("errno", 24);
		Account a = name == null ? null : byPassport.get(name);
		if (!p.has("username") || a != null && a.visitor) {
			// a visitor is known by his phone
			a = visitors.get(phone);
			if (a == null) {
				a = create("guest" + nextId, null);
				a.visitor = true;
				a.nickname = a.passport;
				visitors.put(phone, a);
			}
			if (++a.logins > VISITOR_LOGINS)
				return code("errno", 23);
		} else if (name == null)
			return code("errno", 2);
		else if (password == null)
			return code("errno", 3);
		else if (a == null)
			return code("errno", 5);
		else if (!password.equals(a.password))
			return code("errno", 6);
		return session(a);
	}

	private JSONObject register(JSONObject p) throws JSONException {
		String phone = param(p, "PhoneSN"), name = param(p, "username"), password = param(p, "password");
		String nickname = param(p, "nikename");
		if (phone == null)
			return code("errno", 1);
		if (param(p, "appid") == null || param(p, "appkey") == null)
			return code("errno", 24);
		if (name == null)
			return code("errno", 2);
		if (password == null)
			return code("errno", 3);
		if (name.length() < 6 || name.length() > 22)
			return code("errno", 4);
		if (byPassport.containsKey(name))
			return code("errno", 7);
		for (Account o : byId.values())
			if (nickname != null && nickname.equals(o.nickname))
				return code("errno", 16);
		Account a = create(name, password);
		a.nickname = nickname == null ? name : nickname;
		a.email = param(p, "email") == null ? "" : param(p, "email");
		return session(a);
	}

	private Account create(String passport, String password) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.passport = passport;
		a.password = password;
		byPassport.put(passport, a);
		byId.put(a.id, a);
		return a;
	}

	private JSONObject profile(Account a) throws JSONException {
		return code("errno", 0).put("AccountID", a.id).put("nikename", a.nickname).put("headurl", a.headurl)
				.put("gender", a.gender).put("locality", a.locality);
	}

	private JSONObject session(Account a) throws JSONException {
		String sid = "s" + a.id + "_" + sessions.size();
		sessions.put(sid, a);
		return profile(a).put("ga_AccountID", a.passport).put("ga_State", "1").put("sessionid", sid)
				.put("isVisitor", a.visitor);
	}
}
