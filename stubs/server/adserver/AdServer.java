// Stand-in for the ad server (www.adserver.example, files also as www.image-mirror.example and www.backup-server.example, the app's retry hosts), an ad
// service not available here: an HTTP server on loopback reached through the JVM proxy properties.
// Balance per imei (0 until setBalance); spend lowers it only when enough; add and reports are
// recorded. Own offers: <files>/<adId>/offer.properties; /upload/adapk/* from <files> with ranges.
// <files>: system property adserver.files, else stubs/server/files (from the working directory).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {
	private static final String HOST = "www.adserver.example", MIRROR = "www.image-mirror.example", BACKUP = "www.backup-server.example";
	private static final String OK = "{\"flag\":true}", FAIL = "{\"flag\":false}";
	private static final Pattern REPORT = Pattern.compile("/android/(appOfferOpen(OfferTip|Active|ActiveSucc)"
			+ "|adDown(Begin|End)|adInstallEnd|adActiveApk|openInstallPushAdPackageName)\\.do");
	private static final String[] KEYS = ("title packageName action score iconFileName imageFileNames apkFileName "
			+ "apkVersion autoOpen description introduce").split(" ");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final File files = new File(System.getProperty("adserver.files", "stubs/server/files"));
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final HttpServer server;
	private final Map<String, Integer> balances = new HashMap<>(), added = new HashMap<>();
	private final List<String> requests = new ArrayList<>();
	private volatile int activeOpen = 1;

	/** Starts on 127.0.0.1, a free port, and points http.proxyHost/Port at it; stop() clears them. */
	public static AdServer start() throws IOException {
		AdServer s = new AdServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	private AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public int port() { return server.getAddress().getPort(); }
	public synchronized void setBalance(String imei, int points) { balances.put(imei, points); }
	public synchronized int balance(String imei) { return balances.getOrDefault(imei, 0); }
	/** Sum of the scores that addAppOfferScore reported for imei. */
	public synchronized int added(String imei) { return added.getOrDefault(imei, 0); }
	/** Path and (decoded) query of every request, in order. */
	public synchronized List<String> requests() { return new ArrayList<>(requests); }
	/** The isActiveOpen of the ad setting (1, offers on, at first). */
	public void setActiveOpen(int value) { activeOpen = value; }

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			String path = uri.getPath();
			synchronized (this) {
				requests.add(uri.getQuery() == null ? path : path + "?" + uri.getQuery());
			}
			if ((host.equals(HOST) || host.equals(MIRROR) || host.equals(BACKUP)) && path.startsWith("/upload/adapk/")) {
				file(ex, path.substring(14));
				return;
			}
			String body = host.equals(HOST) ? answer(path, params(uri.getRawQuery())) : null;
			send(ex, body == null ? 404 : 200, body == null ? "" : body);
		} catch (RuntimeException e) {
			send(ex, 400, "");
		} finally {
			ex.close();
		}
	}

	private synchronized String answer(String path, Map<String, String> p) throws IOException {
		String imei = p.get("imei");
		int score = num(p.get("score")), bal = balance(imei);
		switch (path) {
		case "/android/mali/getAdSetting.do":
			return "{\"flag\":true,\"isActiveOpen\":" + activeOpen + "}";
		case "/android/mali/getOfferAdList.do":
			return "{\"flag\":true,\"offerAds\":" + offers() + "}";
		case "/android/mali/getAppOfferScore.do":
			return imei == null ? FAIL : "{\"flag\":true,\"totalScore\":" + bal + "}";
		case "/android/mali/spendAppOfferScore.do":
			if (imei == null || score < 0 || score > bal) {
				return FAIL;
			}
			balances.put(imei, bal - score);
			return "{\"flag\":true,\"totalScore\":" + (bal - score) + "}";
		case "/android/mali/addAppOfferScore.do":
			if (imei == null || score < 0) {
				return FAIL;
			}
			added.merge(imei, score, Integer::sum);
			return OK;
		}
		return REPORT.matcher(path).matches() ? OK : null;
	}

	/** The own offers: the folders holding an offer.properties, by name. */
	private String offers() throws IOException {
		StringBuilder sb = new StringBuilder("[");
		String[] dirs = files.list();
		Arrays.sort(dirs);
		for (String dir : dirs) {
			File props = new File(new File(files, dir), "offer.properties");
			if (!props.isFile()) {
				continue;
			}
			Properties p = new Properties();
			try (Reader r = new InputStreamReader(new FileInputStream(props), StandardCharsets.UTF_8)) {
				p.load(r);
			}
			sb.append(sb.length() > 1 ? ",{" : "{").append("\"adId\":").append(q(dir)).append(",\"adType\":100")
					.append(",\"baseUrl\":").append(q("http://" + HOST + "/upload/adapk/" + dir + "/"))
					.append(",\"apkFileSize\":").append(new File(props.getParentFile(), p.getProperty("apkFileName", "")).length());
			for (String k : KEYS) {
				String v = p.getProperty(k, "");
				sb.append(",").append(q(k)).append(":").append(k.equals("score") || k.equals("autoOpen") ? String.valueOf(num(v)) : q(v));
			}
			sb.append("}");
		}
		return sb.append("]").toString();
	}

	/** Range bytes=a-b, a- or -n: 206, else 200. */
	private void file(HttpExchange ex, String rel) throws IOException {
		File f = new File(files, rel);
		if (rel.contains("..") || rel.endsWith(".properties") || !f.isFile()) {
			send(ex, 404, "");
			return;
		}
		long len = f.length(), from = 0, to = len - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null) {
			Matcher m = RANGE.matcher(range.trim());
			if (m.matches() && !(m.group(1) + m.group(2)).isEmpty()) {
				if (m.group(1).isEmpty()) {
					from = Math.max(0, len - Long.parseLong(m.group(2)));
				} else {
					from = Long.parseLong(m.group(1));
					to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
				}
			}
			if (!m.matches() || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				send(ex, 416, "");
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		long n = to - from + 1;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (!headers(ex, code, n)) {
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			in.seek(from);
			byte[] buf = new byte[8192];
			for (int k; n > 0 && (k = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= k) {
				ex.getResponseBody().write(buf, 0, k);
			}
		}
	}

	/** Sends the headers; false for HEAD, which gets no body. */
	private static boolean headers(HttpExchange ex, int code, long n) throws IOException {
		boolean head = ex.getRequestMethod().equals("HEAD");
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
		}
		ex.sendResponseHeaders(code, head || n == 0 ? -1 : n);
		return !head;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		if (headers(ex, code, b.length)) {
			ex.getResponseBody().write(b);
		}
	}

	private static Map<String, String> params(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> p = new HashMap<>();
		for (String kv : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(kv.substring(0, i < 0 ? kv.length() : i), "UTF-8"),
					URLDecoder.decode(i < 0 ? "" : kv.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
