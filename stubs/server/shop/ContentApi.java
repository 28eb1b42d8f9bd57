/* Part of the stand-in shop server (see ShopServer): the calls of one area of the app. */
package shop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Recipes and health articles (app_cook: the category menus, the lists filtered by category and title
 * and paged, an article's goods and the page its WebView loads, cook_article) and traceability
 * (app_tracing_goods: a trace code looked up in the trace records). Data from content.json.
 */
public class ContentApi {

	static final int PAGE_SIZE = 5;

	static void register(ShopServer s) {
		s.on("app_cook", "app_get_new_cook_category", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("cook_list", Data.list("cook_categories"));
				return m;
			}
		});
		s.on("app_cook", "app_get_cook_category", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("cat_all", Data.list("cook_menus"));
				return m;
			}
		});
		s.on("app_cook", "app_get_health_category", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("cat_all", Data.list("health_menus"));
				return m;
			}
		});
		// cook_cat_id is a category id of the recipe grid ("0" or "": all), or, from the recipe search
		// screen, the chosen menu names joined by commas (a recipe must carry all of them).
		s.on("app_cook", "app_get_new_cook_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				String cat = r.get("cook_cat_id").trim();
				boolean byId = cat.matches("\\d+");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : Data.list("recipes")) {
					JsonObject o = e.getAsJsonObject();
					if (byId ? cat.equals("0") || Data.str(o, "cook_cat_id").equals(cat) : hasAll(o, cat)) {
						if (Data.str(o, "title").contains(r.get("title").trim())) {
							found.add(o);
						}
					}
				}
				return list(found, r.getInt("page", 1));
			}
		});
		s.on("app_cook", "app_get_health_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : Data.list("health_articles")) {
					JsonObject o = e.getAsJsonObject();
					if (hasAll(o, r.get("cat_name").trim()) && Data.str(o, "title").contains(r.get("title").trim())) {
						found.add(o);
					}
				}
				return list(found, r.getInt("page", 1));
			}
		});
		s.on("app_cook", "app_get_cook_info", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return detail(Data.find("recipes", "id", r.get("article_id")), true);
			}
		});
		s.on("app_cook", "app_get_health_info", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return detail(Data.find("health_articles", "id", r.get("article_id")), false);
			}
		});
		// The article page that a detail's content names (loaded by the detail's WebView).
		s.on("cook_article", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonObject o = Data.find("recipes", "id", r.get("article_id"));
				String text = o == null ? "" : Data.str(o, "method");
				if (o == null) {
					o = Data.find("health_articles", "id", r.get("article_id"));
					text = o == null ? "" : Data.str(o, "text");
				}
				return "<html><head><meta charset=\"utf-8\"></head><body>"
						+ (o == null ? "文章不存在" : "<h3>" + Data.str(o, "title") + "</h3><p>" + text + "</p>") + "</body></html>";
			}
		});
		s.on("app_tracing_goods", "tracy_by_code", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonObject rec = Data.find("trace_records", "tracing_code", r.get("tracing_code").trim());
				JsonArray list = new JsonArray();
				if (rec != null) {
					rec.remove("tracing_code");
					list.add(rec);
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("status", rec == null ? "1" : "0");
				m.put("tracing_list", list);
				return m;
			}
		});
	}

	static void reset() {
	}

	/** Whether the article carries every one of the comma-separated category names ("" : no filter). */
	static boolean hasAll(JsonObject o, String names) {
		JsonArray cats = o.getAsJsonArray("cats");
		for (String n : names.split(",")) {
			String name = n.trim();
			boolean has = name.isEmpty();
			for (JsonElement c : cats) {
				has |= c.getAsString().equals(name);
			}
			if (!has) {
				return false;
			}
		}
		return true;
	}

	/** One page of articles, as the list screens read them, with the page count. */
	static Map<String, Object> list(List<JsonObject> found, int page) {
		JsonArray rows = new JsonArray();
		for (JsonObject o : found) {
			JsonObject v = new JsonObject();
			v.addProperty("id", o.get("id").getAsInt());
			v.addProperty("title", Data.str(o, "title"));
			v.addProperty("keywords", Data.str(o, "keywords"));
			v.addProperty("file_url", ShopServer.HOST + "/images/article_" + o.get("id").getAsInt() + ".png");
			rows.add(v);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("page", page);
		info.put("page_count", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("cook_list", Data.page(rows, page, PAGE_SIZE));
		m.put("page_info", info);
		return m;
	}

	/** An article's goods with their current prices, and the URL of its page (none for an unknown id). */
	static Map<String, Object> detail(JsonObject article, boolean withGuige) {
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		if (article != null) {
			for (JsonElement id : article.getAsJsonArray("goods")) {
				JsonObject g = Data.goods(id.getAsString());
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("goods_id", Integer.parseInt(Data.str(g, "goods_id")));
				v.put("goods_name", Data.str(g, "goods_name"));
				v.put("goods_thumb", Data.str(g, "goods_thumb"));
				v.put("price", String.format(Locale.US, "%.2f", Store.price(g)));
				if (withGuige) {
					v.put("guige", Data.str(g, "guige"));
				}
				goods.add(v);
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("goods_list", goods);
		m.put("content", article == null ? "" : ShopServer.HOST + "/app_http/cook_article.php?article_id=" + Data.str(article, "id"));
		return m;
	}
}
