/*
 * Part of the stand-in shop server (see ShopServer): the calls of the order, review and account-money
 * screens. Orders are CartApi.orders (placed by checkout; this class adds the data's order_history of
 * older orders at reset): listed (app_get_user_orders, app_get_user_orders_bytime), shown
 * (app_get_order_info), cancelled or received (app_cancel_order), bought again (app_add_cart step
 * app_re_purchase) and named with their amount on the pay page of online payments (app_pay). Bask
 * posts (app_bask_order share_post, app_user get_user_bask_list) are kept in basks, their photos
 * with Store.saveUpload. The user's comments are the data's goods_comments under the user's name.
 * The account history (app_user user_account_list) is accountLog (the data's
 * order_account_log and the changes made here: recharge, cancel refunds) with the balance and points
 * that paid the user's orders. Recharge and exchange cards (app_user add_recharge,
 * cardCoupon) are the data's order_cards; coupons (app_get_user_promote, app_user_bonus_list) are the
 * data's vouchers, CartApi.usedBonus telling the spent ones.
 */
package shop;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OrderApi {

	static final int BYTIME_PAGE_SIZE = 5;
	static final int ACCOUNT_PAGE_SIZE = 10;

	/** Bask posts, oldest first: user_id (Integer), order_id, goods_id, content, add_time, pictures (List of URL). */
	public static final List<Map<String, Object>> basks = new ArrayList<Map<String, Object>>();
	/** Account changes, oldest first: user_id (Integer), change_time, user_money ("0.00", signed), rank_points, pay_points (Integer), change_desc. */
	public static final List<Map<String, Object>> accountLog = new ArrayList<Map<String, Object>>();
	/** Recharge cards used since the start, by card_sn: the user's name and "recharge". */
	static final Map<String, String[]> usedCards = new HashMap<String, String[]>();

	static void register(ShopServer s) {
		s.on("app_order_info", "app_get_user_orders", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				int type = r.getInt("type", 0);
				String title = r.get("title").trim();
				for (Map<String, Object> o : ordersOf(u)) {
					String st = (String) o.get("order_status");
					if (type == 1 && !st.equals("0") || type == 2 && !st.equals("1") || type == 4 && !st.equals("2") && !st.equals("3") && !st.equals("4")) {
						continue;
					}
					if (title.length() > 0 && !((String) o.get("order_sn")).contains(title) && !goodsNames(o).contains(title)) {
						continue;
					}
					Map<String, Object> v = new LinkedHashMap<String, Object>();
					for (String f : new String[] { "order_id", "order_sn", "consignee", "order_time", "order_status", "order_amount",
							"arrive_date", "total_fee", "shipping_status" }) {
						v.put(f, o.get(f));
					}
					v.put("arrive_time", "");
					v.put("order_type", "1");
					v.put("goods_name_str", goodsNames(o));
					all.add(v);
				}
				return page("order_list", all, r.getInt("page", 1), Math.max(1, r.getInt("pageSize", 20)));
			}
		});

		s.on("app_order_info", "app_get_user_orders_bytime", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -3);
				String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
				boolean recent = !r.get("type").equals("2");
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : ordersOf(u)) {
					if (((String) o.get("order_time")).compareTo(since) >= 0 != recent
							|| r.get("order_sn").length() > 0 && !r.get("order_sn").equals(o.get("order_sn"))) {
						continue;
					}
					Map<String, Object> v = new LinkedHashMap<String, Object>();
					for (String f : new String[] { "order_id", "order_sn", "order_time", "total_fee", "order_status", "shipping_status",
							"is_online", "pay_url" }) {
						v.put(f, o.get(f));
					}
					v.put("goods_list", goodsOf(u, o));
					all.add(v);
				}
				return page("order_list", all, r.getInt("page", 1), BYTIME_PAGE_SIZE);
			}
		});

		s.on("app_order_info", "app_get_order_info", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				Map<String, Object> o = order(r.get("order_id"));
				if (u == null || o == null || !o.get("user_id").equals(u.id())) {
					return CartApi.status(1, "订单不存在");
				}
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				for (String f : new String[] { "order_id", "order_sn", "order_status", "shipping_status", "pay_status", "goods_amount",
						"shipping_fee", "total_fee", "order_amount", "consignee", "tel", "mobile", "email", "zipcode", "address",
						"pay_name", "shipping_name", "arrive_date" }) {
					info.put(f, o.get(f));
				}
				info.put("formated_arrive_date", o.get("arrive_date"));
				StringBuilder d = new StringBuilder();
				String[] names = { "优惠活动", "抵用券", "优惠码", "积分抵扣", "余额支付" };
				String[] fields = { "discount", "bonus", "promote_money", "integral_money", "surplus" };
				for (int i = 0; i < names.length; i++) {
					if (CartApi.cents((String) o.get(fields[i])) > 0) {
						d.append(d.length() > 0 ? "，" : "").append(names[i]).append(o.get(fields[i])).append("元");
					}
				}
				info.put("order_discount_desc", d.length() > 0 ? d.toString() : "无");
				List<Map<String, Object>> goods = goodsOf(u, o);
				for (Map<String, Object> g : goods) {
					g.put("price", g.get("goods_price"));
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("order_info", info);
				m.put("goods_list", goods);
				return m;
			}
		});

		// the pay page of an online payment (pay_url)
		s.on("app_pay", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				for (Map<String, Object> o : CartApi.orders) {
					if (o.get("order_sn").equals(r.get("order_sn"))) {
						return ShopServer.page("订单支付", "订单号：" + o.get("order_sn") + "\n支付方式：" + o.get("pay_name") + "\n应付金额：¥" + o.get("order_amount"));
					}
				}
				return ShopServer.page("订单支付", "订单不存在");
			}
		});

		s.on("app_order_info", "app_cancel_order", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> o = order(r.get("order_id"));
				String op = r.get("operator");
				if (o == null || !op.equals("0") && !op.equals("1")) {
					return CartApi.map("status", "1");
				}
				Store.User u = Store.user(r);
				if (u == null || !o.get("user_id").equals(u.id())) {
					return CartApi.map("status", "2");
				}
				if (op.equals("0")) {
					if (!o.get("order_status").equals("0") || !o.get("shipping_status").equals("0")) {
						return CartApi.map("status", "3");
					}
					o.put("order_status", "2");
					long surplus = CartApi.cents((String) o.get("surplus"));
					int points = (Integer) o.get("integral");
					u.put("user_money", balance(u, surplus));
					u.put("user_points", u.points() + points);
					CartApi.usedBonus.remove(o.get("bonus_id"));
					if (surplus > 0 || points > 0) {
						log(u, surplus, 0, points, "取消订单 " + o.get("order_sn") + "，退还余额和积分");
					}
				} else {
					if (!o.get("shipping_status").equals("1")) {
						return CartApi.map("status", "3");
					}
					o.put("shipping_status", "2");
					o.put("pay_status", "2");
				}
				return CartApi.map("status", "0");
			}
		});

		s.on("app_add_cart", "app_re_purchase", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				Map<String, Object> o = order(r.get("order_id"));
				if (u == null || o == null || !o.get("user_id").equals(u.id())) {
					return CartApi.status(1, "订单不存在");
				}
				int n = 0;
				for (Map<String, Object> g : goods(o)) {
					JsonObject goods = Data.goods((String) g.get("goods_id"));
					if (goods != null && !"1".equals(g.get("is_gift"))) {
						Store.addToCart(u, goods, (Integer) g.get("goods_number"), Store.price(goods), "0");
						n++;
					}
				}
				return n == 0 ? CartApi.status(2, "订单中没有可购买的商品") : CartApi.status(0, "已添加至购物车");
			}
		});

		s.on("app_bask_order", "share_post", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return CartApi.map("status", "2");
				}
				Map<String, Object> o = order(r.get("order_id"));
				String goodsId = r.get("goods_id");
				if (o == null || !o.get("user_id").equals(u.id()) || find(goods(o), goodsId) == null
						|| r.get("share_desc").trim().length() == 0) {
					return CartApi.map("status", "1");
				}
				if (o.get("shipping_status").equals("0") || bask(u, (String) o.get("order_id"), goodsId) != null) {
					return CartApi.map("status", "3");
				}
				List<String> pictures = new ArrayList<String>();
				for (int i = 0; i < r.getInt("img_count", 0) && i < 3; i++) {
					byte[] b = r.files.get("img_url_" + i);
					if (b != null) {
						pictures.add(Store.saveUpload(b));
					}
				}
				Map<String, Object> b = new LinkedHashMap<String, Object>();
				b.put("user_id", u.id());
				b.put("order_id", o.get("order_id"));
				b.put("goods_id", goodsId);
				b.put("content", r.get("share_desc").trim());
				b.put("add_time", now());
				b.put("pictures", pictures);
				basks.add(b);
				return CartApi.map("status", "0");
			}
		});

		s.on("app_user", "get_user_bask_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> b : basks) {
					if (u != null && b.get("user_id").equals(u.id())) {
						Map<String, Object> v = new LinkedHashMap<String, Object>();
						v.put("goods_name", Data.str(Data.goods((String) b.get("goods_id")), "goods_name"));
						v.put("add_time", b.get("add_time"));
						v.put("content", b.get("content"));
						List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
						for (Object url : (List<?>) b.get("pictures")) {
							pics.add(CartApi.map("img_url", url));
						}
						v.put("comment_picture", pics);
						rows.add(0, v);
					}
				}
				return CartApi.map("user_bask_order_list", CartApi.map("comment_list", rows));
			}
		});

		s.on("app_goods_comment", "get_user_comment", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (JsonElement e : Data.list("goods_comments")) {
					JsonObject c = e.getAsJsonObject();
					JsonObject g = Data.goods(Data.str(c, "goods_id"));
					if (u != null && g != null && u.name().equals(Data.str(c, "username"))) {
						Map<String, Object> v = new LinkedHashMap<String, Object>();
						v.put("goods_id", Data.str(g, "goods_id"));
						v.put("goods_name", Data.str(g, "goods_name"));
						v.put("goods_thumb", Data.str(g, "goods_thumb"));
						v.put("add_time", Data.str(c, "add_time"));
						v.put("content", Data.str(c, "content"));
						v.put("comment_rank", Data.str(c, "comment_rank"));
						rows.add(v);
					}
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return ((String) b.get("add_time")).compareTo((String) a.get("add_time"));
					}
				});
				return CartApi.map("comments", rows);
			}
		});

		s.on("app_user", "user_account_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				if (u != null) {
					List<Map<String, Object>> changes = changes(u);
					long balance = CartApi.cents(String.valueOf(u.money()));
					for (int i = changes.size() - 1; i >= 0; i--) {
						Map<String, Object> e = changes.get(i);
						Map<String, Object> v = new LinkedHashMap<String, Object>();
						v.put("change_time", e.get("change_time"));
						v.put("user_money", e.get("user_money"));
						v.put("residual_money", CartApi.money(balance));
						v.put("rank_points", String.valueOf(e.get("rank_points")));
						v.put("pay_points", String.valueOf(e.get("pay_points")));
						v.put("change_desc", e.get("change_desc"));
						rows.add(v);
						balance -= CartApi.cents((String) e.get("user_money"));
					}
				}
				return page("account_list", rows, r.getInt("page", 1), ACCOUNT_PAGE_SIZE);
			}
		});

		s.on("app_user", "add_recharge", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				// password here is the card's, not the user's
				Store.User u = Store.users.get(r.getInt("user_id", -1));
				JsonObject card = Data.find("order_cards", "card_sn", r.get("recharge_sn").trim());
				if (u == null || card == null) {
					return CartApi.map("status", "8");
				}
				if (!Data.str(card, "kind").equals("recharge")) {
					return CartApi.map("status", "1");
				}
				if (!Data.str(card, "password").equals(r.get("password"))) {
					return CartApi.map("status", "8");
				}
				if (!card.get("activated").getAsBoolean()) {
					return CartApi.map("status", "2");
				}
				if (CartApi.today().compareTo(Data.str(card, "expire")) > 0) {
					return CartApi.map("status", "4");
				}
				String[] used = used(card);
				if (used != null) {
					if (used[0].length() == 0) {
						return CartApi.map("status", "3");
					}
					if (!used[1].equals("recharge")) {
						return CartApi.map("status", "7");
					}
					return CartApi.map("status", used[0].equals(u.name()) ? "5" : "6");
				}
				long money = CartApi.cents(Data.str(card, "money"));
				u.put("user_money", balance(u, money));
				usedCards.put(Data.str(card, "card_sn"), new String[] { u.name(), "recharge" });
				log(u, money, 0, 0, "充值卡充值 " + Data.str(card, "card_sn"));
				return CartApi.map("status", "0");
			}
		});

		s.on("app_user", "cardCoupon", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.users.get(r.getInt("user_id", -1));
				if (u == null) {
					return CartApi.map("status", 1);
				}
				JsonObject card = Data.find("order_cards", "card_sn", r.get("card_sn").trim());
				if (card == null) {
					return CartApi.map("status", 2);
				}
				if (!Data.str(card, "kind").equals("exchange")) {
					return CartApi.map("status", 3);
				}
				if (!card.get("activated").getAsBoolean()) {
					return CartApi.map("status", 4);
				}
				if (used(card) != null) {
					return CartApi.map("status", 5);
				}
				if (CartApi.today().compareTo(Data.str(card, "expire")) > 0) {
					return CartApi.map("status", 6);
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (JsonElement e : card.getAsJsonArray("goods")) {
					JsonObject g = Data.goods(e.getAsString());
					if (g != null) {
						Map<String, Object> v = new LinkedHashMap<String, Object>();
						for (String f : new String[] { "goods_id", "goods_name", "goods_thumb", "shop_price" }) {
							v.put(f, Data.str(g, f));
						}
						rows.add(v);
					}
				}
				if (rows.isEmpty()) {
					return CartApi.map("status", 7);
				}
				Map<String, Object> m = CartApi.map("status", 0);
				m.put("card_id", card.get("card_id").getAsInt());
				m.put("goods_list", rows);
				return m;
			}
		});

		s.on("app_user", "app_get_user_promote", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return CartApi.map("bonus_count", String.valueOf(usableVouchers(Store.user(r))));
			}
		});

		s.on("app_user", "app_user_bonus_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (JsonObject v : vouchers(Store.user(r))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String f : new String[] { "bonus_id", "type_name", "type_money", "use_enddate" }) {
						row.put(f, Data.str(v, f));
					}
					rows.add(row);
				}
				return page("bonus_list", rows, 1, Math.max(1, rows.size()));
			}
		});
	}

	static void reset() {
		basks.clear();
		accountLog.clear();
		usedCards.clear();
		for (JsonElement e : Data.list("order_account_log")) {
			JsonObject o = e.getAsJsonObject();
			Store.User u = Store.byName(Data.str(o, "user_name"));
			if (u != null) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("user_id", u.id());
				m.put("change_time", Data.str(o, "change_time"));
				m.put("user_money", Data.str(o, "user_money"));
				m.put("rank_points", o.get("rank_points").getAsInt());
				m.put("pay_points", o.get("pay_points").getAsInt());
				m.put("change_desc", Data.str(o, "change_desc"));
				accountLog.add(m);
			}
		}
		// the data's older orders, in the shape CartApi gives the orders it places
		List<Map<String, Object>> old = new ArrayList<Map<String, Object>>();
		for (JsonElement e : Data.list("order_history")) {
			JsonObject o = e.getAsJsonObject();
			Store.User u = Store.byName(Data.str(o, "user_name"));
			if (u == null) {
				continue;
			}
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -o.get("days_ago").getAsInt());
			String id = Data.str(o, "order_id");
			JsonObject pay = Data.find("payments", "pay_id", Data.str(o, "pay_id"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("order_id", id);
			m.put("order_sn", new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + String.format("%05d", Integer.parseInt(id)));
			m.put("user_id", u.id());
			m.put("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
			for (String f : new String[] { "order_status", "shipping_status", "pay_status", "consignee", "mobile", "tel", "zipcode",
					"email", "district", "address", "memo" }) {
				m.put(f, Data.str(o, f));
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
			m.put("arrive_date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			m.put("pay_id", Data.str(pay, "pay_id"));
			m.put("pay_name", Data.str(pay, "pay_name"));
			m.put("is_online", Data.str(pay, "is_online"));
			m.put("pay_url", Data.str(pay, "is_online").equals("1") ? ShopServer.HOST + "/app_http/app_pay.php?order_sn=" + m.get("order_sn") : "");
			m.put("shipping_name", Data.str(Data.get("shipping").getAsJsonObject(), "name"));
			m.put("bonus_id", "0");
			m.put("promote_code", "");
			m.put("integral", 0);
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			long amount = 0;
			for (JsonElement ge : o.getAsJsonArray("goods")) {
				JsonObject g = Data.goods(ge.getAsJsonArray().get(0).getAsString());
				int number = ge.getAsJsonArray().get(1).getAsInt();
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String f : new String[] { "goods_id", "goods_name", "goods_thumb", "guige" }) {
					row.put(f, Data.str(g, f));
				}
				row.put("goods_price", Data.str(g, "shop_price"));
				row.put("goods_number", number);
				row.put("is_gift", "0");
				row.put("card_id", "0");
				goods.add(row);
				amount += CartApi.cents(Data.str(g, "shop_price")) * number;
			}
			JsonObject ship = Data.get("shipping").getAsJsonObject();
			long fee = amount >= CartApi.cents(Data.str(ship, "free_amount")) ? 0 : CartApi.cents(Data.str(ship, "fee"));
			m.put("goods_amount", CartApi.money(amount));
			m.put("shipping_fee", CartApi.money(fee));
			for (String f : new String[] { "discount", "bonus", "promote_money", "integral_money", "surplus" }) {
				m.put(f, "0.00");
			}
			m.put("total_fee", CartApi.money(amount));
			m.put("order_amount", CartApi.money(amount + fee));
			m.put("goods", goods);
			old.add(m);
		}
		CartApi.orders.addAll(0, old);
	}

	/** Adds a change of the user's balance (cents) and points to the account log. */
	public static void log(Store.User u, long money, int rankPoints, int payPoints, String desc) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("user_id", u.id());
		m.put("change_time", now());
		m.put("user_money", CartApi.money(money));
		m.put("rank_points", rankPoints);
		m.put("pay_points", payPoints);
		m.put("change_desc", desc);
		accountLog.add(m);
	}

	/** The user's account changes, oldest first: the log's and the balance and points that paid the user's orders. */
	static List<Map<String, Object>> changes(Store.User u) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : CartApi.orders) {
			long surplus = CartApi.cents((String) o.get("surplus"));
			int points = (Integer) o.get("integral");
			if (o.get("user_id").equals(u.id()) && (surplus > 0 || points > 0)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("change_time", o.get("order_time"));
				m.put("user_money", CartApi.money(-surplus));
				m.put("rank_points", 0);
				m.put("pay_points", -points);
				m.put("change_desc", "支付订单 " + o.get("order_sn"));
				list.add(m);
			}
		}
		// after the payments, so that a refund in the same second comes after its payment
		for (Map<String, Object> e : accountLog) {
			if (e.get("user_id").equals(u.id())) {
				list.add(e);
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) a.get("change_time")).compareTo((String) b.get("change_time"));
			}
		});
		return list;
	}

	/** The user's balance after a change of so many cents. */
	static float balance(Store.User u, long cents) {
		return new BigDecimal(CartApi.cents(String.valueOf(u.money())) + cents).movePointLeft(2).floatValue();
	}

	/** The user's orders, newest first (none for an unknown user). */
	static List<Map<String, Object>> ordersOf(Store.User u) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : CartApi.orders) {
			if (u != null && o.get("user_id").equals(u.id())) {
				list.add(0, o);
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) b.get("order_time")).compareTo((String) a.get("order_time"));
			}
		});
		return list;
	}

	static Map<String, Object> order(String id) {
		for (Map<String, Object> o : CartApi.orders) {
			if (o.get("order_id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> goods(Map<String, Object> o) {
		return (List<Map<String, Object>>) o.get("goods");
	}

	static Map<String, Object> find(List<Map<String, Object>> goods, String goodsId) {
		for (Map<String, Object> g : goods) {
			if (g.get("goods_id").equals(goodsId)) {
				return g;
			}
		}
		return null;
	}

	/** The order's goods as the order lists show them, is_comment "1" when the user has basked it. */
	static List<Map<String, Object>> goodsOf(Store.User u, Map<String, Object> o) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : goods(o)) {
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			for (String f : new String[] { "goods_id", "goods_name", "guige", "goods_price", "goods_thumb" }) {
				v.put(f, g.get(f));
			}
			v.put("goods_number", String.valueOf(g.get("goods_number")));
			v.put("is_comment", bask(u, (String) o.get("order_id"), (String) g.get("goods_id")) == null ? "0" : "1");
			rows.add(v);
		}
		return rows;
	}

	static String goodsNames(Map<String, Object> o) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> g : goods(o)) {
			sb.append(sb.length() > 0 ? " " : "").append(g.get("goods_name"));
		}
		return sb.toString();
	}

	static Map<String, Object> bask(Store.User u, String orderId, String goodsId) {
		for (Map<String, Object> b : basks) {
			if (b.get("user_id").equals(u.id()) && b.get("order_id").equals(orderId) && b.get("goods_id").equals(goodsId)) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Who used the card and what for, or null while it is unused: the data's used_by/used_for, a use
	 * here, or (an exchange card) a cart row or an order row that came with it.
	 */
	static String[] used(JsonObject card) {
		String sn = Data.str(card, "card_sn");
		if (usedCards.containsKey(sn)) {
			return usedCards.get(sn);
		}
		if (Data.str(card, "used_by").length() > 0 || Data.str(card, "used_for").length() > 0) {
			return new String[] { Data.str(card, "used_by"), Data.str(card, "used_for") };
		}
		String id = Data.str(card, "card_id");
		for (Store.User u : Store.users.values()) {
			for (Store.CartLine l : u.cart) {
				if (l.card_id.equals(id)) {
					return new String[] { u.name(), "exchange" };
				}
			}
		}
		for (Map<String, Object> o : CartApi.orders) {
			for (Map<String, Object> g : goods(o)) {
				if (id.equals(g.get("card_id"))) {
					return new String[] { "", "exchange" };
				}
			}
		}
		return null;
	}

	static List<JsonObject> vouchers(Store.User u) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : Data.list("vouchers")) {
			if (u != null && u.name().equals(Data.str(e.getAsJsonObject(), "user_name"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** How many of the user's vouchers are unspent and not expired. */
	static int usableVouchers(Store.User u) {
		int n = 0;
		for (JsonObject v : vouchers(u)) {
			if (!CartApi.usedBonus.contains(Data.str(v, "bonus_id")) && CartApi.today().compareTo(Data.str(v, "use_enddate")) <= 0) {
				n++;
			}
		}
		return n;
	}

	/** One page of rows under the key, with page_info.page_count (at least 1). */
	static Map<String, Object> page(String key, List<Map<String, Object>> all, int page, int size) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
			rows.add(all.get(i));
		}
		Map<String, Object> m = CartApi.map(key, rows);
		m.put("page_info", CartApi.map("page_count", Math.max(1, (all.size() + size - 1) / size)));
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
