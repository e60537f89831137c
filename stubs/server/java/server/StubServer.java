// Replacement server for the app's backend (the product's server can't be had): http on 127.0.0.1:80 and https on :443,
// routing on the path on any host. The JSON endpoints live in Api; this class does transport, pages, images and the APK.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static boolean started;
	static final Store STORE = new Store();

	/** 测试用：服务端最新版本号（默认 1，即无更新）。放在系统属性里，各 Robolectric 沙箱加载的本类都看得到 */
	public static void setVersionCode(int code) {
		System.setProperty("stub.versionCode", String.valueOf(code));
	}

	static int versionCode() {
		return Integer.getInteger("stub.versionCode", 1);
	}

	/** 测试用：服务端最近发给该手机号的验证码（type 0 注册，2 找回登录密码，4 提现密码） */
	@SuppressWarnings("unchecked")
	public static String smsCode(String phone, int type) {
		return ((BiFunction<String, Integer, String>) System.getProperties().get("stub.smsCode")).apply(phone, type);
	}

	/** 测试用：加一个还没选身份的老账号（orgType 0，登录后要确认身份） */
	@SuppressWarnings("unchecked")
	public static void addOldUser(String phone, String pwd) {
		((BiConsumer<String, String>) System.getProperties().get("stub.addOldUser")).accept(phone, pwd);
	}

	/** 测试用：回拨服务（省钱电话）的余额，应用里不显示 */
	@SuppressWarnings("unchecked")
	public static double callBalance() {
		return ((Supplier<Double>) System.getProperties().get("stub.callBalance")).get();
	}

	/** 测试用：该城市（须是没有楼盘的城市 id）的楼盘换成 n 个新楼盘，n 为 0 即撤下；让楼盘列表多于一页 */
	@SuppressWarnings("unchecked")
	public static void houses(String cityId, int n) {
		((BiConsumer<String, Integer>) System.getProperties().get("stub.houses")).accept(cityId, n);
	}

	/** 测试用：后台下架全部分享文章（false），或放回（true） */
	@SuppressWarnings("unchecked")
	public static void articles(boolean shown) {
		((Consumer<Boolean>) System.getProperties().get("stub.articles")).accept(shown);
	}

	/** 每个 Robolectric 沙箱各自加载本类，只有占到端口的这份 STORE 在服务：上面的测试钩子经系统属性找到它 */
	private static void publishHooks() {
		System.getProperties().put("stub.houses", (BiConsumer<String, Integer>) (cityId, n) -> {
			synchronized (STORE) {
				STORE.properties.removeIf(p -> p.cityId.equals(cityId));
				for (int i = 1; i <= n; i++) STORE.prop(cityId, cityId + "01", 1, "新楼盘" + i, 10000, 90, 5000, "");
			}
		});
		List<Store.Article> offShelf = new ArrayList<Store.Article>();
		System.getProperties().put("stub.articles", (Consumer<Boolean>) shown -> {
			synchronized (STORE) {
				List<Store.Article> from = shown ? offShelf : STORE.articles, to = shown ? STORE.articles : offShelf;
				to.addAll(from);
				from.clear();
			}
		});
		System.getProperties().put("stub.callBalance", (Supplier<Double>) () -> {
			synchronized (STORE) {
				return STORE.callBalance;
			}
		});
		System.getProperties().put("stub.smsCode", (BiFunction<String, Integer, String>) (phone, type) -> {
			synchronized (STORE) {
				return STORE.smsCodes.get(phone + "/" + type);
			}
		});
		System.getProperties().put("stub.addOldUser", (BiConsumer<String, String>) (phone, pwd) -> {
			synchronized (STORE) {
				STORE.addUser(phone, pwd);
			}
		});
		System.getProperties().put("stub.sign", (Consumer<String>) phone -> {
			synchronized (STORE) {
				for (Store.Rec x : STORE.recs) {
					if (x.phone.equals(phone)) STORE.advance(x, Store.STEPS.length, Store.now());
				}
			}
		});
		System.getProperties().put("stub.confirmLook", (Consumer<String>) phone -> {
			synchronized (STORE) {
				for (Store.Rec x : STORE.recs) {
					if (x.phone.equals(phone) && x.lookType == 1) {
						x.lookType = 3;
						x.history.add(new String[] {x.staff.name, "确认带看 " + x.lookTime, Store.fmt(Store.now())});
					}
				}
			}
		});
	}

	/** 测试用：案场确认成交（应用里没有这一步），把该客户手机号的报备推进到已签约并记佣金 */
	@SuppressWarnings("unchecked")
	public static void sign(String customerPhone) {
		((Consumer<String>) System.getProperties().get("stub.sign")).accept(customerPhone);
	}

	/** 测试用：置业顾问确认带看（应用里没有这一步），该客户已申请带看的报备改为到场出示二维码 */
	@SuppressWarnings("unchecked")
	public static void confirmLook(String customerPhone) {
		((Consumer<String>) System.getProperties().get("stub.confirmLook")).accept(customerPhone);
	}

	/** 每个 JVM 启动一次；端口已被占用（例如另一个类加载器已启动）时直接返回 */
	public static synchronized void start() {
		if (started) return;
		started = true;
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		};
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", handler);
			http.setExecutor(pool);
			http.start();
			publishHooks();
		} catch (BindException e) {
			// 端口已被占用：已有一个实例在服务
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", handler);
			https.setExecutor(pool);
			https.start();
		} catch (BindException e) {
			// 同上
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static SSLContext sslContext() throws IOException {
		try {
			KeyStore ks = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream("stubs/server.jks");
			try {
				ks.load(in, "changeit".toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** 一次请求：路径、合并后的参数（查询串 + 表单体 + multipart 文本段）和上传的文件 */
	static class Req {
		String path, action;
		final Map<String, String> params = new HashMap<String, String>();
		byte[] file;

		String p(String... names) {
			for (String n : names) {
				String v = params.get(n);
				if (v != null) return v;
			}
			return null;
		}

		String s(String... names) {
			String v = p(names);
			return v == null ? "" : v.trim();
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(s(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** 测试用：为 true 时每个请求都回 503，如同服务端出了故障 */
	public static void setDown(boolean down) {
		System.setProperty("stub.down", String.valueOf(down));
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			if (Boolean.getBoolean("stub.down")) {
				send(ex, 503, "text/plain; charset=utf-8", "Service Unavailable".getBytes(UTF8));
				return;
			}
			Req r = new Req();
			r.path = ex.getRequestURI().getPath();
			r.action = r.path.substring(r.path.lastIndexOf('/') + 1);
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type, r);
			} else {
				parseForm(new String(body, UTF8), r.params);
			}
			Object out;
			synchronized (STORE) {
				out = route(r);
			}
			if (out == null) {
				send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
			} else if (out instanceof byte[]) {
				String name = r.action.toLowerCase();
				String ct = name.endsWith(".html") ? "text/html; charset=utf-8"
						: name.endsWith(".apk") ? "application/vnd.android.package-archive"
						: name.endsWith(".jpg") ? "image/jpeg" : "image/png";
				send(ex, 200, ct, (byte[]) out);
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
		} finally {
			ex.close();
		}
	}

	private static Object route(Req r) {
		String name = r.action.toLowerCase();
		if (name.endsWith(".do") || r.path.startsWith("/cellphoneservice/")) return Api.call(STORE, r);
		if (name.endsWith(".html")) return Pages.page(STORE, name.substring(0, name.lastIndexOf('.')));
		if (name.endsWith(".apk")) return apk();
		if (name.endsWith(".png") || name.endsWith(".jpg")) {
			String key = r.path.replaceFirst("^/(SalesServers1_0/)?", "");
			byte[] up = STORE.uploads.get(key);
			return up != null ? up : png(key);
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** multipart/form-data：有 filename 的段作为上传文件，其余段作为参数 */
	static void parseMultipart(byte[] body, String type, Req r) throws IOException {
		int b = type.indexOf("boundary=");
		if (b < 0) return;
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String all = new String(body, LATIN1);
		for (String part : all.split(Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (head.contains("filename=")) {
				r.file = content.getBytes(LATIN1);
			} else if (m.find()) {
				r.params.put(m.group(1), new String(content.getBytes(LATIN1), UTF8));
			}
		}
	}

	/** 纯色占位 PNG，颜色由路径决定 */
	static byte[] png(String path) {
		int h = path.hashCode();
		int w = 160, hgt = 120;
		int rgb = 0x404040 | (h & 0xBFBFBF);
		byte[] raw = new byte[hgt * (1 + w * 3)];
		for (int y = 0, o = 0; y < hgt; y++) {
			raw[o++] = 0;
			for (int x = 0; x < w; x++) {
				raw[o++] = (byte) (rgb >> 16);
				raw[o++] = (byte) (rgb >> 8);
				raw[o++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) hgt, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(LATIN1);
		writeInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** 升级包：一个最小的 zip，标明版本号 */
	static byte[] apk() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bos);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("version_code=" + versionCode() + "\n").getBytes(UTF8));
			zip.closeEntry();
			zip.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
