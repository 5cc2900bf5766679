// Stand-in for the shop's server at http://www.shop.example/mobile/: an in-memory shop (catalog, per-session carts,
// users, SMS codes, WeChat bindings, WeChat app-pay parameters, placeholder images) started from /shop/shop.json and
// reached through the standard Java proxy setting (http.proxyHost/http.proxyPort point at it).
package shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ShopServer {
	private static final String BASE = "http://www.shop.example/mobile/";
	private static ShopServer instance;

	private final HttpServer server;
	private final JSONObject config;
	private final JSONArray stores, goods, users, wechat, orders, banners, menu, adv, headLines;
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String> validCodes = new HashMap<>(); // mobile -> code not used yet
	private final Map<String, String> lastCodes = new ConcurrentHashMap<>(); // mobile -> last code sent
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextRecId = 101;

	private static class Line {
		int recId;
		JSONObject goods;
		String attr;
		int number;
	}

	private static class Session {
		final List<Line> cart = new ArrayList<>();
		JSONObject user;
	}

	/** Starts the server once per JVM and points the Java HTTP proxy setting at it. */
	public static synchronized ShopServer start() {
		if (instance == null) {
			System.setProperty("java.awt.headless", "true");
			try {
				instance = new ShopServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		return instance;
	}

	private ShopServer() throws IOException {
		JSONObject data;
		try (InputStream in = ShopServer.class.getResourceAsStream("/shop/shop.json")) {
			if (in == null) throw new IOException("/shop/shop.json not on the class path");
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
		}
		config = data.getJSONObject("config");
		stores = data.getJSONArray("stores");
		goods = data.getJSONArray("goods");
		users = data.getJSONArray("users");
		wechat = data.getJSONArray("wechat");
		orders = data.getJSONArray("orders");
		banners = data.getJSONArray("banners");
		menu = data.getJSONArray("menu");
		adv = data.getJSONArray("adv");
		headLines = data.getJSONArray("head_lines");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread inherits daemon status from the thread that starts it, so start it from a
		// daemon thread: the server then never keeps the JVM alive.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The last SMS code sent to that number, or null. */
	public String smsCode(String mobile) {
		return lastCodes.get(mobile);
	}

	/** "path?query" of every request received, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "" : uri.getPath();
			requests.add(path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			String name = path.startsWith("/mobile/") ? path.substring("/mobile/".length()) : null;
			// Any GET of a .png, .jpg, .jpeg or .gif name under /mobile/ is answered with a
			// generated PNG, cached per path and sent as image/png even for .jpg or .gif names; no
			// image file is ever read.
			if (name != null && ex.getRequestMethod().equals("GET")
					&& name.toLowerCase(Locale.ROOT).matches(".+\\.(png|jpg|jpeg|gif)")) {
				send(ex, 200, "image/png", images.computeIfAbsent(path, ShopServer::placeholder));
				return;
			}
			Map<String, String> p = new HashMap<>();
			parseForm(uri.getRawQuery(), p);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p); // body wins
			Object answer;
			synchronized (this) {
				Session s = session(ex);
				answer = name == null ? null : dispatch(name, p, s);
			}
			if (answer == null) sendJson(ex, 404, obj("error", 1, "msg", "not found"));
			else sendJson(ex, 200, answer);
		} catch (RuntimeException e) {
			e.printStackTrace();
			sendJson(ex, 500, obj("error", 1, "msg", e.toString()));
		} finally {
			ex.close();
		}
	}

	private Object dispatch(String name, Map<String, String> p, Session s) {
		String act = p.getOrDefault("act", ""), step = p.getOrDefault("step", "");
		switch (name) {
		case "index.php":
			return index();
		case "index_bestgoods.php":
			return act.equals("ajax") ? goodsPage(num(p.get("last"), 0), num(p.get("amount"), 6)) : null;
		case "flow.php":
			if (step.equals("add_to_cart")) return addToCart(s, p.get("goods"));
			if (step.equals("update_group_cart")) return updateCart(s, p.get("rec_id"), p.get("number"));
			if (act.equals("cart")) return cart(s);
			if (act.equals("drop_goods")) return dropGoods(s, p.get("id"));
			return null;
		case "user.php":
			if (act.equals("i_login")) return login(s, p.get("username"), p.get("password"));
			if (act.equals("wx_login")) return wxLogin(s, p.getOrDefault("code", ""));
			return null;
		case "register.php":
			if (act.equals("send_mobile_code")) return sendCode(p.getOrDefault("mobile_phone", ""));
			if (act.equals("register")) return register(s, p, false);
			if (act.equals("bind_register")) return register(s, p, true);
			if (act.equals("binding")) return binding(s, p.getOrDefault("mobile", ""), p.getOrDefault("password", ""), p.getOrDefault("uid", ""));
			return null;
		case "weixinapppayapi.php":
			return wxPay(p.get("out_trade_no"));
		case "goods_barcode.php":
			return barcode(p.get("barcode"));
		default:
			return null;
		}
	}

	/** The session named by the ECS_ID cookie, or a new one announced with Set-Cookie. */
	private Session session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("ECS_ID") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
			}
		}
		String id = hex(16);
		Session s = new Session();
		sessions.put(id, s);
		ex.getResponseHeaders().add("Set-Cookie", "ECS_ID=" + id + "; path=/");
		return s;
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			into.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void sendJson(HttpExchange ex, int status, Object answer) throws IOException {
		send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	// ---- catalog ----

	private Object index() {
		return obj("banner", banners, "menu", menu, "adv", adv,
				"bestgoods", flagged("is_best"), "hotgoods", flagged("is_hot"), "newgoods", flagged("is_new"),
				"head_lines", headLines);
	}

	private List<Object> flagged(String flag) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < goods.size(); i++) {
			if (goods.getJSONObject(i).getBooleanValue(flag)) list.add(goodsJson(goods.getJSONObject(i)));
		}
		return list;
	}

	private List<Object> goodsPage(int last, int amount) {
		List<Object> list = new ArrayList<>();
		for (int i = Math.max(0, last); i < goods.size() && list.size() < amount; i++) {
			list.add(goodsJson(goods.getJSONObject(i)));
		}
		return list;
	}

	private static Map<String, Object> goodsJson(JSONObject g) {
		return obj("id", g.getString("id"), "name", g.getString("name"), "brief", g.getString("brief"),
				"market_price", money(g.getString("market_price")), "shop_price", money(g.getString("shop_price")),
				"promote_price", g.containsKey("promote_price") ? money(g.getString("promote_price")) : "",
				"thumb", g.getString("thumb"), "goods_img", g.getString("goods_img"), "url", "goods.php?id=" + g.getString("id"),
				"sell_count", g.getString("sell_count"), "click_count", g.getString("click_count"));
	}

	private JSONObject findGoods(String id) {
		for (int i = 0; i < goods.size(); i++) {
			if (goods.getJSONObject(i).getString("id").equals(id)) return goods.getJSONObject(i);
		}
		return null;
	}

	private Object barcode(String code) {
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (code != null && code.equals(g.getString("barcode"))) {
				return obj("error", 0, "goods_id", g.getString("id"), "goods_name", g.getString("name"),
						"shop_price", money(g.getString("shop_price")));
			}
		}
		return obj("error", 1, "msg", "没有找到该条码对应的商品");
	}

	// ---- cart ----

	private Object addToCart(Session s, String goodsField) {
		JSONObject req;
		try {
			req = JSON.parseObject(goodsField);
		} catch (RuntimeException e) {
			req = null;
		}
		JSONObject g = req == null ? null : findGoods(req.getString("goods_id"));
		if (g == null) return obj("error", "1", "message", "商品不存在");
		String id = g.getString("id");
		JSONArray specs = g.getJSONArray("specs"), chosen = req.getJSONArray("spec");
		List<String> labels = new ArrayList<>();
		if (specs != null && !specs.isEmpty()) {
			for (int i = 0; i < specs.size(); i++) {
				JSONObject spec = specs.getJSONObject(i);
				if (chosen != null && chosen.stream().anyMatch(c -> spec.getString("id").equals(String.valueOf(c)))) {
					labels.add(spec.getString("label"));
				}
			}
			if (labels.isEmpty()) return obj("error", "6", "message", "请选择商品属性", "goods_id", id);
		}
		int number = Math.max(1, num(req.getString("number"), 1));
		int inCart = s.cart.stream().filter(l -> l.goods == g).mapToInt(l -> l.number).sum();
		if (inCart + number > g.getIntValue("stock")) {
			return obj("error", "2", "message", "对不起，该商品已经库存不足暂停销售。", "goods_id", id);
		}
		String attr = String.join(" ", labels);
		Line line = s.cart.stream().filter(l -> l.goods == g && l.attr.equals(attr)).findFirst().orElse(null);
		if (line == null) {
			line = new Line();
			line.recId = nextRecId++;
			line.goods = g;
			line.attr = attr;
			s.cart.add(line);
		}
		line.number += number;
		return obj("error", "0", "message", "", "goods_id", id);
	}

	private Object cart(Session s) {
		List<Object> groups = new ArrayList<>();
		double amount = 0;
		for (int i = 0; i < stores.size(); i++) {
			JSONObject store = stores.getJSONObject(i);
			List<Object> lines = new ArrayList<>();
			for (Line l : s.cart) { // lines are kept in rec_id order
				if (!l.goods.getString("supplier_id").equals(store.getString("id"))) continue;
				double price = l.goods.getDoubleValue("shop_price");
				amount += price * l.number;
				lines.add(obj("rec_id", String.valueOf(l.recId), "goods_id", l.goods.getString("id"),
						"goods_name", l.goods.getString("name"), "goods_thumb", BASE + l.goods.getString("thumb"),
						"goods_attr", l.attr, "market_price", money(l.goods.getString("market_price")),
						"goods_price", fmt(price), "goods_number", String.valueOf(l.number),
						"supplier_id", store.getString("id")));
			}
			if (!lines.isEmpty()) {
				groups.add(obj("supplier_id", store.getString("id"), "supplier_name", store.getString("name"), "goods_list", lines));
			}
		}
		return obj("goods_list", groups,
				"total", obj("goods_amount", fmt(amount), "real_goods_count", String.valueOf(s.cart.size())));
	}

	private static Line line(Session s, String recId) {
		return s.cart.stream().filter(l -> String.valueOf(l.recId).equals(recId)).findFirst().orElse(null);
	}

	private Object updateCart(Session s, String recId, String numberText) {
		Line l = line(s, recId);
		if (l == null) return obj("error", 1, "message", "购物车中没有该商品");
		int number = num(numberText, 0);
		if (number < 1 || number > l.goods.getIntValue("stock")) return obj("error", 1, "message", "库存不足");
		l.number = number;
		return obj("error", 0, "message", "", "rec_id", String.valueOf(l.recId), "number", number,
				"goods_id", l.goods.getString("id"), "subtotal", fmt(l.goods.getDoubleValue("shop_price") * number));
	}

	private Object dropGoods(Session s, String recId) {
		Line l = line(s, recId);
		if (l == null) return obj("status", 0, "msg", "购物车中没有该商品");
		s.cart.remove(l);
		return obj("status", 2);
	}

	// ---- users ----

	private JSONObject findUser(String key, String value) {
		for (int i = 0; i < users.size(); i++) {
			if (value != null && value.equals(users.getJSONObject(i).getString(key))) return users.getJSONObject(i);
		}
		return null;
	}

	private static Object signIn(Session s, JSONObject user, String msg) {
		s.user = user;
		return obj("code", "1", "msg", msg,
				"userinfo", obj("user_id", user.getString("user_id"), "user_name", user.getString("user_name")));
	}

	private static Object fail(String msg) {
		return obj("code", "0", "msg", msg);
	}

	private Object login(Session s, String username, String password) {
		for (int i = 0; i < users.size(); i++) {
			JSONObject u = users.getJSONObject(i);
			boolean named = username != null && (username.equals(u.getString("user_name")) || username.equals(u.getString("mobile")));
			if (named && u.getString("password").equals(password)) return signIn(s, u, "登录成功");
		}
		return fail("用户名或密码错误");
	}

	private Object wxLogin(Session s, String code) {
		// Unlike a real WeChat login, the code is not exchanged with WeChat's OAuth service for an
		// openid. The uid is taken from the text after "wxcode_", which is how StandInWXAPI forms
		// its codes, so any other code fails.
		String uid = code.startsWith("wxcode_") ? code.substring("wxcode_".length()) : "";
		if (uid.isEmpty()) return fail("微信授权失败");
		JSONObject user = findUser("wx_uid", uid);
		if (user != null) return signIn(s, user, "登录成功");
		String nickname = "微信用户", head = BASE + "images/wx_head_default.png";
		for (int i = 0; i < wechat.size(); i++) {
			if (wechat.getJSONObject(i).getString("uid").equals(uid)) {
				nickname = wechat.getJSONObject(i).getString("nickname");
				head = wechat.getJSONObject(i).getString("headimgurl");
			}
		}
		return obj("code", "2", "msg", "请绑定手机号", "userinfo", obj("uid", uid, "nickname", nickname, "headimgurl", head));
	}

	private Object sendCode(String mobile) {
		if (!mobile.matches("\\d{11}")) return fail("手机号码格式不正确");
		if (findUser("mobile", mobile) != null) return fail("手机号码已被注册");
		// No SMS goes out: the six-digit code is printed to standard output and kept in lastCodes,
		// where smsCode() reads it.
		String code = String.format("%06d", random.nextInt(1_000_000));
		validCodes.put(mobile, code);
		lastCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return obj("code", "1", "msg", "验证码已发送");
	}

	private Object register(Session s, Map<String, String> p, boolean bind) {
		String mobile = p.getOrDefault("mobile_phone", ""), password = p.getOrDefault("password", "");
		String uid = p.getOrDefault("uid", "");
		if (bind && uid.isEmpty()) return fail("微信授权失败");
		if (bind && findUser("wx_uid", uid) != null) return fail("该微信已绑定其他账号");
		if (findUser("mobile", mobile) != null) return fail("手机号码已被注册");
		if (!password.equals(p.getOrDefault("confirm_password", ""))) return fail("两次输入的密码不一致");
		if (password.isEmpty()) return fail("请输入密码");
		if (!p.getOrDefault("mobile_code", "").equals(validCodes.get(mobile))) return fail("手机验证码错误");
		validCodes.remove(mobile);
		int maxId = 0;
		for (int i = 0; i < users.size(); i++) maxId = Math.max(maxId, users.getJSONObject(i).getIntValue("user_id"));
		JSONObject user = new JSONObject(true);
		user.put("user_id", String.valueOf(maxId + 1));
		user.put("user_name", mobile);
		user.put("mobile", mobile);
		user.put("password", password);
		if (bind) user.put("wx_uid", uid);
		users.add(user);
		return signIn(s, user, "注册成功");
	}

	/** Binds the WeChat account to the existing account that the mobile number and password name. */
	private Object binding(Session s, String mobile, String password, String uid) {
		if (uid.isEmpty()) return fail("微信授权失败");
		JSONObject user = findUser("mobile", mobile), owner = findUser("wx_uid", uid);
		if (user == null || !password.equals(user.getString("password"))) return fail("手机号或密码错误");
		if (owner != null && owner != user) return fail("该微信已绑定其他账号");
		user.put("wx_uid", uid);
		return signIn(s, user, "绑定成功");
	}

	// ---- WeChat pay ----

	private Object wxPay(String orderSn) {
		JSONObject order = null;
		for (int i = 0; i < orders.size(); i++) {
			if (orders.getJSONObject(i).getString("order_sn").equals(orderSn)) order = orders.getJSONObject(i);
		}
		if (order == null) return obj("error", 1, "msg", "订单不存在");
		long now = System.currentTimeMillis() / 1000;
		Map<String, Object> pay = new LinkedHashMap<>();
		pay.put("appid", config.getString("appid"));
		pay.put("partnerid", config.getString("mch_id"));
		// The prepay id is made up from the current time and an MD5 of order number and amount,
		// instead of being obtained from WeChat's unified-order API, so WeChat itself would not
		// accept it.
		pay.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000))
				+ md5(orderSn + "|" + order.getString("amount")).substring(0, 18));
		pay.put("noncestr", hex(16));
		pay.put("timestamp", String.valueOf(now));
		pay.put("package", "Sign=WXPay");
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, Object> e : new TreeMap<>(pay).entrySet()) {
			signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		pay.put("sign", md5(signed + "key=" + config.getString("key")).toUpperCase(Locale.ROOT));
		return pay;
	}

	// ---- images ----

	/** A 120x120 PNG of one mid-tone colour chosen from the file name. */
	private static byte[] placeholder(String path) {
		String file = path.substring(path.lastIndexOf('/') + 1);
		String h = md5(file);
		Color colour = Color.getHSBColor(Integer.parseInt(h.substring(0, 4), 16) / 65536f,
				0.4f + Integer.parseInt(h.substring(4, 5), 16) / 60f, 0.6f + Integer.parseInt(h.substring(5, 6), 16) / 75f);
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) image.setRGB(x, y, colour.getRGB());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	// ---- small helpers ----

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	private static int num(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String fmt(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static String money(String value) {
		return fmt(Double.parseDouble(value));
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
