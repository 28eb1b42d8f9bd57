/* Part of the stand-in shop server (see ShopServer): one call's form fields and uploaded files. */
package shop;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {

	public final String file;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Request(String file) {
		this.file = file;
	}

	/** The call's step: the "step" field, else "act", else "". */
	public String step() {
		String s = params.get("step");
		if (s == null) {
			s = params.get("act");
		}
		return s == null ? "" : s;
	}

	/** A field's value, "" when absent. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	static Request parse(String file, String contentType, byte[] body, String query) throws Exception {
		Request r = new Request(file);
		if (query != null) {
			form(r, query);
		}
		if (contentType == null) {
			return r;
		}
		int bi = contentType.indexOf("boundary=");
		if (bi < 0) {
			return r;
		}
		byte[] delim = ("--" + contentType.substring(bi + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			if (attr(head, "filename") != null) {
				r.files.put(name, data);
			} else if (name != null) {
				r.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return r;
	}

	private static void form(Request r, String s) throws Exception {
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				r.params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer: for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (a[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
