/*
 * Part of the stand-in shop server (see ShopServer): what the server keeps, users and their carts
 * and uploaded files, reset between tests. Each area keeps the rest of its own state in its *Api class.
 */
package shop;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Store {

	/** A user: the fields the app reads (user_id, user_name, user_money, user_points, ...) and the MD5 of the password. */
	public static class User extends LinkedHashMap<String, Object> {
		public String passwordMd5;
		public final List<CartLine> cart = new ArrayList<CartLine>();

		public int id() {
			return ((Number) get("user_id")).intValue();
		}

		public String name() {
			return (String) get("user_name");
		}

		public float money() {
			return ((Number) get("user_money")).floatValue();
		}

		public int points() {
			return ((Number) get("user_points")).intValue();
		}

		public int cartCount() {
			int n = 0;
			for (CartLine l : cart) {
				n += l.number;
			}
			return n;
		}
	}

	/** One row of a cart: the goods, how many, at which unit price, the card it came with (0: none), and whether a deal gives it. */
	public static class CartLine {
		public int rec_id;
		public String goods_id;
		public int number;
		public float price;
		public String card_id = "0";
		public boolean gift;
		public JsonObject goods;
	}

	public static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static int nextUserId, nextRecId, nextUpload;

	static void reset() {
		users.clear();
		uploads.clear();
		nextUserId = 1;
		nextRecId = 1;
		nextUpload = 1;
		for (JsonElement e : Data.list("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = addUser(o.get("user_name").getAsString(), o.get("password").getAsString());
			for (Map.Entry<String, JsonElement> f : o.entrySet()) {
				if (!f.getKey().equals("password") && !f.getKey().equals("user_name")) {
					u.put(f.getKey(), f.getValue().isJsonPrimitive() && f.getValue().getAsJsonPrimitive().isNumber()
							? (Object) f.getValue().getAsNumber() : f.getValue().getAsString());
				}
			}
		}
	}

	/** Adds a user with a plain password. */
	public static User addUser(String name, String password) {
		User u = new User();
		u.put("user_id", nextUserId++);
		u.put("user_name", name);
		u.put("user_rank", "注册用户");
		u.put("user_money", 0f);
		u.put("user_points", 0);
		u.put("email", "");
		u.put("user_thumb_url", ShopServer.HOST + "/images/avatar_default.png");
		u.passwordMd5 = md5(password);
		users.put(u.id(), u);
		return u;
	}

	public static User byName(String name) {
		for (User u : users.values()) {
			if (u.name().equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** The user a call names by user_id, checked against the MD5 password it carries (passwd, pass_wd or password) when it carries one. */
	public static User user(Request r) {
		User u = users.get(r.getInt("user_id", -1));
		if (u == null) {
			return null;
		}
		for (String p : new String[] { "passwd", "pass_wd", "password" }) {
			if (r.has(p) && !r.get(p).equalsIgnoreCase(u.passwordMd5)) {
				return null;
			}
		}
		return u;
	}

	/** The user's public fields, with the cart count and the usable vouchers' count, as the app's User bean reads them. */
	public static Map<String, Object> view(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(u);
		m.put("cart_goods_number", String.valueOf(u.cartCount()));
		m.put("ticket_num", String.valueOf(OrderApi.usableVouchers(u)));
		return m;
	}

	public static CartLine addToCart(User u, JsonObject goods, int number, float price, String cardId) {
		return addToCart(u, goods, number, price, cardId, false);
	}

	/** Adds goods to the user's cart (merging with a row of the same goods, price, card and gift); returns the row. */
	public static CartLine addToCart(User u, JsonObject goods, int number, float price, String cardId, boolean gift) {
		String gid = Data.str(goods, "goods_id");
		for (CartLine l : u.cart) {
			if (l.goods_id.equals(gid) && l.price == price && l.card_id.equals(cardId) && l.gift == gift) {
				l.number += number;
				return l;
			}
		}
		CartLine l = new CartLine();
		l.rec_id = nextRecId++;
		l.goods_id = gid;
		l.number = number;
		l.price = price;
		l.card_id = cardId;
		l.gift = gift;
		l.goods = goods;
		u.cart.add(l);
		return l;
	}

	/** The goods' current unit price: promote_price when set and not 0, else shop_price. */
	public static float price(JsonObject goods) {
		String p = Data.str(goods, "promote_price");
		if (p.length() > 0 && Float.parseFloat(p) != 0f) {
			return Float.parseFloat(p);
		}
		return Float.parseFloat(Data.str(goods, "shop_price"));
	}

	/** Keeps an uploaded file; returns its URL. */
	public static String saveUpload(byte[] data) {
		String name = (nextUpload++) + ".jpg";
		uploads.put(name, data);
		return ShopServer.HOST + "/uploads/" + name;
	}

	static byte[] upload(String name) {
		return uploads.get(name);
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
