// Stand-in for the app's server and its picture storage: users, articles, follows, favourites,
// praises, upload tokens and uploaded files held in memory, on 127.0.0.1:80 and :443 (see stubs/hosts).
package com.brivolix.mito.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {
	private static final int PAGE_SIZE = 5;

	static class User {
		String uid, username, password, nickname, head_img;
		int type, money, seen;
		Set<String> follows = new LinkedHashSet<String>();
		Set<Integer> favs = new LinkedHashSet<Integer>();
	}

	static class Doc {
		int id, type, pv, agree;
		long time;
		String uid, title, img;
		JsonArray texts, imgs, sizes, colors;
	}

	private static boolean started;
	private static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final Map<Integer, Doc> docs = new LinkedHashMap<Integer, Doc>();
	private static final Set<String> tokens = new HashSet<String>();
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static int lastUid = 10000, lastDoc;

	/** Starts both listeners once per JVM; the copy of the system class loader holds the state. */
	public static synchronized void start() throws Exception {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (BackendServer.class.getClassLoader() != sys) {
			sys.loadClass(BackendServer.class.getName()).getMethod("start").invoke(null);
			return;
		}
		if (started) return;
		File dir = Files.createTempDirectory("backend").toFile();
		File store = new File(dir, "key.p12");
		char[] pass = "backend".toCharArray();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=www.photoshare.example", "-ext", "SAN=dns:www.photoshare.example,dns:www.photo-app.example",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "backend", "-keypass", "backend")
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", BackendServer::handle);
		https.createContext("/", BackendServer::handle);
		http.start();
		https.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		started = true;
	}

	/** Forgets every user, article, token and file. */
	public static void reset() throws Exception {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (BackendServer.class.getClassLoader() != sys) {
			sys.loadClass(BackendServer.class.getName()).getMethod("reset").invoke(null);
			return;
		}
		synchronized (BackendServer.class) {
			users.clear();
			docs.clear();
			tokens.clear();
			files.clear();
			lastUid = 10000;
			lastDoc = 0;
		}
	}

	private static synchronized void handle(HttpExchange ex) {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (path.startsWith("/index.php")) {
				Map<String, String> q = new HashMap<String, String>();
				parseForm(ex.getRequestURI().getRawQuery(), q);
				if (ctype == null || ctype.startsWith("application/x-www-form-urlencoded")) {
					parseForm(new String(body, StandardCharsets.UTF_8), q);
				}
				String[] seg = q.getOrDefault("s", "").replaceFirst("^/", "").replaceFirst("\\.html$", "").split("/");
				if (seg.length > 4 && "shai".equals(seg[2])) {
					String page = page(seg[4]);
					send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "Not found" : page);
					return;
				}
				JsonElement answer = seg.length > 2 ? route(seg[2], q) : null;
				if (answer == null) send(ex, 404, "text/plain", "Not found");
				else send(ex, 200, "application/json; charset=utf-8", answer.isJsonNull() ? "" : answer.toString());
			} else if ("POST".equals(ex.getRequestMethod()) && ctype != null && ctype.startsWith("multipart/form-data")) {
				upload(ex, body, ctype.substring(ctype.indexOf("boundary=") + 9));
			} else {
				byte[] file = files.get(path.substring(1));
				if (file == null) {
					send(ex, 404, "text/plain", "Not found");
				} else {
					String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
					send(ex, 200, type == null ? "application/octet-stream" : type, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static JsonElement route(String name, Map<String, String> q) throws Exception {
		User user = users.get(q.get("uid"));
		Doc doc = docs.get(toInt(q.get("doc_id"), -1));
		switch (name) {
		case "applogin": {
			User u = byName(q.get("username"));
			return u != null && u.password.equals(q.get("password")) ? userJson(u) : JsonNull.INSTANCE;
		}
		case "appregister": {
			JsonObject o = new JsonObject();
			int type = toInt(q.get("type"), 1);
			User u = byName(q.get("username"));
			if (u != null && type == 1) return o;
			if (u == null) {
				u = new User();
				u.uid = String.valueOf(++lastUid);
				u.username = q.get("username");
				u.password = q.getOrDefault("password", "");
				u.nickname = q.get("nickname");
				u.head_img = q.get("imageurl");
				u.type = type;
				users.put(u.uid, u);
			}
			JsonObject info = userJson(u);
			info.addProperty("type", u.type);
			o.add("info", info);
			return o;
		}
		case "updatepwd":
			if (user == null || !user.password.equals(q.get("password"))) return state("0");
			user.password = q.get("new_password");
			return state("1");
		case "getToken": {
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			JsonObject o = new JsonObject();
			o.addProperty("token", token);
			return o;
		}
		case "updateHeadImg": {
			if (user == null) return state("0");
			user.head_img = q.get("head_img");
			JsonObject o = state("1");
			o.addProperty("head_url", user.head_img);
			return o;
		}
		case "adddocument":
			if (user == null) return state("0");
			doc = new Doc();
			doc.id = ++lastDoc;
			doc.uid = user.uid;
			doc.time = System.currentTimeMillis() / 1000;
			doc.type = toInt(q.get("type"), 0);
			fill(doc, q);
			docs.put(doc.id, doc);
			return state(String.valueOf(doc.id));
		case "editdocument":
			if (user == null || doc == null || !doc.uid.equals(user.uid)) return state("0");
			fill(doc, q);
			return state("1");
		case "delmydocument":
			if (user == null || doc == null || !doc.uid.equals(user.uid)) return state("0");
			docs.remove(doc.id);
			return state("1");
		case "getalldocument": {
			int type = toInt(q.get("type"), 0);
			List<Doc> list = new ArrayList<Doc>();
			for (Doc d : newest()) {
				if (type == 0 || type == 2 || d.type == type) list.add(d);
			}
			if (type == 2) Collections.sort(list, (a, b) -> b.agree - a.agree);
			return page(list, q);
		}
		case "getmydocument":
		case "getalldocumentByUid":
		case "getactivity": {
			List<Doc> list = new ArrayList<Doc>();
			if (user != null) {
				for (Doc d : newest()) {
					if (name.equals("getactivity") ? user.follows.contains(d.uid) : d.uid.equals(user.uid)) list.add(d);
				}
				if (name.equals("getactivity")) user.seen = lastDoc;
			}
			return page(list, q);
		}
		case "getmycollection": {
			List<Doc> list = new ArrayList<Doc>();
			if (user != null) {
				for (Integer id : user.favs) {
					if (docs.containsKey(id)) list.add(0, docs.get(id));
				}
			}
			return page(list, q);
		}
		case "getdocumentbyid":
			return doc == null ? JsonNull.INSTANCE : docJson(doc);
		case "praise":
			if (doc == null) return state("0");
			doc.agree++;
			return state("1");
		case "collection":
			if (user == null || doc == null) return state("0");
			user.favs.add(doc.id);
			return state("1");
		case "attention": {
			String fuid = q.get("fuid");
			if (user == null || !users.containsKey(fuid)) return state("0");
			return state(user.follows.add(fuid) ? "1" : "-1");
		}
		case "cancleattention":
			return state(user != null && user.follows.remove(q.get("fuid")) ? "1" : "0");
		case "getAttentionList": {
			JsonArray a = new JsonArray();
			if (user != null) {
				for (String fuid : user.follows) {
					a.add(userJson(users.get(fuid)));
				}
			}
			return a;
		}
		case "getmystate": {
			if (user == null) return JsonNull.INSTANCE;
			int sai = 0;
			String act = "0";
			for (Doc d : docs.values()) {
				if (d.uid.equals(user.uid)) sai++;
				if (d.id > user.seen && user.follows.contains(d.uid)) act = "1";
			}
			JsonObject o = new JsonObject();
			o.addProperty("sai", String.valueOf(sai));
			o.addProperty("att", String.valueOf(user.follows.size()));
			o.addProperty("money", String.valueOf(user.money));
			o.addProperty("act", act);
			return o;
		}
		default:
			return null;
		}
	}

	private static void upload(HttpExchange ex, byte[] body, String boundary) throws Exception {
		Map<String, String> text = new HashMap<String, String>();
		byte[] file = null;
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0 || !part.contains("name=\"")) continue;
			String head = part.substring(0, split);
			String name = head.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
			String value = part.substring(split + 4, part.length() - 2);
			if (head.contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
			else text.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		JsonObject o = new JsonObject();
		String key = text.get("key");
		if (!tokens.contains(text.get("token")) || file == null || key == null) {
			o.addProperty("error", "bad token or request");
			send(ex, 401, "application/json", o.toString());
			return;
		}
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) hash.append(String.format("%02x", b));
		files.put(key, file);
		o.addProperty("key", key);
		o.addProperty("hash", hash.toString());
		send(ex, 200, "application/json", o.toString());
	}

	private static String page(String id) {
		Doc d = docs.get(toInt(id, -1));
		if (d == null) return null;
		d.pv++;
		User u = users.get(d.uid);
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(d.title))
				.append("</title></head><body><h1>").append(esc(d.title)).append("</h1><p>")
				.append(esc(u == null ? "" : u.nickname)).append(" ").append(time(d)).append("</p>");
		if (d.img != null && !d.img.isEmpty()) sb.append("<p><img src='").append(esc(d.img)).append("'></p>");
		for (JsonElement e : items(d)) {
			JsonObject i = e.getAsJsonObject();
			sb.append("<div><p><font color='").append(esc(i.get("fontcolor").getAsString())).append("' size='")
					.append(esc(i.get("fontsize").getAsString())).append("'>")
					.append(esc(i.get("description").getAsString())).append("</font></p>");
			String img = i.get("imgurl").getAsString();
			if (!img.isEmpty()) sb.append("<p><img src='").append(esc(img)).append("'></p>");
			sb.append("</div>");
		}
		return sb.append("</body></html>").toString();
	}

	private static void fill(Doc d, Map<String, String> q) {
		d.title = q.get("title");
		d.img = q.get("img_face");
		d.texts = array(q.get("description"));
		d.imgs = array(q.get("imgurl"));
		d.sizes = array(q.get("fontsize"));
		d.colors = array(q.get("fontcolor"));
	}

	private static JsonArray array(String json) {
		return json == null || json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
	}

	private static JsonArray items(Doc d) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < d.texts.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("id", d.id + "-" + i);
			o.addProperty("type", 2);
			o.addProperty("description", field(d.texts, i, "description"));
			o.addProperty("imgurl", field(d.imgs, i, "imgurl"));
			o.addProperty("fontsize", field(d.sizes, i, "fontsize"));
			o.addProperty("fontcolor", field(d.colors, i, "fontcolor"));
			a.add(o);
		}
		return a;
	}

	private static String field(JsonArray a, int i, String name) {
		JsonElement e = i < a.size() ? a.get(i).getAsJsonObject().get(name) : null;
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject docJson(Doc d) {
		User u = users.get(d.uid);
		int col = 0;
		for (User x : users.values()) {
			if (x.favs.contains(d.id)) col++;
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(d.id));
		o.addProperty("uid", d.uid);
		o.addProperty("title", d.title);
		o.addProperty("imgurl", d.img);
		o.addProperty("pustime", time(d));
		o.addProperty("create_time", d.time);
		o.addProperty("cfrom", 1);
		o.addProperty("pv_count", String.valueOf(d.pv));
		o.addProperty("agree_count", String.valueOf(d.agree));
		o.addProperty("col_count", String.valueOf(col));
		o.addProperty("nickname", u == null ? null : u.nickname);
		o.addProperty("head_img", u == null ? null : u.head_img);
		o.add("detail", items(d));
		return o;
	}

	private static JsonObject userJson(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", u.uid);
		o.addProperty("nickname", u.nickname);
		o.addProperty("head_img", u.head_img);
		o.addProperty("money", String.valueOf(u.money));
		return o;
	}

	private static JsonArray page(List<Doc> list, Map<String, String> q) {
		int from = (toInt(q.get("page"), 1) - 1) * PAGE_SIZE;
		JsonArray a = new JsonArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + PAGE_SIZE; i++) {
			a.add(docJson(list.get(i)));
		}
		return a;
	}

	private static List<Doc> newest() {
		List<Doc> list = new ArrayList<Doc>(docs.values());
		Collections.reverse(list);
		return list;
	}

	private static User byName(String username) {
		for (User u : users.values()) {
			if (u.username.equals(username)) return u;
		}
		return null;
	}

	private static JsonObject state(String state) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		return o;
	}

	private static String time(Doc d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.time * 1000));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws Exception {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
