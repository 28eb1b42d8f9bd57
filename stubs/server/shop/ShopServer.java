/*
 * Stand-in for the shop server at www.shop.example, which can't be had here.
 * A small HTTP server on the JDK's com.sun.net.httpserver: the app POSTs each call as
 * multipart/form-data to /app_http/[android/]<file>.php; the call is dispatched on the file
 * and its "step" (or "act") to the endpoints that each area registers, and answered with JSON.
 * Image URLs in the data (/images/...) are answered with a small plain solid-colour PNG,
 * uploaded pictures (/uploads/...) with the bytes that were sent; the other pages and files that the
 * data names (notices, the about page, the version's package) by the areas that registered their folder.
 */
package shop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	public interface Endpoint {
		Object handle(Request r) throws Exception;
	}

	public static final String HOST = "http://www.shop.example";
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private static ShopServer running;

	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private HttpServer http;

	/** Starts the server once (port: system property shop.port, 80 by default); later calls return it. */
	public static synchronized ShopServer start() throws IOException {
		if (running == null) {
			ShopServer s = new ShopServer();
			int port = Integer.parseInt(System.getProperty("shop.port", "80"));
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			s.http.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					running.serve(ex);
				}
			});
			s.http.setExecutor(Executors.newCachedThreadPool());
			s.http.start();
			running = s;
		}
		reset();
		return running;
	}

	/** Back to the state that the data file describes: no users but the data's, empty carts and orders. */
	public static synchronized void reset() {
		if (running != null) {
			running.register();
		}
		Data.load();
		Store.reset();
		CoreApi.reset();
		CatalogApi.reset();
		AccountApi.reset();
		CartApi.reset();
		OrderApi.reset();
		PromotionApi.reset();
		ContentApi.reset();
	}

	/** The calls the app makes, as the data's APIs answer them (a test's own endpoints are dropped). */
	private void register() {
		routes.clear();
		CoreApi.register(this);
		CatalogApi.register(this);
		AccountApi.register(this);
		CartApi.register(this);
		OrderApi.register(this);
		PromotionApi.register(this);
		ContentApi.register(this);
	}

	/** Registers an endpoint for a file (e.g. "app_user" or "android/app_promote") and a step ("*": any step). */
	public void on(String file, String step, Endpoint e) {
		routes.put(file + "|" + step, e);
	}

	/**
	 * Registers the pages or files in a folder ("/notice/", "/"): the endpoint gets the path as the
	 * request's file and answers a page (String), a file (byte[]) or null (no such page).
	 */
	public void onFolder(String folder, Endpoint e) {
		routes.put(folder, e);
	}

	/** A plain HTML page: a title and its text. */
	static String page(String title, String text) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ text.replace("\n", "<br>") + "</p></body></html>";
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			if (path.startsWith("/uploads/")) {
				byte[] b = Store.upload(path.substring("/uploads/".length()));
				send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
				return;
			}
			if (!path.startsWith("/app_http/") || !path.endsWith(".php")) {
				Endpoint e = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
				Object out = null;
				if (e != null) {
					synchronized (ShopServer.class) {
						out = e.handle(Request.parse(path, null, new byte[0], null));
					}
				}
				byte[] body = out instanceof byte[] ? (byte[]) out : out == null ? new byte[0] : ((String) out).getBytes(StandardCharsets.UTF_8);
				send(ex, out == null ? 404 : 200, out instanceof byte[] ? "application/octet-stream" : "text/html; charset=UTF-8", body);
				return;
			}
			String file = path.substring("/app_http/".length(), path.length() - ".php".length());
			Request r = Request.parse(file, ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()),
					ex.getRequestURI().getRawQuery());
			Endpoint e = routes.get(file + "|" + r.step());
			if (e == null) {
				e = routes.get(file + "|*");
			}
			if (e == null) {
				send(ex, 404, "text/plain", ("no such call: " + file + " " + r.step()).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			synchronized (ShopServer.class) {
				out = e.handle(r);
			}
			String body = out == null ? "" : out instanceof String ? (String) out : GSON.toJson(out);
			send(ex, 200, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception err) {
			err.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(err).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	/** A 32 x 32 PNG of one colour, taken from the image's name. */
	static byte[] png(String name) throws IOException {
		int h = name.hashCode();
		int r = 64 + ((h >> 16) & 0x7f), g = 64 + ((h >> 8) & 0x7f), b = 64 + (h & 0x7f);
		int w = 32;
		byte[] raw = new byte[w * (1 + 3 * w)];
		for (int y = 0, i = 0; y < w; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) r;
				raw[i++] = (byte) g;
				raw[i++] = (byte) b;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int zl = d.deflate(z);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 }, 13);
		chunk(out, "IDAT", z, zl);
		chunk(out, "IEND", new byte[0], 0);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) throws IOException {
		out.write(new byte[] { (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len });
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data, 0, len);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data, 0, len);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
