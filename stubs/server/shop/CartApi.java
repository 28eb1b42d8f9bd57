/*
 * Part of the stand-in shop server (see ShopServer): the cart and checkout calls of the app
 * (app_cart_get_goods, app_cart_checkout, app_cart and app_tracing_goods step scan_goods_code).
 * The carts are Store.User.cart; the addresses, the choices of the order being confirmed, the used
 * vouchers and promote codes and the placed orders are kept here. Payments, shipping, discounts,
 * vouchers, promote codes, arrival days, districts and the data's addresses come from data/cart.json.
 *
 * Pricing (in cents): goods = each row's price x number; discount = the "discounts" whose min_amount the
 * goods reach; shipping = shipping.fee below shipping.free_amount, else 0; bonus = the chosen voucher's
 * type_money; promote = the promote code's act_type_ext; points (integral_scale points = 1 yuan) and
 * then the balance (surplus) pay part of the rest; order_amount = what is left to pay.
 *
 * orders: the orders placed (app_post_order_info), oldest first, read and updated by OrderApi. Each is a
 * Map with:
 *   order_id (String "1", "2", ...), order_sn (String: yyyyMMdd and a number), user_id (Integer),
 *   order_time ("yyyy-MM-dd HH:mm:ss"), order_status ("0": unconfirmed), shipping_status ("0": not shipped),
 *   pay_status ("0": unpaid, "2": paid, when nothing is left to pay),
 *   consignee, mobile, tel, zipcode, email, district (Region id), address, memo, arrive_date,
 *   pay_id, pay_name, is_online ("0": pay on delivery, "1": online), pay_url (online payments' pay page, else ""),
 *   shipping_name, bonus_id ("0": none), promote_code ("": none), integral (Integer, points used),
 *   amounts as "0.00" strings: goods_amount, shipping_fee, discount, bonus, promote_money, integral_money,
 *   surplus, total_fee (the goods amount, as the order screens show it), order_amount (left to pay),
 *   goods: List of Map (goods_id, goods_name, goods_thumb, guige, goods_price "0.00", goods_number Integer,
 *   is_gift "0"/"1", card_id "0" or the exchange card's).
 */
package shop;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CartApi {

	public static final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();

	/** Each user's addresses: address_id, consignee, tel, mobile, email, zipcode, country, province, city, district, street, address. */
	public static final Map<Integer, List<Map<String, String>>> addresses = new HashMap<Integer, List<Map<String, String>>>();
	public static final Map<Integer, String> defaultAddress = new HashMap<Integer, String>();
	/** The voucher, promote code, points and balance of the order each user is confirming (the last app_cart call). */
	static final Map<Integer, Choice> choices = new HashMap<Integer, Choice>();
	/** bonus_id of the vouchers spent. */
	public static final Set<String> usedBonus = new HashSet<String>();
	/** user_id|code_id of the promote codes spent. */
	static final Set<String> usedCodes = new HashSet<String>();
	private static int nextAddressId, nextOrderId;

	static class Choice {
		String bonusId = "0";
		String codeId = "0";
		int points;
		long surplus;
	}

	static class Quote {
		long goods, discount, shipping, bonus, promote, integral, surplus, amount;
		int points;
		JsonObject voucher, code;
		List<Map<String, Object>> discounts = new ArrayList<Map<String, Object>>();
		String error;
	}

	static void register(ShopServer s) {
		s.on("app_cart_get_goods", "app_get_cart_goods", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				if (u != null) {
					for (Store.CartLine l : u.cart) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("cart_id", String.valueOf(l.rec_id));
						row.put("goods_id", l.goods_id);
						row.put("goods_name", Data.str(l.goods, "goods_name"));
						row.put("goods_thumb", Data.str(l.goods, "goods_thumb"));
						row.put("goods_price", money(lineCents(l) / l.number));
						row.put("goods_number", String.valueOf(l.number));
						row.put("sftejia", special(l) ? "1" : "0");
						row.put("is_gift", gift(l) ? "1" : "0");
						rows.add(row);
					}
				}
				long goods = u == null ? 0 : goodsCents(u);
				m.put("cart_goods_number", String.valueOf(u == null ? 0 : u.cartCount()));
				m.put("cart_goods_tatal_price", money(goods));
				m.put("cart_status", rows.isEmpty() ? "0" : "1");
				m.put("user_id", u == null ? "" : String.valueOf(u.id()));
				m.put("promote_discount_fee", money(u == null ? 0 : quote(u, "0", null, 0, 0, false).discount));
				m.put("goods_list", rows);
				return m;
			}
		});

		s.on("app_cart_checkout", "app_update_cart_goods", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				Store.CartLine l = u == null ? null : line(u, r.get("cart_id"), r.get("goods_id"));
				int number = r.getInt("goods_number", 0);
				if (l == null) {
					return cartAnswer(u, 1, "购物车中没有该商品");
				}
				if (special(l) || gift(l)) {
					return cartAnswer(u, 3, "特价商品和赠品不能修改数量");
				}
				int stock = Integer.parseInt(Data.str(l.goods, "goods_number"));
				if (number < 1 || number > stock) {
					return cartAnswer(u, 2, "库存不足,最多可购买" + stock + "件");
				}
				l.number = number;
				return cartAnswer(u, 0, "更新成功");
			}
		});

		s.on("app_cart_checkout", "app_delete_patch_cart_goods", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonObject o = JsonParser.parseString(r.get("goods")).getAsJsonObject();
				Store.User u = Store.users.get(intOf(Data.str(o, "user_id")));
				if (u == null) {
					return cartAnswer(null, 1, "用户不存在");
				}
				int n = 0;
				for (JsonElement e : o.getAsJsonArray("goods_list")) {
					Store.CartLine l = line(u, Data.str(e.getAsJsonObject(), "cart_id"), Data.str(e.getAsJsonObject(), "goods_id"));
					if (l != null) {
						u.cart.remove(l);
						n++;
					}
				}
				return n == 0 ? cartAnswer(u, 2, "购物车中没有这些商品") : cartAnswer(u, 0, "删除成功");
			}
		});

		s.on("app_tracing_goods", "scan_goods_code", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				String sn = r.get("sn").trim();
				int status;
				if (u == null) {
					status = 1;
				} else if (sn.length() == 0) {
					status = 2;
				} else {
					JsonObject goods = Data.find("goods", "goods_sn", sn);
					if (goods == null) {
						status = 3;
					} else if (intOf(Data.str(goods, "goods_number")) < 1) {
						status = 4;
					} else {
						Store.addToCart(u, goods, 1, Store.price(goods), "0");
						status = 0;
					}
				}
				return map("status", status);
			}
		});

		// order confirmation: priced from the cart and the choices sent
		s.on("app_cart", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return map("status", "1");
				}
				Choice c = new Choice();
				c.bonusId = r.get("bonus_id");
				c.codeId = r.get("code_id");
				c.points = r.getInt("integral", 0);
				c.surplus = cents(r.get("surplus"));
				choices.put(u.id(), c);
				Quote q = quote(u, c.bonusId, Data.find("promote_codes", "code_id", c.codeId), c.points, c.surplus, false);
				List<Map<String, String>> list = addressesOf(u, r.get("address_id"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("status", list.isEmpty() ? "3" : "0");
				m.put("total_price", money(q.goods));
				m.put("order_amount", money(q.amount));
				m.put("arrive_date", arriveDays().get(0));
				m.put("address_list", list);
				m.put("payment_info", first(Data.list("payments"), "pay_id", r.get("pay_id")));
				List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
				if (q.code != null) {
					Map<String, Object> code = new LinkedHashMap<String, Object>();
					code.put("code_id", Data.str(q.code, "code_id"));
					code.put("code_sn", Data.str(q.code, "code_sn"));
					code.put("act_type_ext", Data.str(q.code, "act_type_ext"));
					codes.add(code);
				}
				m.put("promote_code_info", codes);
				m.put("discount_info", q.discounts);
				return m;
			}
		});

		s.on("app_cart", "get_address_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				return u == null ? map("status", "1") : map("address_list", addressesOf(u, ""));
			}
		});

		s.on("app_cart", "edit_address", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				return map("address_info", u == null ? null : address(u, r.get("address_id")));
			}
		});

		s.on("app_cart", "set_default_address", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null || address(u, r.get("address_id")) == null) {
					return map("status", "1");
				}
				defaultAddress.put(u.id(), r.get("address_id"));
				return map("status", "0");
			}
		});

		s.on("app_cart", "save_address", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return status("1", "用户信息校验错误");
				}
				if (r.get("consignee").trim().length() == 0 || r.get("address").trim().length() == 0) {
					return status("2", "请填写收货人和详细地址");
				}
				if (r.get("tel").trim().length() == 0 && r.get("mobile").trim().length() == 0) {
					return status("2", "电话、手机至少填写一项");
				}
				if (district(r.get("district")) == null) {
					return status("3", "请选择所在区域");
				}
				Map<String, String> a;
				if (r.getInt("type", 1) == 1) {
					a = new LinkedHashMap<String, String>();
					a.put("address_id", String.valueOf(nextAddressId++));
					list(u).add(a);
				} else {
					a = address(u, r.get("address_id"));
					if (a == null) {
						return status("4", "地址不存在");
					}
				}
				for (String f : new String[] { "consignee", "tel", "mobile", "email", "zipcode", "country", "province", "city", "district", "address" }) {
					a.put(f, r.get(f).trim());
				}
				a.put("street", district(a.get("district")));
				if (!defaultAddress.containsKey(u.id())) {
					defaultAddress.put(u.id(), a.get("address_id"));
				}
				Map<String, Object> m = status("0", "保存成功");
				m.put("address_id", a.get("address_id"));
				return m;
			}
		});

		s.on("app_cart", "get_arrive_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
				for (String d : arriveDays()) {
					days.add(map("day", d));
				}
				return map("arrive_list", days);
			}
		});

		s.on("app_cart", "edit_use_money", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return map("status", "1");
				}
				Choice c = choice(u);
				Quote q = quote(u, c.bonusId, Data.find("promote_codes", "code_id", c.codeId), c.points, 0, false);
				Map<String, Object> m = map("user_money", u.money());
				m.put("order_amount", q.amount / 100.0);
				return m;
			}
		});

		s.on("app_cart", "edit_use_integral", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return map("status", "1");
				}
				Choice c = choice(u);
				Quote q = quote(u, c.bonusId, Data.find("promote_codes", "code_id", c.codeId), 0, c.surplus, false);
				Map<String, Object> m = map("pay_points", u.points());
				m.put("order_amount", q.amount / 100.0);
				return m;
			}
		});

		s.on("app_cart", "update_use_promote_code", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				JsonObject code = Data.find("promote_codes", "code_sn", r.get("code_sn").trim());
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				String error = u == null ? "用户信息校验错误" : code == null ? "优惠码不存在" : codeError(u, code, goodsCents(u));
				info.put("status", error == null ? 0 : u == null ? 1 : code == null ? 2 : 3);
				info.put("code_id", code == null ? 0 : intOf(Data.str(code, "code_id")));
				info.put("msg", error == null ? Data.str(code, "act_type_ext") : error);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				list.add(info);
				return map("code_info", list);
			}
		});

		s.on("app_cart", "get_bonus_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				JsonArray list = new JsonArray();
				if (u != null) {
					for (JsonElement e : Data.list("vouchers")) {
						if (voucherError(u, e.getAsJsonObject(), goodsCents(u)) == null) {
							list.add(e);
						}
					}
				}
				return map("bonus_list", list);
			}
		});

		s.on("app_cart", "get_payment_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return map("payment_list", Data.list("payments"));
			}
		});

		s.on("app_cart_checkout", "app_post_order_info_init", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return order(r, false);
			}
		});

		s.on("app_cart_checkout", "app_post_order_info", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return order(r, true);
			}
		});

		s.on("app_cart_checkout", "app_delete_promote_code_goods", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return status(1, "用户不存在");
				}
				choices.remove(u.id());
				return status(0, "订单已取消");
			}
		});
	}

	static void reset() {
		orders.clear();
		addresses.clear();
		defaultAddress.clear();
		choices.clear();
		usedBonus.clear();
		usedCodes.clear();
		nextAddressId = 1;
		nextOrderId = 1;
		for (JsonElement e : Data.list("addresses")) {
			JsonObject o = e.getAsJsonObject();
			Store.User u = Store.byName(Data.str(o, "user_name"));
			Map<String, String> a = new LinkedHashMap<String, String>();
			a.put("address_id", String.valueOf(nextAddressId++));
			for (String f : new String[] { "consignee", "tel", "mobile", "email", "zipcode", "country", "province", "city", "district", "address" }) {
				a.put(f, Data.str(o, f));
			}
			a.put("street", district(a.get("district")));
			list(u).add(a);
			if (!defaultAddress.containsKey(u.id())) {
				defaultAddress.put(u.id(), a.get("address_id"));
			}
		}
	}

	/** Quotes (place false) or places (place true) the order described by the "order" JSON of the confirmation. */
	static Map<String, Object> order(Request r, boolean place) {
		JsonObject o = JsonParser.parseString(r.get("order")).getAsJsonObject();
		Store.User u = Store.users.get(intOf(Data.str(o, "user_id")));
		if (u == null || o.has("passwd") && !Data.str(o, "passwd").equalsIgnoreCase(u.passwordMd5)) {
			return status(1, "用户信息校验错误");
		}
		if (u.cart.isEmpty()) {
			return status(2, "购物车中没有商品");
		}
		if (Data.str(o, "real_name").length() == 0 || Data.str(o, "address").length() == 0 || district(Data.str(o, "district_id")) == null) {
			return status(3, "收货地址不完整");
		}
		JsonObject pay = Data.find("payments", "pay_id", Data.str(o, "pay_id"));
		if (pay == null) {
			return status(4, "请选择支付方式");
		}
		String sn = Data.str(o, "promote_code");
		JsonObject code = sn.length() == 0 ? null : Data.find("promote_codes", "code_sn", sn);
		if (sn.length() > 0 && code == null) {
			return status(5, "优惠码不存在");
		}
		Quote q = quote(u, Data.str(o, "bonus_id"), code, intOf(Data.str(o, "user_points")), cents(Data.str(o, "user_money")), true);
		if (q.error != null) {
			return status(5, q.error);
		}
		if (!place) {
			StringBuilder sb = new StringBuilder("商品金额:" + money(q.goods) + "元,运费:" + money(q.shipping) + "元");
			String[] names = { "优惠活动", "抵用券", "优惠码", "积分抵扣", "余额支付" };
			long[] cuts = { q.discount, q.bonus, q.promote, q.integral, q.surplus };
			for (int i = 0; i < cuts.length; i++) {
				if (cuts[i] > 0) {
					sb.append(",").append(names[i]).append(":-").append(money(cuts[i])).append("元");
				}
			}
			sb.append(",应付金额:").append(money(q.amount)).append("元,支付方式:").append(Data.str(pay, "pay_name"));
			sb.append(",配送日期:").append(Data.str(o, "issue_date"));
			return status(0, sb.toString());
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String id = String.valueOf(nextOrderId++);
		String orderSn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", Integer.parseInt(id));
		boolean online = !"0".equals(Data.str(pay, "is_online"));
		m.put("order_id", id);
		m.put("order_sn", orderSn);
		m.put("user_id", u.id());
		m.put("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		m.put("order_status", "0");
		m.put("shipping_status", "0");
		m.put("pay_status", q.amount == 0 ? "2" : "0");
		m.put("consignee", Data.str(o, "real_name"));
		m.put("mobile", Data.str(o, "tel"));
		m.put("tel", Data.str(o, "tel"));
		m.put("zipcode", Data.str(o, "zip"));
		m.put("email", String.valueOf(u.get("email")));
		m.put("district", Data.str(o, "district_id"));
		m.put("address", district(Data.str(o, "district_id")) + Data.str(o, "address"));
		m.put("memo", Data.str(o, "memo"));
		m.put("arrive_date", Data.str(o, "issue_date"));
		m.put("pay_id", Data.str(pay, "pay_id"));
		m.put("pay_name", Data.str(pay, "pay_name"));
		m.put("is_online", online ? "1" : "0");
		// No payment is taken here: an online order only gets this pay_url on ShopServer.HOST, and
		// pay_status is set to paid only when nothing is left to pay.
		m.put("pay_url", online ? ShopServer.HOST + "/app_http/app_pay.php?order_sn=" + orderSn : "");
		m.put("shipping_name", Data.str(Data.get("shipping").getAsJsonObject(), "name"));
		m.put("bonus_id", q.voucher == null ? "0" : Data.str(q.voucher, "bonus_id"));
		m.put("promote_code", q.code == null ? "" : sn);
		m.put("integral", q.points);
		m.put("goods_amount", money(q.goods));
		m.put("shipping_fee", money(q.shipping));
		m.put("discount", money(q.discount));
		m.put("bonus", money(q.bonus));
		m.put("promote_money", money(q.promote));
		m.put("integral_money", money(q.integral));
		m.put("surplus", money(q.surplus));
		m.put("total_fee", money(q.goods));
		m.put("order_amount", money(q.amount));
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Store.CartLine l : u.cart) {
			Map<String, Object> g = new LinkedHashMap<String, Object>();
			g.put("goods_id", l.goods_id);
			g.put("goods_name", Data.str(l.goods, "goods_name"));
			g.put("goods_thumb", Data.str(l.goods, "goods_thumb"));
			g.put("guige", Data.str(l.goods, "guige"));
			g.put("goods_price", money(lineCents(l) / l.number));
			g.put("goods_number", l.number);
			g.put("is_gift", gift(l) ? "1" : "0");
			g.put("card_id", l.card_id);
			goods.add(g);
		}
		m.put("goods", goods);
		orders.add(m);
		u.put("user_money", new BigDecimal(cents(String.valueOf(u.money())) - q.surplus).movePointLeft(2).floatValue());
		u.put("user_points", u.points() - q.points);
		if (q.voucher != null) {
			usedBonus.add(Data.str(q.voucher, "bonus_id"));
		}
		if (q.code != null) {
			usedCodes.add(u.id() + "|" + Data.str(q.code, "code_id"));
		}
		u.cart.clear();
		choices.remove(u.id());
		Map<String, Object> a = status(0, "订单提交成功");
		a.put("order_id", id);
		a.put("order_sn", orderSn);
		a.put("pay_url", m.get("pay_url"));
		return a;
	}

	/**
	 * Prices the user's cart with a voucher, a promote code, points and balance. Strict: a choice that
	 * can't be used sets error; otherwise it is left out.
	 */
	static Quote quote(Store.User u, String bonusId, JsonObject code, int points, long surplus, boolean strict) {
		Quote q = new Quote();
		q.goods = goodsCents(u);
		for (JsonElement e : Data.list("discounts")) {
			JsonObject d = e.getAsJsonObject();
			if (q.goods >= cents(Data.str(d, "min_amount"))) {
				q.discount += e.getAsJsonObject().get("discount").getAsInt() * 100L;
				q.discounts.add(map("discount", d.get("discount").getAsInt()));
			}
		}
		JsonObject ship = Data.get("shipping").getAsJsonObject();
		q.shipping = q.goods >= cents(Data.str(ship, "free_amount")) ? 0 : cents(Data.str(ship, "fee"));
		if (bonusId.length() > 0 && !bonusId.equals("0")) {
			JsonObject v = Data.find("vouchers", "bonus_id", bonusId);
			String err = v == null ? "抵用券不存在" : voucherError(u, v, q.goods);
			if (err == null) {
				q.voucher = v;
				q.bonus = cents(Data.str(v, "type_money"));
			} else if (strict) {
				q.error = err;
			}
		}
		if (code != null) {
			String err = codeError(u, code, q.goods);
			if (err == null) {
				q.code = code;
				q.promote = cents(Data.str(code, "act_type_ext"));
			} else if (strict && q.error == null) {
				q.error = err;
			}
		}
		long rest = Math.max(0, q.goods + q.shipping - q.discount - q.bonus - q.promote);
		long pointsMoney = points * 100L / Data.get("integral_scale").getAsInt();
		if (points > u.points() || pointsMoney > rest) {
			if (strict && q.error == null) {
				q.error = points > u.points() ? "积分不足" : "使用的积分超过订单金额";
			}
		} else {
			q.points = points;
			q.integral = pointsMoney;
			rest -= pointsMoney;
		}
		if (surplus > cents(String.valueOf(u.money())) || surplus > rest) {
			if (strict && q.error == null) {
				q.error = surplus > rest ? "使用的余额超过订单金额" : "余额不足";
			}
		} else {
			q.surplus = surplus;
			rest -= surplus;
		}
		q.amount = rest;
		return q;
	}

	/** Why the user can't use the voucher for goods of this amount, or null. */
	static String voucherError(Store.User u, JsonObject v, long goods) {
		if (!u.name().equals(Data.str(v, "user_name")) || usedBonus.contains(Data.str(v, "bonus_id"))) {
			return "抵用券不可用";
		}
		if (today().compareTo(Data.str(v, "use_enddate")) > 0) {
			return "抵用券已过期";
		}
		if (goods < cents(Data.str(v, "min_goods_amount"))) {
			return "商品金额不足" + Data.str(v, "min_goods_amount") + "元,不能使用该抵用券";
		}
		return null;
	}

	/** Why the user can't use the promote code for goods of this amount, or null. */
	static String codeError(Store.User u, JsonObject code, long goods) {
		if (today().compareTo(Data.str(code, "use_enddate")) > 0) {
			return "优惠码已过期";
		}
		if (usedCodes.contains(u.id() + "|" + Data.str(code, "code_id"))) {
			return "您已使用过该优惠码";
		}
		if (goods < cents(Data.str(code, "min_amount"))) {
			return "商品金额满" + Data.str(code, "min_amount") + "元才能使用该优惠码";
		}
		return null;
	}

	/** The user's addresses, the chosen one (else the default one) first. */
	static List<Map<String, String>> addressesOf(Store.User u, String chosen) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(list(u));
		Map<String, String> a = address(u, chosen);
		if (a == null) {
			a = address(u, defaultAddress.get(u.id()));
		}
		if (a != null) {
			list.remove(a);
			list.add(0, a);
		}
		return list;
	}

	static List<Map<String, String>> list(Store.User u) {
		List<Map<String, String>> list = addresses.get(u.id());
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			addresses.put(u.id(), list);
		}
		return list;
	}

	static Map<String, String> address(Store.User u, String id) {
		for (Map<String, String> a : list(u)) {
			if (a.get("address_id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** The district's name ("宝山区(外环外)"), or null when the id is none of the data's. */
	static String district(String id) {
		JsonElement e = Data.get("districts").getAsJsonObject().get(id);
		return e == null ? null : e.getAsString();
	}

	/** The list with the entry whose field has this value moved to the front. */
	static JsonArray first(JsonArray list, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			if (Data.str(e.getAsJsonObject(), field).equals(value)) {
				out.add(e);
			}
		}
		for (JsonElement e : list) {
			if (!Data.str(e.getAsJsonObject(), field).equals(value)) {
				out.add(e);
			}
		}
		return out;
	}

	/** The days an order can arrive on, from arrive_days.first days after today. */
	static List<String> arriveDays() {
		JsonObject a = Data.get("arrive_days").getAsJsonObject();
		List<String> days = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, a.get("first").getAsInt());
		for (int i = 0; i < a.get("count").getAsInt(); i++) {
			days.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	static Choice choice(Store.User u) {
		Choice c = choices.get(u.id());
		return c == null ? new Choice() : c;
	}

	static Store.CartLine line(Store.User u, String cartId, String goodsId) {
		for (Store.CartLine l : u.cart) {
			if (String.valueOf(l.rec_id).equals(cartId) && l.goods_id.equals(goodsId)) {
				return l;
			}
		}
		return null;
	}

	/** A row sold below the goods' shop price (a special price or an exchange): its number is fixed. */
	static boolean special(Store.CartLine l) {
		return lineCents(l) / l.number < cents(Data.str(l.goods, "shop_price"));
	}

	/** A row that came with a card (an exchange gift) or with a deal (its gift or exchange goods). */
	static boolean gift(Store.CartLine l) {
		return !"0".equals(l.card_id) || l.gift;
	}

	static long lineCents(Store.CartLine l) {
		return Math.round(l.price * 100) * l.number;
	}

	static long goodsCents(Store.User u) {
		long c = 0;
		for (Store.CartLine l : u.cart) {
			c += lineCents(l);
		}
		return c;
	}

	static Map<String, Object> cartAnswer(Store.User u, int status, String msg) {
		Map<String, Object> m = status(status, msg);
		m.put("cart_goods_tatal_price", money(u == null ? 0 : goodsCents(u)));
		m.put("cart_goods_number", String.valueOf(u == null ? 0 : u.cartCount()));
		return m;
	}

	static Map<String, Object> status(Object status, String msg) {
		Map<String, Object> m = map("status", status);
		m.put("err_msg", msg);
		return m;
	}

	static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	static long cents(String s) {
		try {
			return new BigDecimal(s.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(long cents) {
		return new BigDecimal(cents).movePointLeft(2).setScale(2).toPlainString();
	}

	static int intOf(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
