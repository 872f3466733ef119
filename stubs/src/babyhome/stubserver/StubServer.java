/*
 * Replacement for the app's backend server (not available): answers every call the app makes under
 * /PageAsk/moblieInterface/<name>.jhtml from the seed data (stubs/server/seed.json) and its own
 * in-memory store (users, comments, messages, points, forms, posted tips, uploaded images).
 * Answer shape: {"status":"0","desc":"...","data":<value>}; a refusal has status "1" and a desc.
 * Uploads (uploadImg, uploadImgContent): POST with query parameters (user_id, or id and num) and the
 * raw image bytes as the body; served back under /upload/<file>. Seed URLs starting with "/" are
 * completed with the request's Host when answered.
 */
package babyhome.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class StubServer {
	private static final String API = "/PageAsk/moblieInterface/";
	private static final Set<String> URL_KEYS = Set.of("header", "imgs", "href", "user_header", "url");
	private static final Set<String> USER_FIELDS = Set.of("nick_name", "tel", "qq", "email", "sex", "birthday",
			"location", "school_name", "school_year");

	private final HttpServer http;
	private final JSONObject seed;
	private final List<JSONObject> news = new ArrayList<>(), acts = new ArrayList<>(), shops = new ArrayList<>(),
			users = new ArrayList<>(), comments = new ArrayList<>(), messages = new ArrayList<>(),
			points = new ArrayList<>();
	private final Map<String, List<JSONObject>> forms = new HashMap<>();
	private final Map<String, String> codes = new java.util.concurrent.ConcurrentHashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Random random = new Random();
	private int seq = 1000;
	private volatile boolean down;

	/** A refused call: answered with status "1" and this desc. */
	private static class Refusal extends RuntimeException {
		Refusal(String desc) {
			super(desc);
		}
	}

	private StubServer(int port) throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("babyhome.seed",
				"stubs/server/seed.json"))), StandardCharsets.UTF_8));
		for (Object o : seed.getJSONArray("news")) {
			JSONObject n = fill((JSONObject) o, "top", "", "essence", "", "likeNum", "0", "discussNum", "0", "imgs", "",
					"editor_name", "宝贝家编辑", "author_id", "");
			fill(n, "header", "/img/n" + n.getString("id") + ".png", "href", "/page/news/" + n.getString("id"),
					"content_desc", desc(n.getString("content")));
			news.add(n);
		}
		for (Object o : seed.getJSONArray("activities")) {
			JSONObject a = (JSONObject) o;
			acts.add(fill(a, "header", "/img/a" + a.getString("id") + ".png", "href", "/page/act/" + a.getString("id"), "likeNum", "0", "discussNum", "0",
					"url", "", "share", "", "city", "", "provinces", ""));
		}
		for (Object o : seed.getJSONArray("shops")) {
			JSONObject s = (JSONObject) o;
			shops.add(fill(s, "header", "/img/s" + s.getString("id") + ".png", "top", "", "essence", "", "intro", "",
					"honest_shop", "否", "auth_shop", "否", "likeNum", "0", "end_time", "", "imgs", "",
					"taobao_name", "", "taobao_url", "", "jingdong_name", "", "jingdong_url", "",
					"weidian_name", "", "weidian_url", ""));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The code last sent to this number by getCode (what the user reads in the SMS), or null. */
	public String code(String tel) {
		return codes.get(tel);
	}

	public void stop() {
		http.stop(0);
	}

	/** While down, every API call fails as an unreachable server does (HTTP 503, no answer). */
	public void down(boolean down) {
		this.down = down;
	}

	/** The forms posted to one call (insertActive, insertShop, insertReport, insertSuggest), oldest first. */
	public List<JSONObject> forms(String name) {
		return forms.getOrDefault(name, List.of());
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 51001);
		System.out.println("babyhome stub server: http://127.0.0.1:" + s.port() + "/");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), h = ex.getRequestHeaders().getFirst("Host");
		String host = "http://" + (h != null ? h : "127.0.0.1:" + port());
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", placeholder(path));
			} else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
				byte[] b = uploads.get(path.substring(8));
				send(ex, 200, b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
			} else if (path.startsWith("/page/")) {
				html(ex, pageHtml(path, host));
			} else if (path.equals(API + "showAboutUsContent.jhtml")) {
				html(ex, seed.getString("about"));
			} else if (down && path.startsWith(API)) {
				send(ex, 503, "text/plain; charset=utf-8", "down".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(API) && path.endsWith(".jhtml")) {
				String name = path.substring(API.length(), path.length() - 6);
				Map<String, String> q = form(ex.getRequestURI().getRawQuery());
				JSONObject answer = new JSONObject(true);
				try {
					Object data;
					if (name.startsWith("upload")) {
						data = upload(name, q, body);
					} else {
						String param = form(new String(body, StandardCharsets.UTF_8)).getOrDefault("param",
								q.getOrDefault("param", "{}"));
						data = call(name, JSON.parseObject(param));
					}
					answer.fluentPut("status", "0").fluentPut("desc", "操作成功").put("data", resolve(data, host));
				} catch (Refusal r) {
					answer.fluentPut("status", "1").fluentPut("desc", r.getMessage()).put("data", new JSONObject());
				}
				send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static void html(HttpExchange ex, String html) throws IOException {
		send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
				(html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	/** Copies the rows and completes each relative URL ("/...") in them with the request's host. */
	private static Object resolve(Object data, String host) {
		if (data instanceof List) {
			JSONArray a = new JSONArray();
			for (Object o : (List<?>) data) {
				a.add(resolve(o, host));
			}
			return a;
		}
		if (!(data instanceof JSONObject)) {
			return data;
		}
		JSONObject row = new JSONObject(new LinkedHashMap<>((JSONObject) data));
		for (String k : URL_KEYS) {
			String v = row.getString(k);
			if (v != null && !v.isEmpty()) {
				StringJoiner j = new StringJoiner(",");
				for (String u : v.split(",")) {
					j.add(u.startsWith("/") ? host + u : u);
				}
				row.put(k, j.toString());
			}
		}
		return row;
	}

	private String pageHtml(String path, String host) {
		String[] p = path.split("/");
		if (p.length != 4) {
			return null;
		}
		JSONObject r = find(p[2].equals("news") ? news : p[2].equals("act") ? acts : List.of(), p[3]);
		if (r == null) {
			return null;
		}
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(r.getString("title"))
				+ "</title></head><body><h3>" + esc(r.getString("title")) + "</h3><p style=\"color:#999\">");
		if (p[2].equals("news")) {
			bump(r, "likeNum");
			h.append(r.getString("create_time")).append(" ").append(esc(r.getString("editor_name")));
		} else {
			h.append("地点：").append(esc(r.getString("address"))).append("<br>截止：").append(r.getString("end_time"));
		}
		h.append("</p><p>").append(esc(r.getString("content")).replace("\n", "<br>")).append("</p>");
		for (String img : r.getString("imgs") == null ? new String[0] : r.getString("imgs").split(",")) {
			if (!img.isEmpty()) {
				h.append("<p><img style=\"max-width:100%\" src=\"").append(img.startsWith("/") ? host + img : img)
						.append("\"></p>");
			}
		}
		return h.append("</body></html>").toString();
	}

	/** A generated picture for the seed's /img/ addresses, its colour taken from the name. */
	private static byte[] placeholder(String name) throws IOException {
		int c = name.hashCode(), w = 320, hgt = 200;
		BufferedImage im = new BufferedImage(w, hgt, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < hgt; y++) {
				im.setRGB(x, y, ((x + y) / 20) % 2 == 0 ? c & 0xFFFFFF : (c & 0xFFFFFF) | 0x404040);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	// ---- calls ----

	private Object call(String name, JSONObject p) {
		switch (name) {
		case "getNewsColumnData":
			return seed.getJSONArray("columns");
		case "getAdvertisementList":
			return seed.getJSONArray("adverts");
		case "getNewList":
			return page(sorted(news, r -> r.getString("type").equals(s(p, "type"))), p);
		case "getNewListByKey":
			return page(sorted(news, r -> has(r, s(p, "key"), "title", "content")), p);
		case "getActiveList": {
			String now = now();
			for (JSONObject a : acts) {
				a.put("state", a.getString("end_time").compareTo(now) < 0 ? "已结束" : "进行中");
			}
			return page(sorted(acts, r -> true), p);
		}
		case "getShopList":
			return page(sorted(shops, r -> true), p);
		case "getShopListByKey":
			return page(sorted(shops, r -> has(r, s(p, "key"), "name", "business", "intro")), p);
		case "getScoreData":
			return seed.getJSONArray("rules");
		case "getServiceData":
			return seed.getJSONArray("service");
		case "getNewVersion": {
			JSONObject v = new JSONObject(new LinkedHashMap<>(seed.getJSONObject("version")));
			return v.fluentPut("isNew", num(s(p, "version")) >= num(v.getString("version")) ? "y" : "n");
		}
		case "getCode": {
			String tel = need(p, "user_id", "请输入手机号");
			boolean known = byTel(tel) != null;
			if (s(p, "type").equals("1") && known) {
				throw new Refusal("该手机号已注册");
			}
			if (s(p, "type").equals("2") && !known) {
				throw new Refusal("该手机号未注册");
			}
			// The code goes to the phone alone (code(tel)); addUser and updateUserPassword check it.
			codes.put(tel, String.format("%06d", random.nextInt(1000000)));
			return new JSONObject();
		}
		case "checkName":
			return new JSONObject().fluentPut("is_has", byNick(s(p, "nick_name")) != null ? "y" : "n");
		case "addUser": {
			String tel = need(p, "user_id", "请输入手机号"), pwd = need(p, "password", "请输入密码"),
					nick = need(p, "nick_name", "请输入昵称");
			if (byTel(tel) != null) {
				throw new Refusal("该手机号已注册");
			}
			if (byNick(nick) != null) {
				throw new Refusal("该昵称已存在");
			}
			if (!s(p, "code").equals(codes.remove(tel))) {
				throw new Refusal("验证码错误");
			}
			// A phone account's id is its number (the person tab shows userId as the account).
			JSONObject u = newUser(nick);
			u.fluentPut("id", tel).fluentPut("tel", tel).fluentPut("password", pwd).fluentPut("school_name", s(p, "school_name"))
					.put("school_year", s(p, "school_year"));
			return userJson(u);
		}
		case "otherAddUser": {
			String oauth = need(p, "user_id", "第三方账号为空");
			JSONObject u = users.stream().filter(x -> x.getString("oauth_id").equals(oauth)).findFirst().orElse(null);
			if (u == null) {
				u = newUser(s(p, "nick_name").isEmpty() ? "宝贝家用户" : s(p, "nick_name"));
				u.put("oauth_id", oauth);
			} else if (!s(p, "nick_name").isEmpty()) {
				u.put("nick_name", s(p, "nick_name"));
			}
			return userJson(u);
		}
		case "userLogin": {
			JSONObject u = byIdOrTel(s(p, "user_id"));
			if (u == null || u.getString("password").isEmpty() || !u.getString("password").equals(s(p, "password"))) {
				throw new Refusal("账号或密码错误");
			}
			return userJson(u);
		}
		case "getUserData":
			return userJson(user(p));
		case "updateUserPassword": {
			// A forgotten password is reset with the code sent to the number, a known one with the old password.
			JSONObject u = user(p);
			if (p.containsKey("code")) {
				if (!s(p, "code").equals(codes.get(s(p, "user_id")))) {
					throw new Refusal("验证码错误");
				}
			} else if (u.getString("password").isEmpty() || !u.getString("password").equals(s(p, "old_password"))) {
				throw new Refusal("旧密码错误");
			}
			u.put("password", need(p, "password", "请输入新密码"));
			codes.remove(s(p, "user_id"));
			return new JSONObject();
		}
		case "updateUser": {
			JSONObject u = user(p);
			String field = s(p, "fieldName"), value = s(p, "fieldNameValue");
			if (!USER_FIELDS.contains(field)) {
				throw new Refusal("不能修改该项资料");
			}
			if (field.equals("nick_name") && (value.isEmpty() || byNick(value) != null && byNick(value) != u)) {
				throw new Refusal("该昵称已存在");
			}
			if (field.equals("tel") && byTel(value) != null && byTel(value) != u) {
				throw new Refusal("该手机号已注册");
			}
			u.put(field, value);
			return userJson(u);
		}
		case "signIn": {
			JSONObject u = user(p);
			if (u.getString("sign_day").equals(now().substring(0, 10))) {
				throw new Refusal("今天已经签到过了，明天再来吧");
			}
			u.put("sign_day", now().substring(0, 10));
			return score(u, "sign");
		}
		case "share":
			return score(user(p), "share");
		case "inShopAddScore": {
			JSONObject shop = find(shops, s(p, "id"));
			if (shop == null) {
				throw new Refusal("商家不存在");
			}
			bump(shop, "likeNum");
			JSONObject u = find(users, s(p, "user_id"));
			return u == null ? new JSONObject() : score(u, "shop");
		}
		case "getMyScoreData": {
			String uid = user(p).getString("id");
			return page(reversed(points, r -> r.getString("user_id").equals(uid)), p);
		}
		case "insertUserDiscuss": {
			JSONObject u = user(p), article = find(news, s(p, "id")), to = null;
			if (article == null) {
				throw new Refusal("文章不存在");
			}
			String content = need(p, "content", "评论内容不能为空"), toId = s(p, "toUserId");
			if (!toId.isEmpty() && !toId.equals("0") && (to = find(users, toId)) == null) {
				throw new Refusal("回复的用户不存在");
			}
			JSONObject c = new JSONObject(true).fluentPut("id", "" + ++seq).fluentPut("article_id", article.getString("id"))
					.fluentPut("article_type", article.getString("type")).fluentPut("user_id", u.getString("id"))
					.fluentPut("user_name", u.getString("nick_name")).fluentPut("user_header", u.getString("header"))
					.fluentPut("target_id", to == null ? "0" : to.getString("id"))
					.fluentPut("target_Name", to == null ? "" : to.getString("nick_name")).fluentPut("content", content)
					.fluentPut("create_time", now()).fluentPut("isread", "n");
			comments.add(c);
			bump(article, "discussNum");
			JSONObject receiver = to != null ? to : find(users, article.getString("author_id"));
			if (receiver != null && receiver != u) {
				messages.add(new JSONObject(new LinkedHashMap<>(c)).fluentPut("to", receiver.getString("id")));
			}
			return c;
		}
		case "getNewsDiscussData":
			return page(reversed(comments, r -> r.getString("article_id").equals(s(p, "id"))), p);
		case "getMyDiscussData": {
			String uid = user(p).getString("id");
			List<JSONObject> l = page(reversed(messages, r -> r.getString("to").equals(uid)), p);
			List<JSONObject> answer = new ArrayList<>();
			for (JSONObject m : l) {
				answer.add(new JSONObject(new LinkedHashMap<>(m)));
				m.put("isread", "y");
			}
			return answer;
		}
		case "insertExposure": {
			JSONObject u = user(p);
			String title = need(p, "title", "请输入标题"), content = need(p, "content", "请输入内容"), id = "" + ++seq;
			news.add(new JSONObject(true).fluentPut("id", id).fluentPut("type", seed.getString("tipColumn"))
					.fluentPut("title", title).fluentPut("content", content).fluentPut("content_desc", desc(content))
					.fluentPut("create_time", now()).fluentPut("top", "").fluentPut("essence", "")
					.fluentPut("likeNum", "0").fluentPut("discussNum", "0").fluentPut("header", "").fluentPut("imgs", "").fluentPut("href", "/page/news/" + id)
					.fluentPut("editor_name", u.getString("nick_name")).fluentPut("author_id", u.getString("id")));
			return new JSONObject().fluentPut("id", id);
		}
		case "insertActive":
		case "insertShop":
		case "insertReport":
			need(p, "shop_name", "请填写公司(企业)名称");
			need(p, "user_name", "请填写您的名称");
			need(p, "tel", "请填写您的联系方式");
			return store(name, p);
		case "insertSuggest":
			need(p, "content", "反馈内容不能为空");
			return store(name, p);
		default:
			throw new Refusal("未知接口：" + name);
		}
	}

	private Object upload(String name, Map<String, String> q, byte[] body) {
		JSONObject owner = name.equals("uploadImg") ? find(users, q.getOrDefault("user_id", ""))
				: name.equals("uploadImgContent") ? find(news, q.getOrDefault("id", "")) : null;
		if (owner == null) {
			throw new Refusal(name.equals("uploadImg") ? "用户不存在" : name.equals("uploadImgContent") ? "文章不存在"
					: "未知接口：" + name);
		}
		if (body.length == 0) {
			throw new Refusal("图片为空");
		}
		String file = ++seq + (body[0] == (byte) 0x89 ? ".png" : ".jpg"), url = "/upload/" + file;
		uploads.put(file, body);
		if (name.equals("uploadImg")) {
			owner.put("header", url);
		} else {
			// Images are kept in arrival order (num is not reliable, see BrokeMainActivity); the
			// first one also becomes the list picture.
			String imgs = owner.getString("imgs");
			owner.put("imgs", imgs.isEmpty() ? url : imgs + "," + url);
			if (owner.getString("header").isEmpty()) {
				owner.put("header", url);
			}
		}
		return new JSONObject().fluentPut("url", url);
	}

	// ---- store helpers ----

	private JSONObject newUser(String nick) {
		JSONObject u = fill(new JSONObject(true), "id", "" + ++seq, "nick_name", nick, "tel", "", "password", "",
				"email", "", "qq", "", "header", "", "score", "0", "sex", "", "birthday", "", "location", "",
				"school_name", "", "school_year", "", "oauth_id", "", "sign_day", "");
		users.add(u);
		return u;
	}

	private JSONObject userJson(JSONObject u) {
		JSONObject j = new JSONObject(new LinkedHashMap<>(u));
		j.remove("oauth_id");
		j.remove("sign_day");
		long unread = messages.stream().filter(m -> m.getString("to").equals(u.getString("id"))
				&& m.getString("isread").equals("n")).count();
		return j.fluentPut("isSign", u.getString("sign_day").equals(now().substring(0, 10)) ? "y" : "n")
				.fluentPut("noRead", "" + unread);
	}

	/** The calling user (user_id = id or phone), or a refusal. */
	private JSONObject user(JSONObject p) {
		String id = s(p, "user_id");
		JSONObject u = byIdOrTel(id);
		if (u == null) {
			throw new Refusal(id.isEmpty() ? "请先登录" : "用户不存在");
		}
		return u;
	}

	/** The account with this id (a phone account's first number) or, failing that, this current phone. */
	private JSONObject byIdOrTel(String id) {
		JSONObject u = find(users, id);
		return u != null ? u : byTel(id);
	}

	private JSONObject byTel(String tel) {
		return tel.isEmpty() ? null : users.stream().filter(u -> u.getString("tel").equals(tel)).findFirst().orElse(null);
	}

	private JSONObject byNick(String nick) {
		return users.stream().filter(u -> u.getString("nick_name").equals(nick)).findFirst().orElse(null);
	}

	/** Adds the points of the rule with this code to the user and records them. */
	private JSONObject score(JSONObject u, String code) {
		for (Object o : seed.getJSONArray("rules")) {
			JSONObject rule = (JSONObject) o;
			if (rule.getString("code").equals(code)) {
				u.put("score", "" + (num(u.getString("score")) + num(rule.getString("score"))));
				points.add(new JSONObject(true).fluentPut("user_id", u.getString("id"))
						.fluentPut("operate_type", rule.getString("title"))
						.fluentPut("operate_value", "+" + rule.getString("score")).fluentPut("create_time", now()));
			}
		}
		return new JSONObject().fluentPut("score", u.getString("score"));
	}

	private JSONObject store(String name, JSONObject p) {
		JSONObject f = new JSONObject(true);
		f.putAll(p);
		f.fluentPut("id", "" + ++seq).put("create_time", now());
		forms.computeIfAbsent(name, k -> new ArrayList<>()).add(f);
		return new JSONObject().fluentPut("id", f.getString("id"));
	}

	private static JSONObject find(List<JSONObject> rows, String id) {
		return rows.stream().filter(r -> r.getString("id").equals(id)).findFirst().orElse(null);
	}

	/** The matching rows, pinned ("置顶") first, then newest first. */
	private static List<JSONObject> sorted(List<JSONObject> rows, Predicate<JSONObject> keep) {
		List<JSONObject> l = new ArrayList<>();
		rows.stream().filter(keep).forEach(l::add);
		l.sort(Comparator.comparing((JSONObject r) -> !"置顶".equals(r.getString("top")))
				.thenComparing(r -> r.getString("create_time"), Comparator.reverseOrder())
				.thenComparing(r -> num(r.getString("id")), Comparator.reverseOrder()));
		return l;
	}

	/** The matching rows, last added first. */
	private static List<JSONObject> reversed(List<JSONObject> rows, Predicate<JSONObject> keep) {
		List<JSONObject> l = new ArrayList<>();
		rows.stream().filter(keep).forEach(l::add);
		Collections.reverse(l);
		return l;
	}

	private static List<JSONObject> page(List<JSONObject> rows, JSONObject p) {
		int page = Math.max(1, num(s(p, "page"))), limit = num(s(p, "limitNum"));
		limit = limit > 0 ? limit : 10;
		long from = (long) (page - 1) * limit;
		return from >= rows.size() ? List.of() : rows.subList((int) from, (int) Math.min(rows.size(), from + limit));
	}

	private static boolean has(JSONObject r, String key, String... fields) {
		for (String f : fields) {
			if (!key.isEmpty() && r.getString(f).contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject fill(JSONObject r, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			r.putIfAbsent(kv[i], kv[i + 1]);
		}
		return r;
	}

	private static void bump(JSONObject r, String key) {
		r.put(key, "" + (num(r.getString(key)) + 1));
	}

	private static String s(JSONObject p, String key) {
		String v = p == null ? null : p.getString(key);
		return v == null ? "" : v.trim();
	}

	private static String need(JSONObject p, String key, String desc) {
		if (s(p, key).isEmpty()) {
			throw new Refusal(desc);
		}
		return s(p, key);
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String desc(String content) {
		return content.length() > 40 ? content.substring(0, 40) + "…" : content;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
