/* Part of the stand-in shop server (see ShopServer): the calls of one area of the app. */
package shop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Login, the home page, the category product lists, the version check and its package, the shop's
 * pages and adding goods to the cart.
 */
public class CoreApi {

	/** Rows of a category list page. */
	static final int PAGE_SIZE = 10;

	/** The version the server offers (from the data; a test may publish a newer one). */
	public static JsonObject version;

	static void register(ShopServer s) {
		s.on("app_user", "login", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.byName(r.get("user_name"));
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				if (u == null || !Store.md5(r.get("password")).equals(u.passwordMd5)) {
					out.put("status", u == null ? 1 : 2);
					return out;
				}
				out.put("status", 0);
				out.put("user", Store.view(u));
				return out;
			}
		});
		s.on("app_index", "*", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return firstPage();
			}
		});
		s.on("app_category", "*", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return category(r.get("cate_id"), r.getInt("page", 1), r.get("sort"), r.get("order"));
			}
		});
		s.on("app_version", "*", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return version;
			}
		});
		s.onFolder("/download/", new ShopServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				return (ShopServer.HOST + r.file).equals(Data.str(version, "download_url")) ? apk() : null;
			}
		});
		// the shop's pages that the ads link to (about.html)
		s.onFolder("/", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonObject p = Data.find("pages", "url", ShopServer.HOST + r.file);
				return p == null ? null : ShopServer.page(Data.str(p, "title"), Data.str(p, "text"));
			}
		});
		s.on("app_add_cart", "app_add_goods_to_cart", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return addToCart(r);
			}
		});
	}

	static void reset() {
		version = Data.get("version").getAsJsonObject();
	}

	/** The offered version's package: a zip holding its version name and update log. */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		z.putNextEntry(new ZipEntry("version"));
		z.write((Data.str(version, "version_name") + "\n" + Data.str(version, "update_log")).getBytes(StandardCharsets.UTF_8));
		z.close();
		return b.toByteArray();
	}

	/** The home page: categories, the three kinds of ads and the five rows of goods. */
	static JsonObject firstPage() {
		JsonObject o = new JsonObject();
		o.addProperty("show", 1);
		o.add("category_list", Data.list("categories"));
		o.add("app_index_ad", Data.list("app_index_ad"));
		o.add("app_index_promote_ad", Data.list("app_index_promote_ad"));
		o.add("app_index_prefecture_ad", Data.list("app_index_prefecture_ad"));

		JsonArray second = new JsonArray();
		for (JsonElement e : Data.list("second_goods")) {
			JsonObject row = e.getAsJsonObject();
			JsonObject g = rowGoods(row, "goods_id", "goods_name", "goods_thumb", "shop_price", "guige", "sale_num",
					"comment_num");
			for (String f : new String[] { "second_price", "limit_num", "sold_num", "goods_state" }) {
				g.addProperty(f, Data.str(row, f));
			}
			g.addProperty("goods_name_style", "");
			splitPrice(g, Data.str(row, "second_price"));
			second.add(g);
		}
		o.add("second_goods_list", second);
		o.add("tejia_goods_list", tejia("tejia_goods"));
		o.add("tejia_goods_list1", tejia("tejia_goods1"));

		JsonArray maizeng = new JsonArray();
		for (JsonElement e : Data.list("maizeng_goods")) {
			JsonObject row = e.getAsJsonObject();
			JsonObject g = goods(Data.goods(Data.str(row, "goods_id")));
			JsonObject gift = rowGoods(Data.goods(Data.str(row, "zengpin")), "goods_id", "goods_name", "goods_thumb",
					"shop_price", "guige", "sale_num", "comment_num");
			gift.addProperty("status", "1");
			g.add("zengpin", gift);
			maizeng.add(g);
		}
		o.add("maizeng_goods_list", maizeng);

		JsonArray huangou = new JsonArray();
		for (JsonElement e : Data.list("huangou_goods")) {
			JsonObject row = e.getAsJsonObject();
			JsonObject h = new JsonObject();
			h.addProperty("huangou_price", Data.str(row, "huangou_price"));
			h.add("goods", goods(Data.goods(Data.str(row, "goods_id"))));
			huangou.add(h);
		}
		o.add("huangou_goods_list", huangou);
		return o;
	}

	private static JsonArray tejia(String key) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Data.list(key)) {
			JsonObject row = e.getAsJsonObject();
			JsonObject g = rowGoods(row, "goods_id", "goods_name", "goods_thumb", "shop_price", "guige", "sale_num",
					"comment_num");
			for (String f : new String[] { "promote_price", "limit_num", "is_limit" }) {
				g.addProperty(f, Data.str(row, f));
			}
			g.add("discount", row.get("discount"));
			g.addProperty("sftejia", "1");
			g.addProperty("goods_state", inStock(g) ? "1" : "2");
			splitPrice(g, Data.str(row, "promote_price"));
			out.add(g);
		}
		return out;
	}

	/** A row's goods as the Goods bean reads it. */
	private static JsonObject goods(JsonObject goods) {
		JsonObject g = rowGoods(goods, "goods_id", "goods_name", "goods_thumb", "shop_price", "sale_num", "comment_num");
		g.addProperty("status", inStock(goods) ? "1" : "2");
		return g;
	}

	/** The named fields of the catalogue goods that a row (or goods) names by goods_id. */
	private static JsonObject rowGoods(JsonObject row, String... fields) {
		JsonObject goods = Data.goods(Data.str(row, "goods_id"));
		JsonObject g = new JsonObject();
		for (String f : fields) {
			g.addProperty(f, Data.str(goods, f));
		}
		return g;
	}

	private static boolean inStock(JsonObject row) {
		return Integer.parseInt(Data.str(Data.goods(Data.str(row, "goods_id")), "goods_number")) > 0;
	}

	/** "int" and "float": the yuan and the fen of a price, as the rows show them. */
	private static void splitPrice(JsonObject g, String price) {
		String p = String.format("%.2f", Float.parseFloat(price));
		g.addProperty("int", p.substring(0, p.indexOf('.')));
		g.addProperty("float", p.substring(p.indexOf('.') + 1));
	}

	/** One page of a category's goods, sorted by sale_num, comment_num or shop_price (ASC/DESC) when asked. */
	static JsonArray category(String cateId, int page, final String sort, String order) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : Data.list("goods")) {
			if (Data.str(e.getAsJsonObject(), "cat_id").equals(cateId)) {
				list.add(e.getAsJsonObject());
			}
		}
		if (sort.equals("sale_num") || sort.equals("comment_num") || sort.equals("shop_price")) {
			final int sign = order.equalsIgnoreCase("DESC") ? -1 : 1;
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return sign * Float.compare(Float.parseFloat(Data.str(a, sort)), Float.parseFloat(Data.str(b, sort)));
				}
			});
		}
		JsonArray all = new JsonArray();
		for (JsonObject goods : list) {
			JsonObject p = new JsonObject();
			for (String f : new String[] { "goods_id", "goods_name", "goods_thumb", "goods_brief", "guige", "fast_time" }) {
				p.addProperty(f, Data.str(goods, f));
			}
			p.addProperty("price", String.format("%.2f", Store.price(goods)));
			all.add(p);
		}
		return Data.page(all, page, PAGE_SIZE);
	}

	/** Adds goods to the user's cart; status 0 with the new cart count, or a refusal with its reason. */
	static Map<String, Object> addToCart(Request r) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		Store.User u = Store.user(r);
		JsonObject goods = Data.goods(r.get("goods_id"));
		int number = r.getInt("goods_number", 0);
		if (u == null) {
			out.put("status", 1);
			out.put("err_msg", "请先登录");
		} else if (goods == null) {
			out.put("status", 2);
			out.put("err_msg", "商品不存在");
		} else if (number <= 0) {
			out.put("status", 3);
			out.put("err_msg", "购买数量有误");
		} else if (inCart(u, goods) + number > Integer.parseInt(Data.str(goods, "goods_number"))) {
			out.put("status", 4);
			out.put("err_msg", "商品库存不足");
		} else if (r.has("card_id") && !exchangeable(r.get("card_id"), Data.str(goods, "goods_id"))) {
			out.put("status", 5);
			out.put("err_msg", "兑换卡不可用");
		} else {
			if (r.has("card_id")) {
				Store.addToCart(u, goods, number, 0f, r.get("card_id"));
			} else {
				PromotionApi.addToCart(u, goods, number);
			}
			out.put("status", 0);
			out.put("err_msg", "已加入购物车");
		}
		float total = 0;
		if (u != null) {
			for (Store.CartLine l : u.cart) {
				total += l.price * l.number;
			}
		}
		out.put("cart_goods_tatal_price", String.format("%.2f", total));
		out.put("cart_goods_number", String.valueOf(u == null ? 0 : u.cartCount()));
		return out;
	}

	/** An exchange card that is active, unused, not expired and holds these goods. */
	private static boolean exchangeable(String cardId, String goodsId) {
		JsonObject card = Data.find("order_cards", "card_id", cardId);
		if (card == null || !Data.str(card, "kind").equals("exchange") || !card.get("activated").getAsBoolean()
				|| OrderApi.used(card) != null || CartApi.today().compareTo(Data.str(card, "expire")) > 0) {
			return false;
		}
		for (JsonElement e : card.getAsJsonArray("goods")) {
			if (e.getAsString().equals(goodsId)) {
				return true;
			}
		}
		return false;
	}

	private static int inCart(Store.User u, JsonObject goods) {
		int n = 0;
		for (Store.CartLine l : u.cart) {
			if (l.goods_id.equals(Data.str(goods, "goods_id"))) {
				n += l.number;
			}
		}
		return n;
	}
}
