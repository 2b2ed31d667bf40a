// Stand-in for the shop server (written for this project): a loopback HTTP server that answers the
// URLs UrlAddr builds with Base64(DES/CBC/PKCS5(URLEncoder.encode(json))), key = IV = "YOUR_KEY",
// as HttpTookit.doGet undoes it, serves plain placeholder PNGs under img/ and the placeholder upgrade
// package stubs/server/shop.apk under download/.
package shopstub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ShopServer {
	private static final byte[] KEY = "YOUR_KEY".getBytes(StandardCharsets.UTF_8);

	private final HttpServer server;
	private final ExecutorService pool;
	private final ShopData data;
	/** The data file's folder, which also holds the upgrade package served under download/. */
	private final File dir;

	private ShopServer(HttpServer server, ExecutorService pool, ShopData data, File dir) {
		this.server = server;
		this.pool = pool;
		this.data = data;
		this.dir = dir;
	}

	/** Starts the server on loopback; port 0 takes a free port. Data: -Dshop.data or stubs/server/shop-data.json. */
	public static ShopServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			String base = "http://localhost:" + http.getAddress().getPort() + "/";
			File file = dataFile();
			final ShopData data = new ShopData(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), base);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			});
			final ShopServer s = new ShopServer(http, pool, data, file.getAbsoluteFile().getParentFile());
			http.setExecutor(pool);
			http.createContext("/", s::handle);
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static File dataFile() throws IOException {
		String prop = System.getProperty("shop.data");
		if (prop != null)
			return new File(prop);
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File f = new File(dir, "stubs/server/shop-data.json");
			if (f.isFile())
				return f;
		}
		throw new IOException("stubs/server/shop-data.json not found (set -Dshop.data)");
	}

	public String baseUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			if (path.startsWith("img/") && path.endsWith(".png")) {
				ex.getResponseHeaders().set("Content-Type", "image/png");
				send(ex, 200, png(path.hashCode()));
				return;
			}
			File download = path.startsWith("download/") ? new File(dir, path.substring(path.lastIndexOf('/') + 1)) : null;
			if (download != null && download.isFile()) {
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				send(ex, 200, Files.readAllBytes(download.toPath()));
				return;
			}
			Map<String, String> params = new HashMap<String, String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String get(Object key) {
					String v = super.get(key);
					return v == null ? "" : v;
				}
			};
			String query = ex.getRequestURI().getRawQuery();
			if (query != null)
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
					params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				}
			synchronized (data) {
				data.requests.add(path + (query == null ? "" : "?" + query));
			}
			Object answer = data.answer(path, params);
			if (answer == ShopData.NO_METHOD) {
				send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			send(ex, 200, encrypt(Json.write(answer)).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Base64(DES/CBC/PKCS5(URL-encoded json)) with key = IV = "YOUR_KEY". */
	static String encrypt(String json) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"), new IvParameterSpec(KEY));
		byte[] enc = c.doFinal(URLEncoder.encode(json, "UTF-8").getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(enc);
	}

	/** A 16x16 solid-colour PNG, its light colour taken from seed. */
	static byte[] png(int seed) throws IOException {
		int size = 16, rgb = 0xA0A0A0 | (seed & 0x5F5F5F);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < size; y++) {
				z.write(0);
				for (int x = 0; x < size; x++)
					z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(ihdr);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.writeInt(body.length);
		out.write(t);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}

	// ---- for tests: the state the app's calls changed ----

	/** The version Version answers (default from the data file, "1.0"). */
	public void setVersion(String version) {
		data.setVersion(version);
	}

	/** A copy of the user's record: uid, username, password, realname, money, integral (a Long), lastlogintime. */
	public Map<String, Object> user(String uid) {
		return data.userCopy(uid);
	}

	/** Copies of the user's orders, newest first, in OrderDetial's form (orderid, orderstate, orderamount, OrderItem, ...). */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> orders(String uid) {
		return (List<Map<String, Object>>) (List<?>) data.ordersCopy(uid);
	}

	/** The user's collections in CollectionList's form, newest first. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> collections(String uid) {
		return (List<Map<String, Object>>) (List<?>) data.collectionsCopy(uid);
	}

	/** Every request so far as "Method?rawquery", in arrival order. */
	public List<String> requests() {
		synchronized (data) {
			return new ArrayList<String>(data.requests);
		}
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("Shop server stand-in at " + s.baseUrl());
		Thread.currentThread().join();
	}
}
