/*
 * 桩：中国移动游戏计费各地址的本地替身，不是真实服务。
 * Stand-in for the China Mobile endpoints that cn.uc.gamesdk.cmcc reaches by the URLs the pay page passes:
 * the game download descriptor (GET /jad: text lines mobileNumber, uniqueKey, MIDlet-Jar-URL) and the jar it
 * names (GET /jar), the game-platform login (GET /login: {userId, loginKey}) and the pay URL (GET /pay with
 * token, ucid, cmccUserId, cmccPayKey, cmccLoginKey, phone, payUrl, sign: {status, code, msg}). The pay URL
 * checks the login key and, when given the SDK server's public key, the SHA1withRSA signature over the other
 * parameters sorted as key=value&...; it answers unpaid (status "1") unless a test calls setPaid(true).
 * Runs on 127.0.0.1, in-process or on its own: java stubs/CmccStub.java <port>
 */
package cn.uc.gamesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CmccStub {
	public static final String MOBILE = "13800138000";
	public static final String UNIQUE_KEY = "cmcc-unique-key";
	public static final String USER_ID = "cmcc-user";
	public static final String LOGIN_KEY = "cmcc-login-key";

	private final HttpServer server;
	private final PublicKey signKey;
	private volatile boolean paid = false;
	/** 收到的请求路径（按到达顺序） */
	public final List<String> paths = new CopyOnWriteArrayList<String>();
	/** 支付地址收到的参数（按到达顺序） */
	public final List<Map<String, String>> payRequests = new CopyOnWriteArrayList<Map<String, String>>();

	/** @param signKeyBase64 SDK服务器的公钥（X.509 SubjectPublicKeyInfo 的 Base64），null 时不验签 */
	public CmccStub(int port, String signKeyBase64) throws Exception {
		signKey = signKeyBase64 == null ? null : KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(signKeyBase64)));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** 只有测试自己可以把支付结果设为已支付 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		paths.add(path);
		String body;
		if ("/jad".equals(path)) {
			body = "MIDlet-Name: stub game\nmobileNumber: " + MOBILE + "\nuniqueKey: " + UNIQUE_KEY
					+ "\nMIDlet-Jar-URL: " + baseUrl() + "/jar\n";
		} else if ("/jar".equals(path)) {
			body = "PK stub jar";
		} else if ("/login".equals(path)) {
			body = "{\"userId\":\"" + USER_ID + "\",\"loginKey\":\"" + LOGIN_KEY + "\"}";
		} else if ("/pay".equals(path)) {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			payRequests.add(q);
			if (!LOGIN_KEY.equals(q.get("cmccLoginKey"))) {
				body = "{\"status\":\"2\",\"code\":\"USER_NOT_LOGIN\",\"msg\":\"未登录\"}";
			} else if (!signed(q)) {
				body = "{\"status\":\"2\",\"code\":\"INVALID_SIGN\",\"msg\":\"签名错误\"}";
			} else if (paid) {
				body = "{\"status\":\"0\",\"code\":\"OK\",\"msg\":\"支付成功\"}";
			} else {
				body = "{\"status\":\"1\",\"code\":\"NOT_PAID\",\"msg\":\"未支付\"}";
			}
		} else {
			send(ex, 404, "");
			return;
		}
		send(ex, 200, body);
	}

	private boolean signed(Map<String, String> q) {
		if (signKey == null) {
			return true;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (!"sign".equals(e.getKey())) {
				text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(signKey);
			s.update(text.toString().getBytes(StandardCharsets.UTF_8));
			return s.verify(Base64.getDecoder().decode(q.getOrDefault("sign", "")));
		} catch (Exception e) {
			return false;
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new TreeMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		CmccStub stub = new CmccStub(args.length > 0 ? Integer.parseInt(args[0]) : 0, null);
		System.out.println("China Mobile stand-in on " + stub.baseUrl());
	}
}
