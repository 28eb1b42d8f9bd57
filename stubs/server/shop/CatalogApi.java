/* Part of the stand-in shop server (see ShopServer): the calls of one area of the app. */
package shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The catalogue: the market centre's category tree (app_category_main), search and hot keywords
 * (app_search), a product's detail and description page (app_goods, goods_desc) and its comments
 * (app_goods_comment), the pavilions (app_pavilion) and the breakfast/lunch zones (app_organic).
 * Goods come from the data's "goods" by goods_id; the rest from catalog.json.
 */
public class CatalogApi {

	static final int SEARCH_PAGE_SIZE = 5;
	static final int COMMENT_PAGE_SIZE = 5;
	/** Goods a pavilion or zone block shows before its "more" link. */
	static final int BLOCK_SIZE = 3;

	/** How often each keyword was searched (seeded from the data's hot_keywords), in first-seen order. */
	static final Map<String, Integer> searchCounts = new LinkedHashMap<String, Integer>();

	static void register(ShopServer s) {
		s.on("app_category_main", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("cagegory_list", Data.list("market_category_list"));
				return m;
			}
		});
		s.on("app_category_main", "child_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonElement all = Data.get("market_category_children");
				JsonElement children = all == null ? null : all.getAsJsonObject().get(r.get("cat_id"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("category_array_second", children == null ? new JsonArray() : children);
				return m;
			}
		});
		s.on("app_search", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return search(r.get("condition"), Math.max(1, r.getInt("page", 1)));
			}
		});
		s.on("app_search", "search_default", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				List<Map.Entry<String, Integer>> top = new ArrayList<Map.Entry<String, Integer>>(searchCounts.entrySet());
				Collections.sort(top, new Comparator<Map.Entry<String, Integer>>() {
					public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
						return b.getValue() - a.getValue();
					}
				});
				List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < top.size() && i < 10; i++) {
					Map<String, Object> k = new LinkedHashMap<String, Object>();
					k.put("keywords", top.get(i).getKey());
					hot.add(k);
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("hot_search", hot);
				return m;
			}
		});
		s.on("app_goods", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return detail(r.get("goods_id"));
			}
		});
		// The description page that a detail's html_content names (loaded by the detail's WebView).
		s.on("goods_desc", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonObject g = Data.goods(r.get("goods_id"));
				return "<html><head><meta charset=\"utf-8\"></head><body>"
						+ (g == null ? "商品不存在" : Data.str(g, "goods_desc")) + "</body></html>";
			}
		});
		s.on("app_goods_comment", "app_goods_comment", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return comments(r.get("goods_id"), Math.max(1, r.getInt("page", 1)));
			}
		});
		s.on("app_pavilion", "search_all", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (JsonElement e : Data.list("pavilions")) {
					JsonObject p = e.getAsJsonObject();
					Map<String, Object> v = new LinkedHashMap<String, Object>();
					v.put("pavilion_name", Data.str(p, "pavilion_name"));
					v.put("pavilion_pic_url", Data.str(p, "pavilion_pic_url"));
					list.add(v);
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("pavilion_list", list);
				return m;
			}
		});
		s.on("app_pavilion", "search_pravilion", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return zonePage(Data.find("pavilions", "pavilion_name", r.get("pravilion_name")));
			}
		});
		s.on("app_pavilion", "search_by_name", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("more_pavilion_goods", blockGoods(Data.find("pavilions", "pavilion_name", r.get("pravilion_name")),
						r.get("cat_name")));
				return m;
			}
		});
		// Steps 1 and 2 are the breakfast and lunch zones; 3 and 4 a block of zone 1 or 2 in full.
		s.on("app_organic", "*", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				String step = r.step();
				if (step.equals("3") || step.equals("4")) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("category_goods_list", blockGoods(Data.find("organic_zones", "step",
							String.valueOf(Integer.parseInt(step) - 2)), r.get("cat_name")));
					return m;
				}
				return zonePage(Data.find("organic_zones", "step", step));
			}
		});
	}

	static void reset() {
		searchCounts.clear();
		for (JsonElement e : Data.list("hot_keywords")) {
			JsonObject k = e.getAsJsonObject();
			searchCounts.put(Data.str(k, "keywords"), k.get("count").getAsInt());
		}
	}

	/** Goods whose name or brief holds every word of the condition, a page of them, and the page count. */
	static Map<String, Object> search(String condition, int page) {
		String[] words = condition.trim().split("\\s+");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		if (condition.trim().length() > 0) {
			if (page == 1) {
				Integer n = searchCounts.get(condition.trim());
				searchCounts.put(condition.trim(), n == null ? 1 : n + 1);
			}
			for (JsonElement e : Data.list("goods")) {
				JsonObject g = e.getAsJsonObject();
				String text = Data.str(g, "goods_name") + " " + Data.str(g, "goods_brief");
				boolean all = true;
				for (String w : words) {
					all &= text.contains(w);
				}
				if (all) {
					found.add(productRow(g));
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (found.isEmpty()) {
			return m; // no goods_list: nothing matched
		}
		int from = Math.min(found.size(), (page - 1) * SEARCH_PAGE_SIZE);
		m.put("goods_list", found.subList(from, Math.min(found.size(), page * SEARCH_PAGE_SIZE)));
		m.put("page_info", pageInfo(found.size(), SEARCH_PAGE_SIZE));
		return m;
	}

	/** One goods as the app's product lists read it (ProductList). */
	static Map<String, Object> productRow(JsonObject g) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("goods_id", Data.str(g, "goods_id"));
		v.put("goods_name", Data.str(g, "goods_name"));
		v.put("goods_thumb", Data.str(g, "goods_thumb"));
		v.put("price", money(Store.price(g)));
		v.put("guige", Data.str(g, "guige"));
		v.put("goods_brief", Data.str(g, "goods_brief"));
		v.put("fast_time", Data.str(g, "fast_time"));
		return v;
	}

	static Object detail(String goodsId) {
		JsonObject g = Data.goods(goodsId);
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		if (g == null) {
			v.put("status", 1);
			v.put("err_msg", "商品不存在");
			return v;
		}
		JsonElement extras = Data.get("goods_extra");
		JsonElement ex = extras == null ? null : extras.getAsJsonObject().get(goodsId);
		JsonObject extra = ex == null ? new JsonObject() : ex.getAsJsonObject();
		v.put("goods_id", goodsId);
		v.put("goods_name", Data.str(g, "goods_name"));
		v.put("goods_sn", Data.str(g, "goods_sn"));
		v.put("goods_thumb", Data.str(g, "goods_img"));
		v.put("price", money(Store.price(g)));
		v.put("goods_prices", Data.str(g, "shop_price"));
		v.put("promote_price", Data.str(g, "promote_price"));
		v.put("promote_desc", Data.str(extra, "promote_desc"));
		v.put("guige", Data.str(g, "guige"));
		v.put("baozhiqi", Data.str(extra, "baozhiqi"));
		v.put("fast_time", Data.str(g, "fast_time"));
		v.put("goods_brief", Data.str(g, "goods_brief"));
		v.put("html_content", ShopServer.HOST + "/app_http/goods_desc.php?goods_id=" + goodsId);
		return v;
	}

	/** A page of a goods' comments, newest first, with the page count and the tally by rating. */
	static Map<String, Object> comments(String goodsId, int page) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : Data.list("goods_comments")) {
			if (Data.str(e.getAsJsonObject(), "goods_id").equals(goodsId)) {
				all.add(e.getAsJsonObject());
			}
		}
		Collections.sort(all, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Data.str(b, "add_time").compareTo(Data.str(a, "add_time"));
			}
		});
		int favorable = 0, middle = 0, bad = 0;
		for (JsonObject c : all) {
			int rank = c.get("comment_rank").getAsInt();
			if (rank >= 4) {
				favorable++;
			} else if (rank == 3) {
				middle++;
			} else {
				bad++;
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * COMMENT_PAGE_SIZE; i < all.size() && i < page * COMMENT_PAGE_SIZE; i++) {
			JsonObject c = all.get(i);
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("comment_rank", c.get("comment_rank").getAsInt());
			v.put("content", Data.str(c, "content"));
			v.put("username", Data.str(c, "username"));
			v.put("u_rank", Data.str(c, "u_rank"));
			v.put("add_time", Data.str(c, "add_time"));
			v.put("picture_list", c.get("picture_list"));
			rows.add(v);
		}
		Map<String, Object> count = new LinkedHashMap<String, Object>();
		count.put("all", all.size());
		count.put("favorable", favorable);
		count.put("middle", middle);
		count.put("bad", bad);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("comments", rows);
		m.put("pager", pageInfo(all.size(), COMMENT_PAGE_SIZE));
		m.put("count", count);
		return m;
	}

	/** A pavilion's or zone's page: its recommended goods, and each block with its first goods. */
	static Map<String, Object> zonePage(JsonObject zone) {
		List<Map<String, Object>> recommend = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> blocks = new ArrayList<Map<String, Object>>();
		if (zone != null) {
			for (JsonElement id : zone.getAsJsonArray("recommend")) {
				JsonObject g = Data.goods(id.getAsString());
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("goods_id", Data.str(g, "goods_id"));
				v.put("goods_name", Data.str(g, "goods_name"));
				v.put("goods_thumb_pic", Data.str(g, "goods_thumb"));
				v.put("promote_price", Data.str(g, "promote_price"));
				v.put("goods_price", Data.str(g, "shop_price"));
				recommend.add(v);
			}
			for (JsonElement e : zone.getAsJsonArray("categories")) {
				JsonObject c = e.getAsJsonObject();
				List<Map<String, Object>> goods = blockGoods(zone, Data.str(c, "keyword"));
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("category_keyword", Data.str(c, "keyword"));
				v.put("is_more", goods.size() > BLOCK_SIZE ? "1" : "0");
				v.put("category_goods_list", goods.subList(0, Math.min(BLOCK_SIZE, goods.size())));
				blocks.add(v);
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("recoment_goods_list", recommend);
		m.put("category_list", blocks);
		return m;
	}

	/** All goods of a pavilion's or zone's block, as AdvertisementGood. */
	static List<Map<String, Object>> blockGoods(JsonObject zone, String keyword) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (zone == null) {
			return list;
		}
		for (JsonElement e : zone.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (!Data.str(c, "keyword").equals(keyword)) {
				continue;
			}
			for (JsonElement id : c.getAsJsonArray("goods")) {
				JsonObject g = Data.goods(id.getAsString());
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("goods_id", Data.str(g, "goods_id"));
				v.put("goods_name", Data.str(g, "goods_name"));
				v.put("goods_thumb", Data.str(g, "goods_thumb"));
				v.put("promote_price", Data.str(g, "promote_price"));
				v.put("shop_price", Data.str(g, "shop_price"));
				list.add(v);
			}
		}
		return list;
	}

	static Map<String, Object> pageInfo(int rows, int size) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("page_count", (rows + size - 1) / size);
		return p;
	}

	static String money(float v) {
		return String.format(Locale.US, "%.2f", v);
	}
}
