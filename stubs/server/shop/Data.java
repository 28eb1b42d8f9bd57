/*
 * Part of the stand-in shop server (see ShopServer): the catalogue content, read at start from the
 * JSON files in stubs/server/data/ (each file's top-level keys merged into one object).
 */
package shop;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Data {

	private static JsonObject root;

	static synchronized void load() {
		JsonObject all = new JsonObject();
		File dir = new File(System.getProperty("shop.data", "stubs/server/data"));
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IllegalStateException("no data in " + dir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".json")) {
				continue;
			}
			try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
					all.add(e.getKey(), e.getValue());
				}
			} catch (Exception e) {
				throw new IllegalStateException("bad data file " + f, e);
			}
		}
		root = all;
	}

	/** A top-level value of the data (a fresh copy, free to change). */
	public static JsonElement get(String key) {
		JsonElement e = root.get(key);
		return e == null ? null : e.deepCopy();
	}

	public static JsonArray list(String key) {
		JsonElement e = get(key);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	/** The goods with this goods_id, from the "goods" list, or null. */
	public static JsonObject goods(String goodsId) {
		return find("goods", "goods_id", goodsId);
	}

	/** The first object of a top-level list whose field equals the value, or null. */
	public static JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** A field as a string, "" when absent or null. */
	public static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Rows [ (page-1)*size, page*size ) of a list, page counted from 1. */
	public static JsonArray page(JsonArray all, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
			out.add(all.get(i));
		}
		return out;
	}
}
