// Stand-in for the app's server (test use only): a small HTTP and HTTPS server on 127.0.0.1:8070 that
// answers the app's requests from in-memory state (see Db, Accounts, Shop).
package stubs.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The app's server: hosts api.kitchen.example, api.cookapp.example, api.example, shop.example,
 * cook.example, shop-server.example and cook-api.example all point here (stubs/hosts), and the path
 * prefixes /cookapp, /bsfapp and /app lead to the same endpoints; /test serves the test page.
 */
public class CookServer {
	public static final int PORT = 8070;
	/** The TLS key and certificate (self-signed, made with keytool for the hosts of stubs/hosts). */
	static final String KEYSTORE = "stubs/server/server.p12";
	static final char[] KEY_PASSWORD = "cookserver".toCharArray();
	private static HttpServer server;
	static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();

	/** One request: the path after the prefix and the form fields (query, url-encoded or multipart). */
	static final class Req {
		final String path;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(String path) {
			this.path = path;
		}

		/** The first non-empty value among these keys, or "". */
		String s(String... keys) {
			for (String k : keys) {
				String v = p.get(k);
				if (v != null && !v.trim().isEmpty())
					return v.trim();
			}
			return "";
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int i(int def, String... keys) {
			try {
				return (int) Double.parseDouble(s(keys));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A non-JSON answer. */
	static final class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		static Raw html(String title, String body) {
			return new Raw("text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
					+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>")
					.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static synchronized void start() {
		if (server != null)
			return;
		HttpServer s;
		ServerSocket front;
		try {
			front = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		try {
			Db.load();
			Accounts.register(ROUTES);
			Shop.register(ROUTES);
		} catch (RuntimeException e) {
			s.stop(0);
			try {
				front.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		s.createContext("/", CookServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cook-server");
			t.setDaemon(true);
			return t;
		}));
		// started from a daemon thread so that the dispatcher thread is a daemon too
		Thread starter = new Thread(s::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = s;
		Thread accept = new Thread(() -> serveFront(front, s.getAddress().getPort()), "cook-server-front");
		accept.setDaemon(true);
		accept.start();
	}

	/**
	 * Port 8070 takes both schemes: a connection that opens with a TLS handshake is decrypted with the
	 * key of stubs/server/server.p12 (its certificate names the hosts of stubs/hosts), and either way its
	 * bytes go to and from the HTTP server on the inner port.
	 */
	private static void serveFront(ServerSocket front, int inner) {
		SSLSocketFactory tls;
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(KEYSTORE)) {
				ks.load(in, KEY_PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEY_PASSWORD);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			tls = ctx.getSocketFactory();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		while (true) {
			try {
				Socket client = front.accept();
				new Thread(() -> {
					try {
						PushbackInputStream in = new PushbackInputStream(client.getInputStream());
						int first = in.read();
						if (first < 0) {
							client.close();
							return;
						}
						in.unread(first);
						Socket outer = client;
						InputStream from = in;
						if (first == 0x16) { // a TLS handshake record
							SSLSocket ssl = (SSLSocket) tls.createSocket(client, in, true);
							ssl.setUseClientMode(false);
							outer = ssl;
							from = ssl.getInputStream();
						}
						Socket back = new Socket("127.0.0.1", inner);
						pipe(back.getInputStream(), outer.getOutputStream(), outer);
						pipe(from, back.getOutputStream(), back);
					} catch (IOException | RuntimeException e) {
						try {
							client.close();
						} catch (IOException ignored) {
						}
					}
				}, "cook-server-conn").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Copies in to out on a daemon thread, then closes the socket that out belongs to. */
	private static void pipe(InputStream in, OutputStream out, Socket owner) {
		Thread t = new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (IOException ignored) {
			} finally {
				try {
					owner.close();
				} catch (IOException ignored) {
				}
			}
		}, "cook-server-pipe");
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("cook server on 127.0.0.1:" + PORT);
		new CountDownLatch(1).await();
	}

	/** The last verification code issued for this phone number (null if none). */
	public static String lastCode(String phone) {
		return ask("test/lastcode", phone);
	}

	/** The last text "sent" to this phone number: a verification code or a reset password. */
	public static String lastSms(String phone) {
		return ask("test/lastsms", phone);
	}

	/** The last cook that the app logged for this account: "recipe name@device code" (null if none). */
	public static String lastCook(String phone) {
		return ask("test/lastcook", phone);
	}

	/** Asks the running server, which may live in another class loader or process. */
	private static String ask(String path, String phone) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/bsfapp/" + path
					+ "?phone=" + URLEncoder.encode(phone, "UTF-8")).openConnection();
			try (InputStream in = c.getInputStream()) {
				String v = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				return v.isEmpty() ? null : v;
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Object res;
		int status = 200;
		try {
			String full = ex.getRequestURI().getPath();
			String[] parts = full.replaceFirst("^/+", "").split("/", 2);
			boolean known = parts.length == 2 && parts[0].matches("cookapp|bsfapp|app|test");
			if (full.contains("/img/")) {
				res = image(full.substring(full.indexOf("/img/") + 5));
			} else if (!known || (!ROUTES.containsKey(parts[1]) && !parts[1].startsWith("page/"))) {
				status = 404;
				res = Db.o("code", 4, "msg", "接口不存在: " + full);
			} else {
				Req r = new Req(parts[1]);
				form(ex.getRequestURI().getRawQuery(), r);
				byte[] body = ex.getRequestBody().readAllBytes();
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/"))
					multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
				else
					form(new String(body, StandardCharsets.UTF_8), r);
				synchronized (Db.class) {
					try {
						res = r.path.startsWith("page/") ? Shop.page(r) : ROUTES.get(r.path).apply(r);
					} catch (Db.Fail f) {
						res = Db.o("code", f.code, "msg", f.getMessage());
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			res = Db.o("code", 4, "msg", "服务器异常: " + e);
		}
		byte[] out;
		String type;
		if (res instanceof Raw) {
			type = ((Raw) res).type;
			out = ((Raw) res).body;
		} else if (res instanceof JsonElement) {
			type = "application/json; charset=UTF-8";
			out = Db.G.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
		} else {
			type = "text/plain; charset=UTF-8";
			out = String.valueOf(res == null ? "" : res).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void form(String s, Req r) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
			r.p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body; text parts become fields, parts with a filename become files. */
	private static void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			String data = part.substring(head + 4).replaceFirst("\r\n$", "");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				r.files.put(name, bytes);
				r.p.put(name + ".filename", headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** An uploaded picture, or a 16x16 solid-colour PNG whose colour follows the name. */
	private static Raw image(String name) {
		byte[] up = Db.uploads.get(name);
		if (up != null)
			return new Raw(name.endsWith(".png") ? "image/png" : "image/jpeg", up);
		int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			for (int y = 0; y < 16; y++) {
				pixels.write(0);
				for (int x = 0; x < 16; x++) {
					pixels.write(rgb >> 16);
					pixels.write(rgb >> 8);
					pixels.write(rgb);
				}
			}
			Deflater z = new Deflater();
			z.setInput(pixels.toByteArray());
			z.finish();
			byte[] buf = new byte[4096];
			int len = z.deflate(buf);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 }, 13);
			chunk(out, "IDAT", buf, len);
			chunk(out, "IEND", new byte[0], 0);
			return new Raw("image/png", png.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data, int len) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data, 0, len);
		out.writeInt(len);
		out.writeBytes(type);
		out.write(data, 0, len);
		out.writeInt((int) crc.getValue());
	}
}
