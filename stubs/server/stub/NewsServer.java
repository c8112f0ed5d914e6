/*
 * Stand-in for the app's servers, which can't be had here: the news API (api.example/api.php),
 * phone_api (app.newsportal.example and app.newsapp.example) and the images they name. Plain JDK;
 * the articles, apps and images are generated, and filtering, paging and signs are checked for real.
 * Run by hand: java stubs/server/stub/NewsServer.java [port]   (port 80 by default; stubs/hosts
 * points the three host names at 127.0.0.1). HTTPS on port 443 too (on port + 1 beside another
 * port), with the test certificate of app.newsapp.example in stubs/tls.p12 (password changeit),
 * which the tests' JVM trusts. Settings: -Dstub.version (the version the update check answers),
 * -Dstub.moreapps (how many apps the more-apps list holds).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NewsServer {
	public static final String[] SECTIONS = {"2469", "2468", "2470", "2472", "2471"};
	static final String[] SECTION_NAMES = {"时政热点", "政策解读", "理论观察", "大事记", "时事汇总"};
	static final String[] TAG_NAMES = {"要闻", "评论", "图解"};
	static final String API = "http://api.example", PORTAL = "http://app.newsportal.example";

	/** The version that the update check answers. */
	public static volatile String version = System.getProperty("stub.version", "1.0");
	/** How many apps the more-apps list holds. */
	public static volatile int moreApps = Integer.getInteger("stub.moreapps", 3);
	/** Whether feedback is taken; a refusing server answers "false". */
	public static volatile boolean acceptFeedback = true;
	/** The feedback messages received, decoded. */
	public static final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

	/** How many times each path was asked for; over HTTPS the key is "https:" and the path. */
	public static final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	/** All articles, newest first. */
	public static final List<Article> ARTICLES = new ArrayList<Article>();
	private static HttpServer server;
	private static HttpsServer tlsServer;

	public static class Article {
		public final String id, section, tag, title;
		final long date;

		Article(int s, int i, long now) {
			id = String.valueOf(10000 + s * 100 + i);
			section = SECTIONS[s];
			tag = section + (i % 3 + 1);
			title = SECTION_NAMES[s] + "新闻" + id;
			date = now - 180 - (i * 5L + s) * 37 * 60;
		}

		String row() {
			return obj("news_id", id, "news_title", title, "news_longtitle", "这是" + SECTION_NAMES[s()] + "第" + id + "号文章的摘要",
					"news_date", String.valueOf(date), "news_selects", String.valueOf(Long.parseLong(id) * 7919 % 3000000),
					"tag_id", tag);
		}

		int s() {
			return java.util.Arrays.asList(SECTIONS).indexOf(section);
		}
	}

	static {
		long now = System.currentTimeMillis() / 1000;
		for (int s = 0; s < SECTIONS.length; s++) {
			for (int i = 0; i < 17 + s; i++) {
				ARTICLES.add(new Article(s, i, now));
			}
		}
		ARTICLES.sort((a, b) -> Long.compare(b.date, a.date));
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("NewsServer listening on port " + server.getAddress().getPort() + ", HTTPS on port "
				+ tlsServer.getAddress().getPort());
	}

	/** Starts the server on port 80 unless something already listens there. */
	public static synchronized void ensureRunning() throws IOException {
		if (server == null) {
			try {
				start(80);
			} catch (BindException e) {
				System.out.println("port 80 is taken: using the server that listens there");
			}
		}
	}

	static void start(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(port), 50);
		s.createContext("/", NewsServer::handle);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		server = s;
		HttpsServer tls = HttpsServer.create(new InetSocketAddress(port == 80 ? 443 : port + 1), 50);
		tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		tls.createContext("/", NewsServer::handle);
		tls.setExecutor(Executors.newCachedThreadPool());
		tls.start();
		tlsServer = tls;
	}

	static SSLContext tlsContext() throws IOException {
		try (FileInputStream in = new FileInputStream("stubs/tls.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			hits.merge((ex instanceof HttpsExchange ? "https:" : "") + path, 1, Integer::sum);
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", image(path));
			} else if (path.equals("/api.php") && "appfive".equals(q.get("op"))) {
				send(ex, 200, "application/json; charset=utf-8", utf8(api(q)));
			} else if (path.startsWith("/phone_api/return_url")) {
				send(ex, 200, "text/plain; charset=utf-8", utf8(phoneApi(path, q)));
			} else {
				send(ex, 404, "text/plain", utf8("not found"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", utf8(String.valueOf(e)));
		}
	}

	static String api(Map<String, String> q) {
		int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
		switch (q.getOrDefault("jk", "")) {
		case "1": {
			List<String> images = new ArrayList<String>();
			for (int k = 1; k <= 4; k++) {
				images.add(obj("image_url", API + "/img/carousel" + k + ".png", "image_link", API + "/link/carousel" + k));
			}
			return "{\"flag\":\"1\",\"image_list\":" + arr(images) + ",\"news_list\":" + rows(ARTICLES, page, 10) + "}";
		}
		case "2": {
			String section = q.get("Pcatid"), tag = q.getOrDefault("Ccatid", "0");
			int s = java.util.Arrays.asList(SECTIONS).indexOf(section);
			if (s < 0) {
				return "{\"flag\":\"0\"}";
			}
			List<String> tags = new ArrayList<String>();
			tags.add(obj("tag_id", "1", "tag_name", "全部"));
			for (int t = 0; t < TAG_NAMES.length; t++) {
				tags.add(obj("tag_id", section + (t + 1), "tag_name", TAG_NAMES[t]));
			}
			List<Article> list = ARTICLES.stream().filter(a -> a.section.equals(section)
					&& (tag.equals("0") || tag.equals("1") || a.tag.equals(tag))).collect(Collectors.toList());
			List<String> posters = new ArrayList<String>();
			for (int p = 1; p <= 2; p++) {
				posters.add(obj("name", SECTION_NAMES[s] + "专题" + p, "title", "专题", "linkurl", API + "/poster/" + section + "/" + p));
			}
			return "{\"flag\":\"1\",\"tag_list\":" + arr(tags) + ",\"news_list\":" + rows(list, page, 15)
					+ ",\"poster_list\":" + arr(posters) + "}";
		}
		case "3": {
			Article a = ARTICLES.stream().filter(x -> x.id.equals(q.get("news_id"))).findFirst().orElse(null);
			if (a == null) {
				return "{\"flag\":\"0\"}";
			}
			List<String> linked = ARTICLES.stream().filter(x -> x.section.equals(a.section) && x != a).limit(3)
					.map(x -> obj("linked_id", x.id, "linked_title", x.title)).collect(Collectors.toList());
			String body = "<p>" + a.title + "的正文第一段。</p><img src=\"" + API + "/img/article" + a.id + ".png\"/><p>正文第二段。</p>";
			return "{\"flag\":\"1\"," + fields("news_title", a.title, "news_date", String.valueOf(a.date), "news_from", "新华社",
					"news_infos", body, "imgurl", API + "/img/ad" + a.id + ".png", "linkurl", API + "/link/ad" + a.id,
					"first_typeid", a.section, "tag_id", a.tag) + ",\"news_linked\":" + arr(linked) + "}";
		}
		default:
			return "{\"flag\":\"0\"}";
		}
	}

	static String phoneApi(String path, Map<String, String> q) {
		TreeMap<String, String> signed = new TreeMap<String, String>(q);
		signed.remove("sign");
		if (!md5(String.join("", signed.values())).equals(q.get("sign"))) {
			return "false";
		}
		String type = q.getOrDefault("request_type", "");
		if (path.endsWith("return_url3.php") && type.equals("pelvavex_more_app")) {
			List<String> apps = new ArrayList<String>();
			for (int k = 1; k <= moreApps; k++) {
				apps.add(obj("id", String.valueOf(k), "title", enc("新闻应用" + k), "content", enc("第" + k + "款应用的介绍"),
						"edition", enc("V1." + k), "size", k + ".5M", "icon", enc(PORTAL + "/img/app" + k + ".png"),
						"download", enc(PORTAL + "/download/app" + k + ".apk")));
			}
			return "{\"info\":" + arr(apps) + "}";
		}
		if (path.endsWith("return_url2.php") && type.equals("pelvavex_app_feedback")) {
			String text = URLDecoder.decode(q.getOrDefault("textinfo", ""), StandardCharsets.UTF_8);
			if (text.isEmpty() || !acceptFeedback) {
				return "false";
			}
			feedback.add(text);
			System.out.println("feedback: " + text + " (contact: " + URLDecoder.decode(q.getOrDefault("contact", ""), StandardCharsets.UTF_8) + ")");
			return "true";
		}
		if (path.endsWith("return_url2.php") && type.equals("pelvavex_app_version")) {
			return obj("version", version, "url", "https://app.newsapp.example/download/newsletter_politics.apk");
		}
		return "false";
	}

	/** Raw (still URL-encoded) query values by name. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new TreeMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return q;
	}

	static String rows(List<Article> list, int page, int size) {
		int from = Math.min((page - 1) * size, list.size());
		return arr(list.subList(from, Math.min(from + size, list.size())).stream().map(Article::row).collect(Collectors.toList()));
	}

	static String obj(String... kv) {
		return "{" + fields(kv) + "}";
	}

	static String fields(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(str(kv[i])).append(':').append(str(kv[i + 1]));
		}
		return sb.toString();
	}

	static String str(String v) {
		return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String arr(List<String> items) {
		return "[" + String.join(",", items) + "]";
	}

	static String enc(String v) {
		return URLEncoder.encode(v, StandardCharsets.UTF_8);
	}

	public static String md5(String v) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small solid PNG whose colour follows the image's name. */
	static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
