/*
 * Part of the stand-in shop server (see ShopServer): the calls of one area of the app.
 * Accounts: registration (checked as the app's status codes describe), password recovery mails,
 * the profile and its edits, password changes, avatars (a default one or an uploaded picture),
 * favourites (paged), the shop's help texts and notices. Users and passwords live in Store; the
 * profile fields and favourites of each user are kept here, seeded from the data's "account_users".
 */
package shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AccountApi {

	/** Favourites listed per page. */
	static final int FAVOURITES_PAGE_SIZE = 10;
	/** The shop administrator's name, which nobody may register. */
	static final String ADMIN_NAME = "admin";

	/** Profile fields per user_id (name, sex, birthday, mobile_phone, home_phone, shouquan_tel, weixin, zipcode, address). */
	public static final Map<Integer, Map<String, Object>> profiles = new LinkedHashMap<Integer, Map<String, Object>>();
	/** The goods_ids each user keeps as favourites, newest first. */
	public static final Map<Integer, List<String>> favourites = new LinkedHashMap<Integer, List<String>>();
	/** Names of the users sent a password recovery mail, in order. */
	public static final List<String> recoveryMails = new ArrayList<String>();

	static void register(ShopServer s) {
		s.on("app_user", "register", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return register(r);
			}
		});
		s.on("app_user", "get_password", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.byName(r.get("user_name").trim());
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				if (u == null) {
					m.put("status", 1);
					m.put("msg", "用户名不存在");
				} else if (str(u.get("email")).length() == 0) {
					m.put("status", 2);
					m.put("msg", "该用户未填写邮箱，无法找回密码，请联系客服");
				} else {
					// Nothing is mailed here, whatever the reply says: the user name is only
					// appended to recoveryMails, where code using this stub can read it.
					recoveryMails.add(u.name());
					m.put("status", 0);
					m.put("msg", "重设密码的邮件已发送至您的邮箱 " + mask(str(u.get("email"))) + "，请查收");
				}
				return m;
			}
		});
		s.on("app_user", "profile", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return status("1");
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>(profile(u));
				m.put("email", str(u.get("email")));
				m.put("user_thumb", str(u.get("user_thumb_url")));
				return m;
			}
		});
		s.on("app_user", "update_user_info", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return status("1");
				}
				int sex = r.getInt("sex", -1);
				if (sex < 0 || sex > 2) {
					return status("1");
				}
				String home = r.get("home_phone").trim(), email = r.get("email").trim(), mobile = r.get("mobile_phone").trim();
				if (home.length() > 0 && !home.matches("[0-9-]{7,20}")) {
					return status("2");
				}
				if (email.length() > 0 && !isEmail(email)) {
					return status("3");
				}
				if (mobile.length() > 0 && !isMobile(mobile)) {
					return status("4");
				}
				Map<String, Object> p = profile(u);
				p.put("name", r.get("real_name"));
				p.put("sex", sex);
				p.put("birthday", r.get("birthday"));
				p.put("mobile_phone", mobile);
				p.put("home_phone", home);
				p.put("shouquan_tel", r.get("auth_mobile"));
				p.put("weixin", r.get("weixin"));
				p.put("zipcode", r.get("zipcode"));
				p.put("address", r.get("address"));
				u.put("email", email);
				return status("0");
			}
		});
		s.on("app_user", "reset_password", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return status("1");
				}
				if (!Store.md5(r.get("old_password")).equals(u.passwordMd5)) {
					return status("2");
				}
				if (!r.get("new_password").equals(r.get("new_password_confrim"))) {
					return status("3");
				}
				u.passwordMd5 = Store.md5(r.get("new_password"));
				return status("0");
			}
		});
		s.on("app_user", "app_collection_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				JsonArray all = new JsonArray();
				if (u != null && favourites.containsKey(u.id())) {
					for (String id : favourites.get(u.id())) {
						JsonObject g = Data.goods(id);
						if (g != null) {
							JsonObject c = new JsonObject();
							c.addProperty("goods_id", id);
							c.addProperty("goods_name", Data.str(g, "goods_name"));
							c.addProperty("goods_thumb", Data.str(g, "goods_thumb"));
							c.addProperty("shop_price", Data.str(g, "shop_price"));
							all.add(c);
						}
					}
				}
				Map<String, Object> pageInfo = new LinkedHashMap<String, Object>();
				pageInfo.put("page", r.getInt("page", 1));
				pageInfo.put("page_count", (all.size() + FAVOURITES_PAGE_SIZE - 1) / FAVOURITES_PAGE_SIZE);
				pageInfo.put("record_count", all.size());
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("collection_list", Data.page(all, r.getInt("page", 1), FAVOURITES_PAGE_SIZE));
				m.put("page_info", pageInfo);
				return m;
			}
		});
		s.on("app_user", "edit_user_picture", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return status("1");
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("user_thumb", str(u.get("user_thumb_url")));
				m.put("default_img_list", Data.list("default_avatars"));
				return m;
			}
		});
		s.on("app_user", "haddle_user_picture", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				if (u == null) {
					return status("1");
				}
				for (JsonElement e : Data.list("default_avatars")) {
					JsonObject a = e.getAsJsonObject();
					if (Data.str(a, "type").equals(r.get("type")) && Data.str(a, "value").equals(r.get("value"))) {
						u.put("user_thumb_url", Data.str(a, "img_src"));
						return status("0");
					}
				}
				return status("1");
			}
		});
		s.on("app_user", "haddle_upload_user_picture", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Store.User u = Store.user(r);
				byte[] picture = r.files.get("img_url");
				if (u == null || picture == null || picture.length == 0) {
					return status("1");
				}
				u.put("user_thumb_url", Store.saveUpload(picture));
				return status("0");
			}
		});
		s.on("app_shop_help", "", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("help_info", Data.list("help_info"));
				return m;
			}
		});
		s.on("app_notice", "get_article_title_top", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				List<JsonObject> notices = new ArrayList<JsonObject>();
				for (JsonElement e : Data.list("notices")) {
					JsonObject n = e.getAsJsonObject();
					JsonObject t = new JsonObject();
					t.addProperty("id", Data.str(n, "id"));
					t.addProperty("short_title", Data.str(n, "short_title"));
					t.addProperty("add_time", Data.str(n, "add_time"));
					notices.add(t);
				}
				Collections.sort(notices, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return Data.str(b, "add_time").compareTo(Data.str(a, "add_time"));
					}
				});
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("notice_list", notices);
				return m;
			}
		});
		// a notice's page, at the URL that its content names
		s.onFolder("/notice/", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonObject n = Data.find("notices", "content", ShopServer.HOST + r.file);
				return n == null ? null : ShopServer.page(Data.str(n, "short_title"), Data.str(n, "text"));
			}
		});
		s.on("app_notice", "get_article_content", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				JsonObject n = Data.find("notices", "id", r.get("article_id"));
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("content", n == null ? "" : Data.str(n, "content"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("notice_info", info);
				return m;
			}
		});
	}

	/** Registration, refused with the app's status codes: 2 name too short, 3 special characters, 5 the administrator's name, 6 name taken, 8/9 e-mail bad or taken, 10-12 mobile missing, bad or taken, 13/14 password missing or too short. */
	static Object register(Request r) {
		String name = r.get("user_name").trim(), password = r.get("password");
		String email = r.get("email").trim(), mobile = r.get("mobile").trim();
		int status = 0;
		if (name.length() == 0) {
			status = 1;
		} else if (name.length() < 3) {
			status = 2;
		} else if (!name.matches("[\\w\\u4e00-\\u9fa5]+")) {
			status = 3;
		} else if (name.equalsIgnoreCase(ADMIN_NAME)) {
			status = 5;
		} else if (Store.byName(name) != null) {
			status = 6;
		} else if (email.length() > 0 && !isEmail(email)) {
			status = 8;
		} else if (email.length() > 0 && byEmail(email) != null) {
			status = 9;
		} else if (mobile.length() == 0) {
			status = 10;
		} else if (!isMobile(mobile)) {
			status = 11;
		} else if (byMobile(mobile) != null) {
			status = 12;
		} else if (password.length() == 0) {
			status = 13;
		} else if (password.length() < 6) {
			status = 14;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		if (status == 0) {
			Store.User u = Store.addUser(name, password);
			u.put("email", email);
			u.put("rank_points", "0");
			u.put("user_bonus", "0");
			profile(u).put("mobile_phone", mobile);
			m.put("user", Store.view(u));
		}
		return m;
	}

	/** The user's profile, created empty on first use. */
	static Map<String, Object> profile(Store.User u) {
		Map<String, Object> p = profiles.get(u.id());
		if (p == null) {
			p = new LinkedHashMap<String, Object>();
			for (String f : new String[] { "name", "birthday", "mobile_phone", "home_phone", "shouquan_tel", "weixin", "zipcode", "address" }) {
				p.put(f, "");
			}
			p.put("sex", 0);
			profiles.put(u.id(), p);
		}
		return p;
	}

	static Store.User byEmail(String email) {
		for (Store.User u : Store.users.values()) {
			if (str(u.get("email")).equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	static Store.User byMobile(String mobile) {
		for (Store.User u : Store.users.values()) {
			if (mobile.equals(profile(u).get("mobile_phone"))) {
				return u;
			}
		}
		return null;
	}

	static boolean isEmail(String s) {
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	/** An e-mail address with most of its name hidden: te**@shop.example. */
	static String mask(String email) {
		int at = email.indexOf('@');
		int keep = Math.min(2, at);
		StringBuilder sb = new StringBuilder(email.substring(0, keep));
		for (int i = keep; i < at; i++) {
			sb.append('*');
		}
		return sb.append(email.substring(at)).toString();
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static Map<String, Object> status(String status) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		return m;
	}

	static void reset() {
		profiles.clear();
		favourites.clear();
		recoveryMails.clear();
		for (JsonElement e : Data.list("account_users")) {
			JsonObject o = e.getAsJsonObject();
			Store.User u = Store.byName(Data.str(o, "user_name"));
			if (u == null) {
				continue;
			}
			for (String f : new String[] { "rank_points", "user_bonus" }) {
				u.put(f, Data.str(o, f));
			}
			Map<String, Object> p = profile(u);
			for (Map.Entry<String, JsonElement> f : o.getAsJsonObject("profile").entrySet()) {
				p.put(f.getKey(), f.getKey().equals("sex") ? (Object) f.getValue().getAsInt() : f.getValue().getAsString());
			}
			List<String> fav = new ArrayList<String>();
			for (JsonElement g : o.getAsJsonArray("favourites")) {
				fav.add(g.getAsString());
			}
			favourites.put(u.id(), fav);
		}
	}
}
