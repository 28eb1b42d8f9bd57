/*
 * Part of the stand-in shop server (see ShopServer): the calls of one area of the app.
 * Promotions: the deal lists (seckill, special price, second-half price, buy-and-get-gift, exchange-buy)
 * and group buys, each shown as now / upcoming / past from its times and the clock; the group-buy vote
 * (one vote per user); the lottery wheel (turns a day, prizes recorded); shake (tries a day, results
 * recorded) and the daily sign-in (continuous and total counts); goods added to the cart get the
 * deals running on them (addToCart). Deal times in the data are hours from the moment the data is loaded.
 */
package shop;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PromotionApi {

	/** One prize won on the wheel or by a shake. */
	public static class Prize {
		public int userId;
		public String day;
		public String kind; // "lottery" or "shake"
		public int point; // wheel slot (lottery only)
		public String name; // "" when nothing was won
		public int points;
	}

	/** Everything won, in order. */
	public static final List<Prize> prizes = new ArrayList<Prize>();
	/** Votes: vote_id -> user_id -> the option ids the user chose. */
	public static final Map<String, Map<Integer, List<String>>> votes = new LinkedHashMap<String, Map<Integer, List<String>>>();
	/** Days (yyyy-MM-dd) on which each user signed in. */
	public static final Map<Integer, TreeSet<String>> signs = new LinkedHashMap<Integer, TreeSet<String>>();
	/** Shakes per user and day. */
	public static final Map<Integer, Map<String, Integer>> shakes = new LinkedHashMap<Integer, Map<String, Integer>>();

	private static long loaded;
	private static Random random = new Random(7);

	static void register(ShopServer s) {
		s.on("android/app_promote", "get_second_goods_list", list("second_goods_list", "promo_second_goods", NOW));
		s.on("android/app_promote", "get_ready_second_goods_list", list("ready_second_goods_list", "promo_second_goods", READY));
		s.on("android/app_promote", "get_history_second_goods_list", list("history_second_goods_list", "promo_second_goods", PAST));
		s.on("android/app_promote", "get_tejia_goods_list", list("tejia_goods_list", "promo_tejia_goods", NOW));
		s.on("android/app_promote", "get_half_tejia_goods_list", list("tejia_goods_list", "promo_half_goods", NOW));
		s.on("android/app_promote", "get_maizeng_goods_list", list("maizeng_goods_list", "promo_maizeng_goods", NOW));
		s.on("android/app_promote", "get_huangou_goods_list", list("huangou_goods_list", "promo_huangou_goods", NOW));
		s.on("app_group_buy", "app_get_current_group_buy", list("tuan_list", "group_buy", NOW));
		s.on("app_group_buy", "app_get_notice_group_buy", list("tuan_list", "group_buy", READY));
		s.on("app_group_buy", "app_get_history_group_buy", list("tuan_list", "group_buy", PAST));

		s.on("app_group_buy", "app_get_vote_info", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonArray out = new JsonArray();
				for (JsonElement e : Data.list("group_vote")) {
					out.add(vote(e.getAsJsonObject()));
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("vote_info", out);
				return m;
			}
		});
		s.on("app_group_buy", "app_submit_group_by_vote", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return reply(1, "用户未登录");
				}
				JsonObject vote = Data.find("group_vote", "vote_id", r.get("vote_id"));
				if (vote == null) {
					return reply(3, "投票不存在");
				}
				List<String> chosen = new ArrayList<String>();
				for (String id : r.get("option_id").split(",")) {
					for (JsonElement o : vote.getAsJsonArray("option_list")) {
						if (Data.str(o.getAsJsonObject(), "option_id").equals(id.trim()) && !chosen.contains(id.trim())) {
							chosen.add(id.trim());
						}
					}
				}
				if (chosen.isEmpty() || (chosen.size() > 1 && !"1".equals(Data.str(vote, "can_multi")))) {
					return reply(4, "选项不正确");
				}
				Map<Integer, List<String>> byUser = votes.get(Data.str(vote, "vote_id"));
				if (byUser == null) {
					byUser = new LinkedHashMap<Integer, List<String>>();
					votes.put(Data.str(vote, "vote_id"), byUser);
				}
				if (byUser.containsKey(u.id())) {
					return reply(2, "已经投过票了");
				}
				byUser.put(u.id(), chosen);
				return reply(0, "投票成功");
			}
		});

		s.on("app_turntable", "load_turntable_image", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				if (u == null) {
					m.put("status", "1");
					m.put("msg", "请先登录");
					return m;
				}
				m.put("status", "0");
				m.put("turntable_nums", String.valueOf(turnsLeft(u)));
				return m;
			}
		});
		// the draw itself carries no step
		s.on("app_turntable", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				if (u == null) {
					m.put("status", "2");
					m.put("msg", "请先登录");
					return m;
				}
				int left = turnsLeft(u);
				if (left <= 0) {
					m.put("status", "1");
					m.put("msg", "今天的抽奖机会已用完，明天再来吧");
					m.put("turntable_nums", 0);
					m.put("cart_goods_number", String.valueOf(u.cartCount()));
					return m;
				}
				JsonObject p = draw(Data.get("turntable").getAsJsonObject().getAsJsonArray("prizes"));
				Prize won = win(u, "lottery", p);
				won.point = p.get("point").getAsInt();
				m.put("status", "0");
				m.put("msg", won.points > 0 ? "恭喜您抽中了" + won.name + "！" : "谢谢参与，下次好运！");
				m.put("turntable_nums", left - 1);
				m.put("point", won.point);
				m.put("cart_goods_number", String.valueOf(u.cartCount()));
				return m;
			}
		});

		s.on("app_shake", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				if (u == null) {
					m.put("status", 1);
					m.put("cart_goods_number", "0");
					return m;
				}
				JsonObject conf = Data.get("shake").getAsJsonObject();
				Map<String, Integer> days = shakes.get(u.id());
				if (days == null) {
					days = new LinkedHashMap<String, Integer>();
					shakes.put(u.id(), days);
				}
				String today = LocalDate.now().toString();
				int done = days.containsKey(today) ? days.get(today) : 0;
				int left = conf.get("daily_nums").getAsInt() - done;
				if (left <= 0) {
					m.put("status", 2);
					m.put("msg", "今天的摇一摇次数已用完，明天再来吧");
				} else {
					days.put(today, done + 1);
					Prize won = win(u, "shake", draw(conf.getAsJsonArray("prizes")));
					m.put("status", 0);
					m.put("msg", (won.points > 0 ? "恭喜您摇到了" + won.name + "！" : "什么也没摇到，再试试吧！")
							+ "今天还可以摇" + (left - 1) + "次");
				}
				m.put("cart_goods_number", String.valueOf(u.cartCount()));
				return m;
			}
		});

		s.on("app_user_sign", "user_sigin", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				JsonObject conf = Data.get("sign").getAsJsonObject();
				TreeSet<String> days = u == null || !signs.containsKey(u.id()) ? new TreeSet<String>() : signs.get(u.id());
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("sign_in_continue_num", String.valueOf(continuous(days)));
				info.put("effective_nums", String.valueOf(days.size()));
				Map<String, Object> desc = new LinkedHashMap<String, Object>();
				desc.put("imgs", conf.get("imgs"));
				desc.put("img_count", String.valueOf(conf.getAsJsonArray("imgs").size()));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("sign_info", info);
				m.put("favourable_list", conf.get("favourable_list"));
				m.put("sign_desc", desc);
				return m;
			}
		});
		s.on("app_user_sign", "signed", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return reply(1, "请先登录");
				}
				TreeSet<String> days = signs.get(u.id());
				if (days == null) {
					days = new TreeSet<String>();
					signs.put(u.id(), days);
				}
				if (!days.add(LocalDate.now().toString())) {
					return reply(2, "今天已经签到过了，明天再来吧");
				}
				int points = Data.get("sign").getAsJsonObject().get("points").getAsInt();
				u.put("user_points", u.points() + points);
				return reply(0, "签到成功，获得" + points + "积分");
			}
		});
	}

	static void reset() {
		prizes.clear();
		votes.clear();
		signs.clear();
		shakes.clear();
		random = new Random(7);
		loaded = System.currentTimeMillis();
	}

	private static final int PAST = -1, NOW = 0, READY = 1;

	/** The deals of a data list that are now running, not yet started or over, with their goods' fields. */
	private static ShopServer.Endpoint list(final String key, final String data, final int when) {
		return new ShopServer.Endpoint() {
			public Object handle(Request r) {
				long now = System.currentTimeMillis();
				JsonArray out = new JsonArray();
				for (JsonElement e : Data.list(data)) {
					JsonObject d = e.getAsJsonObject();
					long start = loaded + d.get("start_hours").getAsLong() * 3600000L;
					long end = loaded + d.get("end_hours").getAsLong() * 3600000L;
					int w = now < start ? READY : now >= end ? PAST : NOW;
					if (w == when) {
						out.add(deal(d, start, end));
					}
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put(key, out);
				return m;
			}
		};
	}

	/**
	 * The unit price of a deal running now on the goods, for this many pieces, or null: the seckill
	 * price, the special price, or the group buy's largest tier within the amount.
	 */
	static Float runningPrice(String goodsId, int number) {
		Float price = null;
		for (String data : new String[] { "promo_second_goods", "promo_tejia_goods", "group_buy" }) {
			JsonObject d = running(data, goodsId);
			if (d == null) {
				continue;
			}
			if (d.has("second_price")) {
				return Float.valueOf(Data.str(d, "second_price"));
			}
			if (d.has("promote_price")) {
				return Float.valueOf(Data.str(d, "promote_price"));
			}
			int best = 0;
			for (JsonElement t : d.getAsJsonArray("price_array")) {
				int amount = Integer.parseInt(Data.str(t.getAsJsonObject(), "amount"));
				if (amount <= number && amount > best) {
					best = amount;
					price = Float.parseFloat(Data.str(t.getAsJsonObject(), "price")) / amount;
				}
			}
		}
		return price;
	}

	/**
	 * Adds goods to the cart at the price of the deals running on them: seckill, special price or group
	 * buy; second-half price (every second piece a row of its own at the deal's price); buy-and-get-gift
	 * and exchange-buy (the free gift or the exchange goods at its price, a gift row each piece).
	 */
	static void addToCart(Store.User u, JsonObject goods, int number) {
		String id = Data.str(goods, "goods_id");
		Float deal = runningPrice(id, number);
		JsonObject half = running("promo_half_goods", id);
		int halves = half == null ? 0 : number / 2;
		Store.addToCart(u, goods, number - halves, deal != null ? deal : Store.price(goods), "0");
		if (halves > 0) {
			Store.addToCart(u, goods, halves, Float.parseFloat(Data.str(half, "promote_price")), "0");
		}
		JsonObject gift = running("promo_maizeng_goods", id);
		if (gift != null) {
			Store.addToCart(u, Data.goods(Data.str(gift, "zengpin")), number, 0f, "0", true);
		}
		JsonObject exchange = running("promo_huangou_goods", id);
		if (exchange != null) {
			Store.addToCart(u, Data.goods(Data.str(exchange, "huangou")), number, Float.parseFloat(Data.str(exchange, "huangou_price")), "0", true);
		}
	}

	/** The deal of a data list (promo_half_goods, promo_maizeng_goods, ...) running now on the goods, or null. */
	static JsonObject running(String data, String goodsId) {
		long now = System.currentTimeMillis();
		for (JsonElement e : Data.list(data)) {
			JsonObject d = e.getAsJsonObject();
			if (Data.str(d, "goods_id").equals(goodsId) && now >= loaded + d.get("start_hours").getAsLong() * 3600000L
					&& now < loaded + d.get("end_hours").getAsLong() * 3600000L) {
				return d;
			}
		}
		return null;
	}

	private static JsonObject deal(JsonObject d, long start, long end) {
		JsonObject goods = goodsView(d.get("goods_id").getAsString());
		if (d.has("huangou")) {
			JsonObject o = new JsonObject();
			o.add("goods", goods);
			o.add("huangou", goodsView(d.get("huangou").getAsString()));
			return o;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Map.Entry<String, JsonElement> e : d.entrySet()) {
			if (e.getKey().equals("zengpin")) {
				goods.add("zengpin", goodsView(e.getValue().getAsString()));
			} else if (!e.getKey().endsWith("_hours")) {
				goods.add(e.getKey(), e.getValue());
			}
		}
		goods.addProperty("start_time", f.format(new Date(start)));
		goods.addProperty("start_dt", f.format(new Date(start)));
		goods.addProperty("end_dt", f.format(new Date(end)));
		goods.addProperty("promote_end_date", f.format(new Date(end)));
		return goods;
	}

	private static JsonObject goodsView(String goodsId) {
		JsonObject g = Data.goods(goodsId);
		JsonObject o = new JsonObject();
		for (String k : new String[] { "goods_id", "goods_name", "guige", "goods_thumb", "shop_price" }) {
			o.add(k, g.get(k));
		}
		return o;
	}

	/** A vote with its options' counts (the data's plus the votes cast) and the total. */
	private static JsonObject vote(JsonObject v) {
		String id = Data.str(v, "vote_id");
		Map<Integer, List<String>> byUser = votes.containsKey(id) ? votes.get(id) : new LinkedHashMap<Integer, List<String>>();
		int total = 0;
		for (JsonElement e : v.getAsJsonArray("option_list")) {
			JsonObject o = e.getAsJsonObject();
			int n = o.get("option_count").getAsInt();
			for (List<String> chosen : byUser.values()) {
				if (chosen.contains(Data.str(o, "option_id"))) {
					n++;
				}
			}
			o.addProperty("vote_id", id);
			o.addProperty("option_count", String.valueOf(n));
			total += n;
		}
		v.addProperty("vote_count", String.valueOf(total));
		return v;
	}

	private static Map<String, Object> reply(int status, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("err_msg", msg);
		return m;
	}

	private static int turnsLeft(Store.User u) {
		int used = 0;
		String today = LocalDate.now().toString();
		for (Prize p : prizes) {
			if (p.userId == u.id() && p.kind.equals("lottery") && p.day.equals(today)) {
				used++;
			}
		}
		return Data.get("turntable").getAsJsonObject().get("daily_nums").getAsInt() - used;
	}

	/** One prize of the list, by its weight. */
	private static JsonObject draw(JsonArray list) {
		int sum = 0;
		for (JsonElement e : list) {
			sum += e.getAsJsonObject().get("weight").getAsInt();
		}
		int n = random.nextInt(sum);
		for (JsonElement e : list) {
			n -= e.getAsJsonObject().get("weight").getAsInt();
			if (n < 0) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalStateException();
	}

	/** Records a prize and credits its points to the user. */
	private static Prize win(Store.User u, String kind, JsonObject p) {
		Prize won = new Prize();
		won.userId = u.id();
		won.day = LocalDate.now().toString();
		won.kind = kind;
		won.points = p.get("points").getAsInt();
		won.name = won.points > 0 ? Data.str(p, "name") : "";
		prizes.add(won);
		u.put("user_points", u.points() + won.points);
		return won;
	}

	/** Days signed in a row, ending today, or yesterday when today is not signed yet. */
	private static int continuous(TreeSet<String> days) {
		LocalDate d = LocalDate.now();
		if (!days.contains(d.toString())) {
			d = d.minusDays(1);
		}
		int n = 0;
		while (days.contains(d.toString())) {
			n++;
			d = d.minusDays(1);
		}
		return n;
	}
}
