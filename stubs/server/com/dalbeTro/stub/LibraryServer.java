/*
 * Stand-in for the library's server, which cannot be reached here: the login and reader pages
 * (Info/*.php), the catalogue search, book details and hot list, the cover images
 * (web/BinHandler.dxml) and the head-image upload and download (scut-lib-Pimg, lib-Pimg, portraits).
 * A plain JDK HTTP server on 127.0.0.1 that the app reaches through the JVM proxy setting; it answers
 * by path from the data in stubs/server/seed.json, kept and changed in memory (sessions, comments,
 * signatures, renewals, head images). Loan dates in the seed are days from today.
 */
package com.dalbeTro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryServer {
	private static final String LIB = "/library/library/";
	private static JSONArray users, books, comments;
	private static final Map<String, JSONObject> sessions = new HashMap<>();//cookie -> 用户
	private static final Map<String, byte[]> heads = new HashMap<>();//ICid -> 头像

	/** Starts the server once per JVM, points the HTTP proxy setting at it and returns its port. */
	public static synchronized int start() {
		String port = System.getProperty("stub.server.port");
		if (port == null) {
			try {
				System.setProperty("java.awt.headless", "true");
				JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
				users = seed.getJSONArray("users");
				books = seed.getJSONArray("books");
				comments = seed.getJSONArray("comments");
				for (JSONObject u : list(users)) {
					for (JSONObject l : list(u.optJSONArray("loans"))) {
						l.put("begin", LocalDate.now().plusDays(l.getInt("begin")).toString());
						l.put("due", LocalDate.now().plusDays(l.getInt("due")).toString());
					}
				}
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/", LibraryServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r);
					t.setDaemon(true);
					return t;
				}));
				// 在守护线程里启动，分发线程也就是守护线程，不会拖住JVM退出
				Thread t = new Thread(server::start);
				t.setDaemon(true);
				t.start();
				t.join();
				port = String.valueOf(server.getAddress().getPort());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("stub.server.port", port);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		return Integer.parseInt(port);
	}

	private static void handle(HttpExchange ex) throws java.io.IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Object reply;
		synchronized (LibraryServer.class) {
			try {
				reply = answer(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body);
			} catch (Exception e) {
				e.printStackTrace();
				reply = null;
			}
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply : reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "text/html; charset=utf-8");
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private static Object answer(String path, String query, byte[] body) throws Exception {
		String text = new String(body, StandardCharsets.UTF_8);
		// 头像上传是二进制；其余按 URL 编码解码
		Map<String, String> f = path.endsWith("up_Image.php") ? new HashMap<>() : form(text);
		JSONObject u = sessions.get(f.get("cookie"));
		switch (path) {
		case LIB + "Info/my.php": {
			String id = f.get("userid"), pw = f.get("passwd");
			if (id == null || pw == null || id.isEmpty() || pw.isEmpty()) return "no";
			u = find(users, "userid", id);
			if (u == null || !u.getString("passwd").equals(pw)) return "error";
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, u);
			return token;
		}
		case LIB + "Info/info.php": {
			if (u == null) return "error";
			JSONObject o = new JSONObject();
			for (String k : new String[] {"ICid", "name", "stutype", "userid", "creditnum", "state", "IDType", "startDate", "endDate"})
				o.put(k, u.getString(k));
			double owe = 0;
			for (JSONObject m : list(u.optJSONArray("arrangeMoney"))) owe += Double.parseDouble(m.getString("amount"));
			return o.put("owe", String.format(Locale.ROOT, "%.2f", owe));
		}
		case LIB + "Info/bookshelf.php": {
			if (u == null) return "error";
			JSONArray a = new JSONArray();
			JSONArray shelf = u.optJSONArray("shelf");
			for (int i = 0; shelf != null && i < shelf.length(); i++) {
				JSONObject b = find(books, "id", shelf.getString(i));
				a.put(new JSONObject().put("bookName", b.getString("name")).put("mainPeople", b.getString("author"))
						.put("publishName", b.getString("press")).put("ISBN", b.getString("isbn"))
						.put("classNumber", b.getString("callNo")).put("bookType", b.optString("type", "中文图书")));
			}
			return a;
		}
		case LIB + "Info/borrow.php": {
			if (u == null) return "error";
			JSONArray a = new JSONArray();
			for (JSONObject l : list(u.optJSONArray("loans"))) {
				a.put(new JSONObject().put("bookname", find(books, "id", l.getString("book")).getString("name"))
						.put("BeginDate", l.getString("begin")).put("DateLine", l.getString("due"))
						.put("borrowedNum", l.getInt("renew") + "/2").put("borrowed", overdue(l) ? "是" : "否")
						.put("borrowedUrl", barcode(l)));
			}
			return a;
		}
		case LIB + "Info/reBorrow.php": {
			if (u == null) return "failed";
			for (JSONObject l : list(u.optJSONArray("loans"))) {
				if (barcode(l).equals(f.get("url")) && !overdue(l) && l.getInt("renew") < 2) {
					l.put("renew", l.getInt("renew") + 1);
					l.put("due", LocalDate.parse(l.getString("due")).plusDays(30).toString());
					return "success";
				}
			}
			return "failed";
		}
		case LIB + "Info/finance.php": {
			if (u == null) return "error";
			return new JSONObject().put("payedMoney", u.optJSONArray("payedMoney") == null ? new JSONArray() : u.getJSONArray("payedMoney"))
					.put("arrangeMoney", u.optJSONArray("arrangeMoney") == null ? new JSONArray() : u.getJSONArray("arrangeMoney"));
		}
		case LIB + "Info/operateDatabase.php":
			return database(f);
		case LIB + "library.php": {
			String key = f.get("key").toLowerCase(Locale.ROOT);
			int page = Integer.parseInt(f.get("page"));
			List<JSONObject> hits = new ArrayList<>();
			for (JSONObject b : list(books))
				if (b.getString("name").toLowerCase(Locale.ROOT).contains(key)) hits.add(b);
			JSONArray a = new JSONArray();
			for (int i = page * 20; i < hits.size() && i < page * 20 + 20; i++) {//每页20本
				JSONObject b = hits.get(i);
				a.put(new JSONObject().put("code", new JSONObject().put("book_name", b.getString("name"))
						.put("book_numbers", b.getString("callNo")).put("public_hourse", b.getString("press"))
						.put("book_id", b.getString("id")).put("book_img", b.getString("id"))));
			}
			return a;
		}
		case LIB + "bookDetail.php": {
			JSONObject b = find(books, "id", f.get("bookid"));
			if (b == null) return "error";
			JSONObject info = new JSONObject().put("titleName", b.getString("name")).put("bookNumber", b.getString("callNo"))
					.put("carrierForm", b.getString("pages")).put("class", b.getString("callNo").split("/")[0])
					.put("ISBN", b.getString("isbn")).put("kings", b.optString("type", "中文图书"))
					.put("mainPeople", b.getString("author")).put("note", b.optString("note"))
					.put("publisherInfo", b.getString("press")).put("theme", b.getString("theme"));
			JSONArray detail = new JSONArray(), dates = new JSONArray(), places = b.getJSONArray("places");
			for (int i = 0; i < places.length(); i++) {//每个复本一条
				JSONObject loan = null;
				for (JSONObject x : list(users))
					for (JSONObject l : list(x.optJSONArray("loans")))
						if (l.getString("book").equals(b.getString("id")) && l.getInt("copy") == i) loan = l;
				detail.put(new JSONObject().put("ifThere", loan == null ? "在馆" : "借出").put("place", places.getString(i)));
				dates.put(new JSONObject().put("date", loan == null ? "" : loan.getString("due")));
			}
			return new JSONObject().put("bookInfo", info).put("detail", detail).put("return_date", dates);
		}
		case LIB + "hotReading.php": {
			List<JSONObject> hot = list(books);
			hot.sort((x, y) -> y.optInt("borrows") - x.optInt("borrows"));
			JSONArray a = new JSONArray();
			for (JSONObject b : hot.subList(0, Math.min(20, hot.size())))
				a.put(new JSONObject().put("book_name", b.getString("name")).put("book_id", b.getString("id")));
			return a;
		}
		case "/web/BinHandler.dxml": {
			Map<String, String> q = form(query == null ? "" : query);
			if (!"frontcover".equals(q.get("cmdACT")) || find(books, "id", q.get("KEYID")) == null) return null;
			BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(Math.abs(q.get("KEYID").hashCode() * 0.618034f) % 1f, 0.5f, 0.85f);//每本书不同的颜色
			for (int x = 0; x < 60; x++)
				for (int y = 0; y < 80; y++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return png.toByteArray();
		}
		case "/scut-lib-Pimg/up_Image.php": {
			String s = new String(body, StandardCharsets.ISO_8859_1);
			Matcher m = Pattern.compile("name=\"uploadedfile\"; filename=\"([^\"]*)\\.png\"").matcher(s);
			int end = s.lastIndexOf("\r\n--");
			if (!m.find() || find(users, "ICid", m.group(1)) == null || end < 0) return "failed";
			int start = s.indexOf("\r\n\r\n", m.end()) + 4;
			heads.put(m.group(1), s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
			return "success";
		}
		default: {
			// 头像：lib-Pimg 按 ICid，portraits 按登录时输入的账号（userid 或 ICid）
			Matcher m = Pattern.compile("/(lib-Pimg|portraits)/(.+)\\.png").matcher(path);
			if (!m.matches()) return null;
			u = find(users, "ICid", m.group(2));
			if (u == null) u = find(users, "userid", m.group(2));
			return u == null ? null : heads.get(u.getString("ICid"));
		}
		}
	}

	private static Object database(Map<String, String> f) throws Exception {
		String type = f.get("type");
		if (type.equals("uploadComment")) {
			String content = f.get("content"), bookId = f.get("bookId");
			if (content.trim().isEmpty() || find(books, "id", bookId) == null) return "failed";
			comments.put(new JSONObject().put("bookId", bookId).put("content", content).put("ICid", f.get("ICid"))
					.put("postdate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
			return "success";
		}
		if (type.equals("getComment")) {
			JSONArray a = new JSONArray();
			for (JSONObject c : list(comments))
				if (c.getString("bookId").equals(f.get("bookId"))) a.put(c);
			return a;
		}
		JSONObject u = find(users, "ICid", f.get("ICid"));
		if (type.equals("getSignature")) return u == null ? "" : u.optString("signature");
		if (!type.equals("uploadSignature") || u == null) return "failed";
		u.put("signature", f.get("content"));
		return "success";
	}

	private static Map<String, String> form(String text) throws Exception {
		Map<String, String> m = new HashMap<>();
		for (String p : text.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject find(JSONArray a, String key, String value) throws Exception {
		for (JSONObject o : list(a))
			if (o.getString(key).equals(value)) return o;
		return null;
	}

	private static boolean overdue(JSONObject loan) throws Exception {
		return LocalDate.parse(loan.getString("due")).isBefore(LocalDate.now());
	}

	private static String barcode(JSONObject loan) throws Exception {
		return "B" + loan.getString("book") + "-" + loan.getInt("copy");
	}
}
