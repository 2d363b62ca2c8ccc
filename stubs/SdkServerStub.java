/*
 * 桩：SDK 平台服务器（登录与计费服务器）的本地替身，不是真实服务器。
 * Stand-in for the SDK platform server (a sign-in and billing server, not rebuilt here). It speaks the
 * SDK's envelope ({id, service, data, game, client} in, {id, state{code,msg,updateFreq}, data} out) on
 * 127.0.0.1, keeps accounts and sessions in memory, answers system.config with a host table pointing at
 * itself, creates orders as unpaid, serves rex update packages from a folder it is given, holds the tips
 * and counts a test gives it, answers pay.cmcc.query with the China Mobile authorisation or download
 * parameters a test gives it, and keeps the logs it receives. Started in-process by tests and the
 * example, or on its own: java stubs/SdkServerStub.java <port> [rexPackageDir]
 */
package cn.uc.gamesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SdkServerStub {
	public static final int OK = 1;
	public static final int RELOGIN = 11;
	public static final int WRONG_PASSWORD = 101;
	public static final int NO_ACCOUNT = 102;
	public static final int FAIL = -1;

	/** 需要有效 sid 的服务前缀 */
	private static final String[] NEED_LOGIN = { "pay.", "msg.tips.list", "ucid.user.changePassword" };

	private final HttpServer server;
	private final File rexDir;
	private final AtomicLong ids = new AtomicLong(100000);
	private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>(); // name -> {password, ucid}
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>(); // sid -> name
	private final KeyPair signKey;

	/** system.config 的 clientConfig，测试可改 */
	public final Map<String, Object> clientConfig = new ConcurrentHashMap<String, Object>();
	/** 响应 state.updateFreq，小于 0 时不发送 */
	public volatile int updateFreq = -1;
	/** system.config 中的 rex 项目号，update.match.check 回答的项目号 */
	public volatile String projectNbr = null;
	/** msg.tips.list 返回的提示 */
	public final List<Map<String, Object>> tips = new CopyOnWriteArrayList<Map<String, Object>>();
	/** 服务名 -> 未读数（菜单计数服务） */
	public final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
	/** 订单号 -> 是否已支付；新订单一律未支付，只有测试自己可以改 */
	public final Map<String, Boolean> orders = new ConcurrentHashMap<String, Boolean>();
	/** 账号 -> 登录响应中另加（或改写）的字段，如 isAlpha、openTestGame */
	public final Map<String, Map<String, Object>> loginExtra = new ConcurrentHashMap<String, Map<String, Object>>();
	/** IMSI -> 已有的移动鉴权 {payKey, payUserId, loginKey, phone}，pay.cmcc.query 返回 */
	public final Map<String, Map<String, Object>> cmccAuth = new ConcurrentHashMap<String, Map<String, Object>>();
	/** IMSI 没有鉴权时 pay.cmcc.query 返回的下载鉴权参数 {downUrl, referUrl, ua, loginUrl, delayDown, delayLogin}；null 时查询失败 */
	public volatile Map<String, Object> cmccDownload = null;
	/** 收到的请求（按到达顺序） */
	public final List<Map<String, Object>> requests = new CopyOnWriteArrayList<Map<String, Object>>();

	public SdkServerStub(int port, File rexDir) throws Exception {
		this.rexDir = rexDir;
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		signKey = gen.generateKeyPair();
		clientConfig.put("apiLimitPeriod", 60);
		clientConfig.put("apiLimitCount", 100);
		clientConfig.put("loginUISwitchByUC", 0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		clientConfig.put("msg", baseUrl() + "/cs/msg/");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** 给 UrlConfig.setDomain 的域名 */
	public String domain() {
		return "127.0.0.1:" + port();
	}

	public String baseUrl() {
		return "http://" + domain();
	}

	public void stop() {
		server.stop(0);
	}

	/** 测试用：加一个账号，返回 ucid */
	public String addAccount(String name, String password) {
		String ucid = String.valueOf(ids.incrementAndGet());
		accounts.put(name, new String[] { password, ucid });
		return ucid;
	}

	public String password(String name) {
		String[] a = accounts.get(name);
		return a == null ? null : a[0];
	}

	/** 使所有会话失效（下一次需登录的调用回答 11） */
	public void expireSessions() {
		sessions.clear();
	}

	/** 最近一次某服务的请求 */
	public Map<String, Object> lastRequest(String service) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (service.equals(requests.get(i).get("service"))) {
				return requests.get(i);
			}
		}
		return null;
	}

	public String publicKeyBase64() {
		return Base64.getEncoder().encodeToString(signKey.getPublic().getEncoded());
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		Map<String, Object> req;
		try {
			req = asMap(Json.parse(new String(body, StandardCharsets.UTF_8)));
		} catch (RuntimeException e) {
			send(ex, 400, "bad request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		requests.add(req);
		String service = String.valueOf(req.get("service"));
		Map<String, Object> data = asMap(req.get("data"));
		if ("update.package.down".equals(service)) {
			byte[] zip = zipNode(String.valueOf(data.get("file")), String.valueOf(data.get("downKey")));
			send(ex, zip == null ? 404 : 200, zip == null ? new byte[0] : zip);
			return;
		}
		Object[] answer;
		try {
			answer = answer(service, data);
		} catch (RuntimeException e) {
			answer = new Object[] { FAIL, "stub error: " + e, null };
		}
		Map<String, Object> state = new LinkedHashMap<String, Object>();
		state.put("code", answer[0]);
		state.put("msg", answer[1]);
		if (updateFreq >= 0) {
			state.put("updateFreq", updateFreq);
		}
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		res.put("id", req.get("id") == null ? 0 : req.get("id"));
		res.put("state", state);
		res.put("data", answer[2] == null ? new LinkedHashMap<String, Object>() : answer[2]);
		send(ex, 200, Json.write(res).getBytes(StandardCharsets.UTF_8));
	}

	/** 返回 {code, msg, data} */
	private Object[] answer(String service, Map<String, Object> data) {
		String sid = data.get("sid") == null ? null : String.valueOf(data.get("sid"));
		for (String p : NEED_LOGIN) {
			if (service.startsWith(p) && (sid == null || !sessions.containsKey(sid))) {
				return new Object[] { RELOGIN, "请重新登录", null };
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		switch (service) {
		case "system.config":
			return new Object[] { OK, "ok", systemConfig() };
		case "ucid.user.register": {
			String password = str(data.get("password"));
			String name = str(data.get("name"));
			String ucid = String.valueOf(ids.incrementAndGet());
			if (accounts.putIfAbsent(name.isEmpty() ? ucid : name, new String[] { password, ucid }) != null) {
				return new Object[] { FAIL, "账号已存在", null };
			}
			return new Object[] { OK, "注册成功", session(name.isEmpty() ? ucid : name) };
		}
		case "ucid.user.login": {
			String name = str(data.get("name"));
			String[] a = accounts.get(name);
			if (a == null) {
				return new Object[] { NO_ACCOUNT, "账号不存在", null };
			}
			if (!a[0].equals(str(data.get("password")))) {
				return new Object[] { WRONG_PASSWORD, "密码错误", null };
			}
			out.putAll(session(name));
			out.putAll(loginExtra.getOrDefault(name, Collections.<String, Object>emptyMap()));
			return new Object[] { OK, "登录成功", out };
		}
		case "ucid.user.changePassword": {
			String[] a = accounts.get(sessions.get(sid));
			if (!a[0].equals(str(data.get("password")))) {
				return new Object[] { WRONG_PASSWORD, "原密码错误", null };
			}
			a[0] = str(data.get("newPassword"));
			return new Object[] { OK, "修改成功", out };
		}
		case "pay.page.wap.create": {
			String orderId = "ORD" + ids.incrementAndGet();
			orders.put(orderId, Boolean.FALSE);
			out.put("orderId", orderId);
			out.put("payAmount", data.get("payAmount"));
			return new Object[] { OK, "ok", out };
		}
		case "pay.cmcc.charge": {
			if (str(data.get("payKey")).isEmpty()) {
				return new Object[] { FAIL, "缺少payKey", null };
			}
			out.putAll(session(sessions.get(sid)));
			String orderId = "ORD" + ids.incrementAndGet();
			orders.put(orderId, Boolean.FALSE);
			out.put("orderId", orderId);
			out.put("payAmount", data.get("payAmount"));
			return new Object[] { OK, "ok", out };
		}
		case "pay.cmcc.query": {
			Map<String, Object> auth = cmccAuth.getOrDefault(str(data.get("imsi")), cmccDownload);
			if (auth == null) {
				return new Object[] { FAIL, "没有鉴权信息", null };
			}
			out.putAll(auth);
			return new Object[] { OK, "ok", out };
		}
		case "msg.tips.list":
			out.put("msgs", new ArrayList<Object>(tips));
			return new Object[] { OK, "ok", out };
		case "system.sign":
			out.put("result", sign(str(data.get("data"))));
			return new Object[] { OK, "ok", out };
		case "system.cert":
			out.put("certData", publicKeyBase64());
			return new Object[] { OK, "ok", out };
		case "update.match.check":
			return updateMatch();
		case "ucid.game.gameData":
		case "system.sdklog":
			return new Object[] { OK, "ok", out };
		default:
			if (counts.containsKey(service)) {
				out.put("count", counts.get(service));
				return new Object[] { OK, "ok", out };
			}
			return new Object[] { FAIL, "unknown service " + service, null };
		}
	}

	private Map<String, Object> session(String name) {
		String sid = "sid" + ids.incrementAndGet();
		sessions.put(sid, name);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("sid", sid);
		out.put("timeout", 3600);
		out.put("ucid", Long.parseLong(accounts.get(name)[1]));
		out.put("account", name);
		out.put("gameName", "stub game");
		out.put("nickName", name);
		out.put("isAlpha", 0);
		out.put("openTestGame", 1);
		return out;
	}

	private Map<String, Object> systemConfig() {
		List<Object> host = new ArrayList<Object>();
		for (String scope : new String[] { "system", "ucid", "update", "pay", "msg", "si" }) {
			Map<String, Object> h = new LinkedHashMap<String, Object>();
			h.put("scope", scope);
			h.put("url", baseUrl() + "/cs/data/host/");
			host.add(h);
		}
		Map<String, Object> log = new LinkedHashMap<String, Object>();
		log.put("size", 100);
		log.put("upload", 1);
		log.put("level", 3);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("clientConfig", new LinkedHashMap<String, Object>(clientConfig));
		out.put("host", host);
		out.put("trustDomain", new ArrayList<Object>(Collections.singletonList("127.0.0.1")));
		out.put("log", log);
		out.put("appCache", 0);
		out.put("si", "stub-si");
		return out;
	}

	private String sign(String text) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(signKey.getPrivate());
			s.update(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(s.sign());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** rexDir/&lt;nbr&gt;/&lt;ver&gt;/ 是节点内容；每个节点取最高版本，入口为其中第一个 .html */
	private Object[] updateMatch() {
		List<Object> nodes = new ArrayList<Object>();
		File[] dirs = rexDir == null ? null : rexDir.listFiles(File::isDirectory);
		if (dirs != null) {
			for (File node : dirs) {
				String[] vers = node.list();
				if (vers == null || vers.length == 0) {
					continue;
				}
				java.util.Arrays.sort(vers);
				String ver = vers[vers.length - 1];
				String[] pages = new File(node, ver).list((d, n) -> n.endsWith(".html"));
				Map<String, Object> n = new LinkedHashMap<String, Object>();
				n.put("nbr", node.getName());
				n.put("ver", ver);
				n.put("entry", pages == null || pages.length == 0 ? "" : pages[0]);
				n.put("file", node.getName() + "_" + ver + ".zip");
				n.put("downKey", downKey(node.getName() + "_" + ver + ".zip"));
				nodes.add(n);
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("projectNbr", projectNbr == null ? "" : projectNbr);
		out.put("nodes", nodes);
		return new Object[] { OK, "ok", out };
	}

	private static String downKey(String file) {
		return Integer.toHexString(("key:" + file).hashCode());
	}

	/** 把 rexDir/&lt;nbr&gt;/&lt;ver&gt;/ 打成 zip；downKey 不对或文件不存在时返回 null */
	private byte[] zipNode(String file, String key) throws IOException {
		int us = file.lastIndexOf('_');
		if (rexDir == null || us < 0 || !file.endsWith(".zip") || !downKey(file).equals(key)) {
			return null;
		}
		File dir = new File(new File(rexDir, file.substring(0, us)), file.substring(us + 1, file.length() - 4));
		File[] files = dir.listFiles(File::isFile);
		if (files == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			for (File f : files) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		return bos.toByteArray();
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMap(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		SdkServerStub stub = new SdkServerStub(port, args.length > 1 ? new File(args[1]) : null);
		System.out.println("SDK server stand-in on " + stub.baseUrl());
	}

	/** 最小的 JSON 读写（只用 JDK，以便单独运行） */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json j = new Json(text);
			Object v = j.value();
			j.ws();
			if (j.i != j.s.length()) {
				throw new IllegalArgumentException("trailing text at " + j.i);
			}
			return v;
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					ws();
					String k = string();
					ws();
					expect(':');
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != '}') {
					throw new IllegalArgumentException("} expected at " + i);
				}
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != ']') {
					throw new IllegalArgumentException("] expected at " + i);
				}
				return l;
			}
			if (c == '"') {
				return string();
			}
			int start = i;
			while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String word = s.substring(start, i);
			switch (word) {
			case "true":
				return Boolean.TRUE;
			case "false":
				return Boolean.FALSE;
			case "null":
				return null;
			default:
				return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
			}
		}

		private void expect(char c) {
			if (s.charAt(i++) != c) {
				throw new IllegalArgumentException(c + " expected at " + (i - 1));
			}
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(c);
					}
				} else {
					b.append(c);
				}
			}
			return b.toString();
		}

		@SuppressWarnings("unchecked")
		static String write(Object v) {
			if (v == null) {
				return "null";
			}
			if (v instanceof Map) {
				StringBuilder b = new StringBuilder("{");
				for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
					b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
				}
				return b.append('}').toString();
			}
			if (v instanceof List) {
				StringBuilder b = new StringBuilder("[");
				for (Object o : (List<Object>) v) {
					b.append(b.length() > 1 ? "," : "").append(write(o));
				}
				return b.append(']').toString();
			}
			if (v instanceof Number || v instanceof Boolean) {
				return String.valueOf(v);
			}
			StringBuilder b = new StringBuilder("\"");
			for (char c : String.valueOf(v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			return b.append('"').toString();
		}
	}
}
