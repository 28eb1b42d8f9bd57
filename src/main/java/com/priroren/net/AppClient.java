/*
 * Static network layer for an Android shop app, built on Apache Commons HttpClient 3. Almost every
 * public method puts its arguments into a map and passes it to _POST. _POST sends them as one
 * multipart form with the cached cookie and User-Agent headers, retries failed attempts, and
 * returns the response body as text; the public methods turn any failure into MyException.network.
 * Two static caches are shared by all calls: appCookie, which getCookie loads from the AppContext
 * property store and _POST replaces with cookies from a successful reply, and appUserAgent, which
 * getUserAgent builds once. Many methods read the logged-in user and MD5 password from AppContext,
 * so they need a login first.
 */
package com.priroren.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.priroren.AppContext;
import com.priroren.exception.MyException;
import com.priroren.utils.apk.ApkInfo;
import com.priroren.utils.apk.ApplicationUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONException;

public class AppClient {
	/**
	 * Both timeouts are in milliseconds. A connect or read that stalls for 30 seconds fails with
	 * an IOException, which the retry loops count as one failed attempt.
	 */
	public static final int TIMEOUT_CONNECTION = 30000;
	public static final int TIMEOUT_SOCKET = 30000;
	/**
	 * Attempt limit for the loops in _GET and _POST. The counter starts at 0, and a failed attempt
	 * is retried only while the raised counter is still below 3, so a call makes at most three
	 * attempts with two one-second pauses between them.
	 */
	public static final int RETRY_TIME = 3;

	/**
	 * Raw value sent as the Cookie header on every GET and POST. getCookie fills it lazily, _POST
	 * overwrites it after a reply that set cookies, and cleanCookie blanks it.
	 */
	protected static String appCookie;
	/**
	 * Built on first use by getUserAgent and then reused for the life of the process.
	 */
	protected static String appUserAgent;

	/**
	 * Key under which the cookie string is kept in the AppContext property store; getCookie reads
	 * it and _POST writes it.
	 */
	public static final String COOKIE = "cookie";

	protected static final String UTF_8 = "UTF-8";

	/**
	 * Only the in-memory copy is blanked; the stored property keeps its value. The next getCookie
	 * call therefore reloads whatever the store still holds under COOKIE.
	 */
	public static void cleanCookie() {
		appCookie = "";
	}

	protected static String getCookie() {
		// The == test compares references. It matches null on first use and the empty literal that
		// cleanCookie assigns, because string literals are interned; in both cases the value is
		// reloaded from the property store.
		if (appCookie == null || appCookie == "") {
			appCookie = AppContext.getInstance().getProperty(COOKIE);
		}
		return appCookie;
	}

	/**
	 * Worked example: versionName 1.2, versionCode 5, Android release 4.4 and model X give
	 * "WEI_WIN/1.2_5/Android/4.4/X/" followed by the AppContext app id. The string is built only
	 * while the cache is null or the empty literal, so later changes to any of these parts are not
	 * picked up.
	 */
	protected static String getUserAgent() {
		if (appUserAgent == null || appUserAgent == "") {
			ApkInfo apkInfo = ApplicationUtil.getApkInfo();
			// The leading '/' starts the tail that is later appended after the WEI_WIN marker,
			// which leaves exactly one slash between the marker and the version.
			StringBuilder sb = new StringBuilder(String.valueOf('/')).append(apkInfo.versionName)
					.append('_').append(apkInfo.versionCode);
			sb.append("/Android").append("/" + Build.VERSION.RELEASE);// 手机系统版本
			sb.append("/" + Build.MODEL);// 手机型号
			sb.append("/" + AppContext.getInstance().getAppId());// 客户端唯一标识
			appUserAgent = new StringBuilder("WEI_WIN").append(sb).toString();
		}
		return appUserAgent;
	}

	/**
	 * A new client is built for every attempt, so no connection or cookie state carries over
	 * between requests. Cookies move only through the explicit Cookie header and the capture step
	 * in _POST.
	 */
	protected static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		// Browser-compatible cookie parsing lets the client state keep the Set-Cookie values that
		// _POST later reads back through getState.
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// The default handler adds the library's own resend of recoverable I/O failures inside a
		// single executeMethod call, underneath the manual attempt loops.
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);
		// Sets UTF-8 as the default charset for bodies whose content type names none, which also
		// governs how getResponseBodyAsString decodes replies.
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	/**
	 * The Host header is fixed whatever host url names. Callers read the cookie and agent once
	 * before looping, so every attempt gets identical headers.
	 */
	protected static GetMethod getHttpGet(String url, String cookie,
			String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		// Repeats the connection manager's socket timeout on this single method.
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "www.shop.example");
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}

	/**
	 * Same header set as getHttpGet. _POST attaches the multipart body later, on each fresh
	 * method.
	 */
	protected static PostMethod getHttpPost(String url, String cookie,
			String userAgent) {
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", "www.shop.example");
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
		return httpPost;
	}

	/**
	 * 拼接url和参数
	 * 
	 * @param p_url
	 * @param params
	 * @return
	 */
	protected String _MakeURL(String p_url, Map<String, Object> params) {
		// Worked example: "list.php" with {page=2} becomes "list.php?&page=2" and then
		// "list.php?page=2" after the final replace. "list.php?a=1" keeps its query and gains
		// "&page=2". An empty map returns the url with a trailing '?'.
		StringBuilder url = new StringBuilder(p_url);
		if (url.indexOf("?") < 0)
			url.append('?');

		// Pairs follow the map's own iteration order. Each value goes through String.valueOf, so a
		// null value is written as the text null, and characters such as & or = inside a value are
		// written unescaped.
		for (String name : params.keySet()) {
			url.append('&');
			url.append(name);
			url.append('=');
			url.append(String.valueOf(params.get(name)));
			// 不做URLEncoder处理
		}
		// The replace strips only an '&' that follows a '?', as happens when the base url ended at
		// the '?' this method appended.
		return url.toString().replace("?&", "?");
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getNetBitmap(String url) throws HttpException,
			IOException {
		// The URL is printed to standard output before every image request.
		System.out.println("image_url==> " + url);
		Bitmap bitmap = null;
		GetMethod httpGet = null;
		// 计数从RETRY_TIME开始，图片只请求一次
		int time = RETRY_TIME;
		// The counter starts at RETRY_TIME, so the first failure raises it to 4, the retry test
		// fails, and the exception is rethrown at once. Exactly one attempt is made, and success
		// leaves through break.
		do {
			try {
				HttpClient httpClient = getHttpClient();
				// getHttpGet gets null for both the cookie and the User-Agent here, unlike _GET
				// and _POST, which pass the cached values.
				httpGet = getHttpGet(url, null, null);
				int statusCode = httpClient.executeMethod(httpGet);
				// Any status other than 200 becomes an HttpException, so a bad status ends the
				// call the same way a protocol failure does.
				if (statusCode != HttpStatus.SC_OK) {
					throw new HttpException("获取图片[" + url
							+ "]失败,网络错误，响应码 statusCode = " + statusCode);
				}
				InputStream inStream = httpGet.getResponseBodyAsStream();
				// BitmapFactory.decodeStream returns null when the bytes cannot be decoded. The
				// method can then return null without throwing, so callers must check the result.
				bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
				break;
			} catch (HttpException e) {
				// HttpException extends IOException in this library, so this handler has to come
				// before the IOException one; in the other order it could never be reached and the
				// code would not compile.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				throw new HttpException("获取图片[" + url + "]失败,错误信息："
						+ e.getMessage());
			} catch (IOException e) {
				// Timeouts, refused connections and read errors land here. Because only one
				// attempt is allowed, the exception is rethrown with the URL added to its message.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				throw new IOException("获取图片[" + url + "]失败,错误信息："
						+ e.getMessage());
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		} while (time < RETRY_TIME);
		// Reached only after a successful request, since every failure path throws first. The
		// value may still be null if decoding failed.
		return bitmap;
	}

	/**
	 * Returns the body as text. Retry trace: attempt 1 fails, counter 1, pause; attempt 2 fails,
	 * counter 2, pause; attempt 3 fails, counter 3, and the failure is rethrown. Success on any
	 * attempt breaks out with that body.
	 */
	protected static String _GET(AppContext appContext, String url)
			throws IOException, JSONException {
		System.out.println("_GET 请求参数信息开始");
		System.out.println(url);
		System.out.println("_GET 请求参数信息结束");

		GetMethod httpGet = null;
		String responseBody = "";
		// Both values are read once, so all attempts of this call send the same headers even if
		// another call changes appCookie in the meantime.
		String cookie = getCookie();
		String userAgent = getUserAgent();
		// 超时重试
		int time = 0;
		do {
			try {
				HttpClient httpClient = getHttpClient();
				httpGet = getHttpGet(url, cookie, userAgent);

				int statusCode = httpClient.executeMethod(httpGet);
				// A non-200 status is thrown as HttpException and retried like a transport
				// failure; a third bad reply ends the call.
				if (statusCode != HttpStatus.SC_OK) {
					throw new HttpException("请求[" + url
							+ "]失败,网络错误，响应码 statusCode = " + statusCode);
				}
				responseBody = httpGet.getResponseBodyAsString();
				System.out.println("return data =====>" + responseBody);
				break;
			} catch (HttpException e) {
				// A pause interrupted by another thread is swallowed, and the next attempt starts
				// at once; continue jumps to the loop test, which still holds while the counter is
				// below 3.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				throw new HttpException("请求[" + url + "]失败,错误信息："
						+ e.getMessage());
			} catch (IOException e) {
				// After the last attempt, the original IOException is replaced by a new one whose
				// message carries the URL and the earlier message text.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				throw new IOException("请求[" + url + "]失败,错误信息："
						+ e.getMessage());
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		} while (time < RETRY_TIME);
		// The loop exits only through break or throw, so this return always carries the body of a
		// successful 200 reply.
		return responseBody;

	}

	/**
	 * Sends params and files as one multipart/form-data body and retries like _GET. On a 200 reply
	 * it stores the cookies the server set into appCookie and the AppContext store, then returns
	 * the body text. Either map may be null.
	 */
	protected static String _POST(AppContext appContext, String url,
			Map<String, Object> params, Map<String, File> files)
			throws IOException, JSONException {
		System.out.println("_POST 请求参数信息开始");
		System.out.println(url);
		System.out.println(files);
		System.out.println("_POST 请求参数信息结束");

		PostMethod httpPost = null;

		// post表单参数处理
		int length = (params == null ? 0 : params.size())
				+ (files == null ? 0 : files.size());
		// The array holds one part per entry of both maps. With both maps null it is empty, and
		// the request carries a multipart body with no fields.
		Part[] parts = new Part[length];
		int i = 0;
		if (params != null)
			for (String name : params.keySet()) {
				// Each value goes through String.valueOf, so ints and floats go as decimal text
				// and a null value goes as the text null. Part text is encoded as UTF-8.
				parts[i++] = new StringPart(name, String.valueOf(params
						.get(name)), UTF_8);
			}
		if (files != null)
			for (String file : files.keySet()) {
				try {
					// The map key becomes the form field name of the file part, which is how
					// callers such as app_post_shaidan name their image slots.
					parts[i++] = new FilePart(file, files.get(file));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		String responseBody = "";
		// Read once for all attempts, as in _GET; a cookie saved by this call only affects later
		// calls.
		String cookie = getCookie();
		String userAgent = getUserAgent();

		// 超时重试
		int time = 0;
		do {
			try {
				HttpClient httpClient = getHttpClient();
				// A fresh method and entity are built for every attempt over the same parts array,
				// so all parts, files included, are written out again on a retry.
				httpPost = getHttpPost(url, cookie, userAgent);
				httpPost.setRequestEntity(new MultipartRequestEntity(parts,
						httpPost.getParams()));
				int statusCode = httpClient.executeMethod(httpPost);
				if (statusCode != HttpStatus.SC_OK) {
					// The message includes the params map text, which lists every field, passwords
					// included.
					throw new HttpException("请求URL:" + url + " 参数：" + params
							+ "失败,网络错误，响应码 statusCode = " + statusCode);
				}

				if (statusCode == HttpStatus.SC_OK) {
					// 保存Cookie
					Cookie[] cookies = httpClient.getState().getCookies();
					String tmpcookies = "";
					for (Cookie ck : cookies) {
						tmpcookies += ck.toString() + ";";
					}
					// With no cookies the string remains the initial empty literal, so the
					// reference test skips the save and the earlier cookie stays in use; a null
					// appContext skips it as well. The store and appCookie are updated together,
					// so getCookie needs no reload.
					if (appContext != null && tmpcookies != "") {
						appContext.setProperty(COOKIE, tmpcookies);
						appCookie = tmpcookies;
					}
				}

				// The body is read while the connection is still held; the finally block releases
				// it after break.
				responseBody = httpPost.getResponseBodyAsString();
				httpPost.getResponseBody();
				httpPost.getResponseContentLength();

				System.out.println("return data =====>" + responseBody);
				break;
			} catch (HttpException e) {
				// Bad statuses and protocol errors share this path: counter up, one-second pause,
				// and a new attempt while fewer than three have failed.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				throw new HttpException("请求[" + url + "]失败,错误信息："
						+ e.getMessage());
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				throw new IOException("请求[" + url + "]失败,错误信息："
						+ e.getMessage());
			} finally {
				// 释放连接
				httpPost.releaseConnection();
			}
		} while (time < RETRY_TIME);
		// Reached only through break after a 200 reply, so an empty string here means the server
		// sent an empty body.
		return responseBody;
	}
	
	/**
	 * app_user
	 * 用户登录
	 */
	
	public static String app_user_login(String user_name, String password) throws MyException {
		// The password goes as typed under step login. Any cookies in the reply become the session
		// cookie through _POST, so later calls send them. Every failure, including a third non-200
		// reply, surfaces as MyException.network.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "login");		
		params.put("user_name", user_name);
		params.put("password", password);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
	/**
	 * app_user
	 * 用户忘记密码
	 */
	
	public static String app_user_forget_pwd(String user_name) throws MyException {
		// The email field is always sent empty, so only the user name identifies the account.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "get_password");		
		params.put("user_name", user_name);
		params.put("email", "");
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
	
	/**
	 * 请求参数
step  get_article_title_top
	 */
public static String get_article_title_top() throws MyException {
	
	// Needs no login; only the step field is sent.
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("step", "get_article_title_top");
	
	String result = null;
	try {
		result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_notice.php", params, null);
	} catch (Exception e) {
		throw MyException.network(e);
	}
	return result;
}
	
	/**
	 * 获取文章内容
	 * step  get_article_content
	 * article_id
	 */
	
	public static String get_article_content(String article_id) throws MyException {
		// Uses the same endpoint as get_article_title_top and differs only by step and the
		// article_id sent as given.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "get_article_content");
		params.put("article_id", article_id);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_notice.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
	/**
	 * 我的优惠
	step  app_get_user_promote
	user_id 
	 */
	public static String app_get_user_promote() throws MyException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "app_get_user_promote");
		// getLoginUser is read outside the try block, so if it returns null the
		// NullPointerException escapes unwrapped before any request is made.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 我的优惠已使用，已过期等优惠券
	step  app_user_bonus_list
	user_id passwd
	 */
	
	public static String app_user_bonus_list() throws MyException {
		// Adds the MD5 password from AppContext as passwd next to the user id; both come from the
		// current login.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "app_user_bonus_list");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
	/**
	 * app_order_info
	 * 订单详情
	 */
	
	public static String app_order_detail(String order_id) throws MyException{
		// Builds exactly the same request as app_get_order_info further down: same step,
		// credentials and order_id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step","app_get_order_info");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		params.put("order_id",order_id);

		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_order_info.php", params,null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
	/**
		点击搜索-app_search.php
		Param: step  search_default
	*/
	public static String get_search_default() throws MyException {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs no login; only the fixed step is sent.
		params.put("step", "search_default");
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_search.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 	获取帮助数据 ：--app_shop_help.php
	 */
	public static String get_help_info() throws MyException {
		String result = null;
		try {
			// Both maps are null, so _POST sends an empty multipart body.
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_shop_help.php",null, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 注册 -- app_user.php
	 * param： step  register user_name password email mobile
	 */
	public static String app_user_regist(String user_name,String user_pw, String user_tel, String user_mail) throws MyException{
		// The password goes as typed, not in the MD5 form later calls send. The phone goes under
		// mobile and the mail under email.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step","register");
		params.put("user_name",user_name);
		params.put("password",user_pw);
		params.put("mobile", user_tel);
		params.put("email", user_mail);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_user.php", params,null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取首页数据
	 * 地址-- -app_index.php
	 * Param: 无
	 * 
	 */
	public static String getFirstPage() throws MyException {
		String result = null;
		try {
			// Sends no fields; the reply is whatever the index endpoint returns to an empty form.
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_index.php", null, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取公育商场一级列表数据
		*app_organic.php
	 * @param step
	 * @return
	 * @throws MyException
	 */
	public static String getBreakfastPage(String step) throws MyException {
		// The caller supplies the step, so this one method serves every list step of its endpoint.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", step);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_organic.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
	/**
	 * 获取公育商场详情数据
		app_organic.php
		Param: step  cat_name
	 * @param step
	 * @param cat_name
	 * @return
	 */
	public static String getBreakfastDetailPage(String step,String cat_name) throws MyException {
		// Same endpoint as getBreakfastPage, with cat_name added to narrow the result.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", step);
		params.put("cat_name", cat_name);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_organic.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
	/**
	 * 获取县特色馆一级列表数据--- app_pavilion.php
						step  search_all
	 * @return
	 */
	public static String getLocalCharacteristicsPage() throws MyException {
		// First of three calls on one endpoint. Each later level adds one filter: search_pravilion
		// adds pravilion_name, and search_by_name adds cat_name as well.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "search_all");
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_pavilion.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取一级列表派送数据县特色馆-二级派送---1 app_pavilion.php
				step         search_pravilion
				Pravilion_name
	 * @param pravilion_name
	 * @return
	 */
	public static String getLocalCharacteristicsSecondPage(String pravilion_name) throws MyException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "search_pravilion");
		// The key is spelled pravilion_name, matching the step name.
		params.put("pravilion_name",pravilion_name);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_pavilion.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取一级列表派送数据县特色馆-三级派送---------------search_by_name  app_pavilion.php
	*				step        search_by_name 
	*				Pravilion_name
	*				Cat_name                
	 * @param pravilion_name
	 * @param cat_name
	 * @return
	 */
	public static String getLocalCharacteristicsThirdPage(String pravilion_name,String cat_name) throws MyException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "search_by_name");
		params.put("pravilion_name",pravilion_name);
		// Sends both names, so the caller must pass the pavilion chosen at the second level
		// together with the category.
		params.put("cat_name", cat_name);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_pavilion.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 商品加入购物车---------app_add_cart.php
				app_add_goods_to_cart
				Param:user_id  goods_id  goods_number  card_id(选填)
	 * @param user_id
	 * @param goods_id
	 * @param goods_number
	 * @param card_id
	 * @return
	 */
	public static String getAddToCart(String user_id,String goods_id,String goods_number,int card_id) throws MyException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "app_add_goods_to_cart");
		params.put("user_id",user_id);
		params.put("goods_id", goods_id);
		params.put("goods_number", goods_number);
		// A card_id of 0 means no card: getAddToCart(u, g, "1", 0) sends four fields, while
		// card_id 12 adds a fifth, card_id=12. The user id is taken from the argument, not from
		// AppContext.
		if(card_id!=0){
			params.put("card_id", card_id);
		}
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_add_cart.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	
	}
	/**
	 * 详情---------------app_goods.php
	 * Param:goods_id
	 * @param goods_id
	 * @return
	 */
	public static String getProductDetail(String goods_id) throws MyException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only goods_id is sent; there is no step field.
		params.put("goods_id", goods_id);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_goods.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 查看购物车数据
	 *  app_cart_get_goods.php
				param:step  app_get_cart_goods 
				user_id
	 * @param user_id
	 * @return
	 * @throws MyException
	 */
	public static String getCartProduct(String user_id) throws MyException {
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id comes from the caller rather than from AppContext.
		params.put("step", "app_get_cart_goods");   
		params.put("user_id",user_id);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart_get_goods.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 商品分类列表(包含跨境商超)--------------------app_category.php
				cate_id  page  sort  order
	 * @param cate_id
	 * @param page
	 * @param sort
	 * @param order
	 * @throws MyException
	 */
	public static String getProductList(String cate_id,String page,String sort,String order) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// No step field is sent. All four values go through unchanged, so paging and sorting
		// depend entirely on the caller's strings.
		params.put("cate_id", cate_id);
		params.put("page",page);
		params.put("sort",sort);
		params.put("order",order);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_category.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 *  提交订单
	 * Step 
	 * 						app_post_order_info_init  //外面提交初始值
	 * 						app_post_order_info  // 选完地址后提交
	 * param		order	
	 * @param order
	 * @return
	 * @throws MyException
	 */
	public static String commitBill(String order) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Same endpoint and order string as calculteBillInfo; only the step differs.
		params.put("step","app_post_order_info");
		params.put("order",order);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart_checkout.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
	/**
	 * 提交购物清单以及订单地址计算费用
			step  app_post_order_info_init
			Order  订单json
	 * @param order
	 * @return
	 * @throws MyException
	 */
	public static String calculteBillInfo(String order) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// The order argument is forwarded untouched, so the caller must already have serialized
		// it.
		params.put("step","app_post_order_info_init");
		params.put("order",order);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart_checkout.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 取消提交并删除商品
		Step  app_delete_promote_code_goods
		User_id
	 * @throws MyException 
	 */
	public static String cancelCommit() throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step","app_delete_promote_code_goods");
		// Only the logged-in user id identifies what is removed; no order or goods id is sent.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart_checkout.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取商品列表或商品搜索（商品搜索字段调用----Condition      app_search.php
	 * @param condition
	 * @param page
	 * @return
	 * @throws MyException
	 */
	public static String searchProduct(String condition,String page)throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// No step field; page and condition go as given, and a null condition is sent as the text
		// null.
		params.put("page",page);
		params.put("condition",condition);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_search.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取订单列表
			Param：step  app_get_user_orders
			page  pageSize  user_id
	 * @param user_id
	 * @param pass_wd
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws MyException
	 */
	public static String app_get_user_orders(String user_id,String pass_wd,int page,int pageSize,int orderStatus,String title) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step","app_get_user_orders");
		// user_id and passwd are read from AppContext. orderStatus goes under the key type, page
		// and pageSize go as decimal text, and a null title is sent as the text null.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("type", orderStatus);
		params.put("title", title);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_order_info.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	public static String app_get_user_orders_by_time(String type,String page,String order_sn) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Same endpoint as app_get_user_orders with the step app_get_user_orders_bytime. page and
		// type arrive as strings here, and order_sn is added.
		params.put("step","app_get_user_orders_bytime");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		params.put("page", page);
		params.put("type", type);
		params.put("order_sn", order_sn);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_order_info.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 会员晒单提交
		Param:  step   share_post
		user_id
		Pass_wd
		order_id
		goods_id
		Img_count
		Share_desc
		Img_url_0-2
		为 了区分（0-2图片）的信息，设计成了三个变量img-url_0，img_url_1,img_url_2  ,有几个照片就提交几个变量 ，例如只有两个照片就提交img_url_0，img_url_1。
	 * 
	 */
	public static String app_post_shaidan(String order_id,String goods_id,String share_desc,ArrayList<String> file_src) throws MyException{
		// Worked example: paths [a, b] give img_count 2 and file fields img_url_0=a and
		// img_url_1=b. Only counter values 0 to 2 have a case, so only the first three paths
		// become parts, while img_count is taken from the whole list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step","share_post");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		// The MD5 password goes under pass_wd here, not passwd as in most order calls.
		params.put("pass_wd",AppContext.getInstance().getMD5Password());
		params.put("order_id", order_id);
		params.put("goods_id", goods_id);
		params.put("img_count",file_src.size());
		params.put("share_desc", share_desc);
		Map<String,File> paramsF=new HashMap<String,File>();
		int count=0;
		// The slot index comes from list order. _POST emits parts in HashMap order, so the server
		// tells the images apart by field name, not by position.
		for (String  file: file_src) {
    	    // 有序的 
			File file1=new File(file);
			switch (count) {
			case 0:
				paramsF.put("img_url_0",file1);
				break;
			case 1:
				paramsF.put("img_url_1",file1);
				break;
			case 2:
				paramsF.put("img_url_2",file1);
				break;

			}
			count++;

    	}
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_bask_order.php", params, paramsF);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * app_order_info.php
	 * param： step  app_get_order_info
			user_id
			Passwd
			order_id
	 * @param order_id
	 * @throws MyException 
	 */
	public static String app_get_order_info(String order_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs a login; user_id and the MD5 passwd come from AppContext and only order_id comes
		// from the caller.
		params.put("step", "app_get_order_info");
		params.put("user_id", AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		params.put("order_id", order_id);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_order_info.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	/**
	 * 卡券录入接口-------------app_user.php
	 * param -step  	cardCoupon 
				user_id
				card_sn
	 * @param card_sn
	 * @return
	 * @throws MyException
	 */
	public static String cardCoupon(String card_sn) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step","cardCoupon");
		// The card number goes as given under card_sn together with the logged-in user id; no
		// password is sent.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("card_sn", card_sn);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_user.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	/**
	 * 扫描商品码-------------app_tracing_goods.php
	 * param -step  	scan_goods_code
				user_id
				sn
	 */
	public static String scanCart(String card_sn) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step","scan_goods_code");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		// The argument named card_sn is sent under the key sn to the tracing endpoint.
		params.put("sn", card_sn);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_tracing_goods.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	/**
	 * 充值卡充值录入接口-----------------app_user.php
			param  -  step 		add_recharge
			user_id		password		recharge_sn
	 * @return
	 * @throws MyException 
	 */
	public static String add_recharge(String recharge_sn,String password) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step","add_recharge");
		// The password argument goes as typed under password; the MD5 login password is not added.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("recharge_sn", recharge_sn);
		params.put("password",password);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_user.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	/**
	 * 更新购物车
	 * 		Param：step=app_update_cart_goods
		goods_id
		goods_number
		cart_id
		user_id
	 * @param goods_id
	 * @param goods_number
	 * @param cart_id
	 * @param user_id
	 * @throws MyException 
	 */
	public static String updateCart(String goods_id,String goods_number,String cart_id,String user_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// All four values come from the caller, user_id included, unlike most methods here.
		params.put("step","app_update_cart_goods");
		params.put("goods_id",goods_id);
		params.put("goods_number", goods_number);
		params.put("cart_id",cart_id);
		params.put("user_id",user_id);

		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart_checkout.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	/**
	 * 确认订单,更新订单 
	 * 		    Param：  user_id
	 *           passwd
	 *           address_id
	 *           pay_id
	 * @param address_id
	 * @param pay_id
	 * @param bonus
	 * @param surplus
	 * @param integral
	 * @param code_id
	 * @return
	 */
	public static String ensureBill(int address_id,int pay_id,int bonus,float surplus,int integral,int code_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		
		// No step field is sent. bonus goes under bonus_id, and surplus goes as float text via
		// String.valueOf, so 2.5f becomes "2.5".
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		params.put("address_id", address_id);
		params.put("pay_id",pay_id);
		params.put("bonus_id", bonus);
		params.put("surplus",surplus);
		params.put("integral",integral);
		params.put("code_id", code_id);

		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	/**
	 * app_cart
	 * 添加修改地址
	 * Param：step           save_address
            user_id
            passwd
            address
            consignee     country        province        city
            district           email          zipcode          tel
            mobile
            address_id

	 * @return
	 * @throws MyException 
	 */
	public static String addressRequest(int type,String address_id,String consignee,String country,String province,String city,String district,String email,String zipcode,String tel,String mobile,String address) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Credentials come from AppContext and every address field goes as given; a null field is
		// sent as the text null.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());

		params.put("step","save_address");
		// type is an int sent as decimal text next to address_id, so one call shape covers both
		// adding and editing.
		params.put("type", type);
		params.put("address_id", address_id);
		params.put("consignee", consignee);
		params.put("country",country);
		params.put("province",province);
		params.put("city", city);
		params.put("district",district);
		params.put("email",email);
		params.put("zipcode",zipcode);
		params.put("tel",tel);
		params.put("mobile", mobile);
		params.put("address",address);

		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	/**
	 * app_cart
	 * 1  get_address_list   获取地址列表
		2  get_surplus_list   获取支付方式列表
		3  get_bonus_list  获取可用优惠券
		4  get_integral      获取可用积分
		params  *  user_id ， passwd， step
	 * @return
	 * @throws MyException
	 */
	public static String ensureBillStep(String step) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Only credentials and the step are sent; the step alone picks which list comes back.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		params.put("step",step);

		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	/**
	 * app_cart
	 * 几个选项
	 * params
	 * user_id  passwd step
	 * edit_address_id   地址
	edit_pay_id        支付方式
	edit_bonus_id     优惠券
	edit_integral      积分
	 * @param step
	 * @param paramsName
	 * @param context
	 * @return
	 * @throws MyException
	 */
	public static String ensureBillStep(String step,String paramsName,String context) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		params.put("step",step);
		// The caller names the extra field: ensureBillStep("s", "edit_pay_id", "3") sends
		// edit_pay_id=3. It is put last, so a paramsName of user_id, passwd or step replaces that
		// earlier value.
		params.put(paramsName, context);

		String result = null;
		try {
			result = _POST(AppContext.getInstance(), "http://www.shop.example/app_http/app_cart.php", params, null);
			} catch (Exception e) {
			throw MyException.network(e);
			}
		return result;
	}
	
	/**
	 * reset_password    parm:step old_password  new_password new_password_confrim
	 * @param old_password 旧密码
	 * @param new_password 新密码
	 * @param new_password_confeim 确认新密码
	 * @return
	 * @throws MyException
	 */
	public static String reset_password(String old_password,String new_password, String new_password_confeim) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "reset_password");
		// No MD5 passwd is added. Old and new passwords go as typed, and the confirmation goes
		// under the key new_password_confrim as spelled.
		params.put("user_id", AppContext.getInstance().getLoginUser().getUser_id());
		params.put("old_password", old_password);
		params.put("new_password", new_password);
		params.put("new_password_confrim", new_password_confeim);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 收藏列表---app_user.php
	 * step app_collection_list  user_id  page
	 * @param page
	 * @return
	 * @throws MyException
	 */
	public static String app_collection_list(int page) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// page is an int and is sent as decimal text.
		params.put("step", "app_collection_list");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("page", page);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 *  取消 确认 --app_order_info.php
		param：step       app_cancel_order
			user_id     passwd
			Order_id      operator
	 * @param 
	 * @return
	 * @throws MyException
	 */
	public static String app_cancel_order(String order_id,int operator) throws MyException{
		// operator is an int sent as decimal text; order_id is sent as given.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "app_cancel_order");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd", AppContext.getInstance().getMD5Password());
		params.put("order_id", order_id);
		params.put("operator", operator);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_order_info.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * parm:step user_account_list user_id passwd page  表示第几页
	 * 获取我的钱包数据
	 * @param page
	 * @return
	 * @throws MyException
	 */
	public static String user_account_list(int page) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Page-numbered wallet query with credentials from AppContext.
		params.put("step", "user_account_list");
		params.put("page", page);
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * app_user.php
	 * 个人中心
	 * @throws MyException 
	 */
	public static String profile() throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends only the step and the login credentials.
		params.put("step", "profile");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * *编辑个人资料------app_user.php
	parm:step update_user_info  user_id pass_wd email real_name sex weixin home_phone mobile_phone auth_mobile address zipcode birthday
	 * @throws MyException
	 */
	public static String update_user_info(String email,String real_name,int sex,String weixin,
			String home_phone, String mobile_phone, String auth_mobile, String address,
			String zipcode,String birthday) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// The MD5 password goes under pass_wd. sex is an int sent as decimal text, and the other
		// fields go as given.
		params.put("step", "update_user_info");
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("pass_wd", AppContext.getInstance().getMD5Password());
		params.put("email", email);
		params.put("real_name", real_name);
		params.put("sex", sex);
		params.put("weixin", weixin);
		params.put("home_phone", home_phone);
		params.put("mobile_phone", mobile_phone);
		params.put("auth_mobile", auth_mobile);
		params.put("address", address);
		params.put("zipcode", zipcode);
		params.put("birthday", birthday);
		
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * app_cart_checkout.php
	 * 删除购物车物
	 * @param goods_id
	 * @param cart_id
	 * @throws MyException
	 */
	public static String deleteCartProduct(String goods_id,String cart_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id comes from AppContext, while goods_id and cart_id come from the caller.
		params.put("step", "app_delete_cart_goods");
		params.put("user_id", AppContext.getInstance().getLoginUser().getUser_id());
		params.put("goods_id", goods_id);
		params.put("cart_id", cart_id);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cart_checkout.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 产品溯源-----app_tracing_goods.php
	 * step  tracy_by_code
	 * @throws MyException 
	 */
	public static String safeOrigin(String tracing_code) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs no login; only the tracing code is sent.
		params.put("step", "tracy_by_code");
		params.put("tracing_code", tracing_code);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_tracing_goods.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取团购团购专区与安溪名优专区列表接口-------app_group_buy.php
	 * step   get_group_list  或者  get_xiangqian_list
	 * @param step
	 * @throws MyException
	 */
	public static String getCctProductList(String step) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// The caller supplies the step, so one method serves both list steps named above.
		params.put("step", step);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_group_buy.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 一. 获取团购投票表主题------app_group_buy.php
	 * step   app_get_vote_info
	 * @throws MyException
	 */
	public static String getCctVoteList () throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs no login and no arguments; only the fixed step is sent.
		params.put("step", "app_get_vote_info");
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_group_buy.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * app_group_buy.php
	 * 二. 提交投票信息
	 * @param vote_id   //投票id 从第一个接口获取到
	 * @param option_id  一个或多个选项id，id以逗号分隔（例如1,3,4）
	 * @throws MyException
	 */
	public static String postVote (String vote_id, String option_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", "app_submit_group_by_vote");
		params.put("user_id", AppContext.getInstance().getLoginUser().getUser_id());
		params.put("vote_id", vote_id);
		// option_id goes through unchanged, so the caller builds the comma-separated list itself.
		params.put("option_id", option_id);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_group_buy.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取推荐列表-----android/app_promote.php
	 * @param step
	 * @throws MyException
	 */
	public static String getTTTJList(String step) throws MyException{
		// The caller supplies the step. The endpoint sits under the android path prefix, unlike
		// every other call here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", step);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/android/app_promote.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 二．获取市场中心两列标题---app_category_main.php
	 * 无Param
	 * @throws MyException
	 */
	public static String getMarketCenterDatas() throws MyException{
		String result = null;
		try {
			// Both maps are null, so an empty multipart body is posted.
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_category_main.php", null, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 一．获取市场中心二级列表---app_category_main.php
	 * Step  child_list
	 * cat_id
	 * @param cat_id
	 * @return
	 * @throws MyException
	 */
	public static String getMarketCenterDatasSecond(String cat_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the fixed step child_list with the caller's cat_id.
		params.put("step", "child_list");
		params.put("cat_id",cat_id);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_category_main.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取厨房列表
	 * app_cook.php
	 * step为  app_get_cook_category   获取一级列表
	 * @throws MyException
	 */
	public static String app_get_cook_category() throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Fixed step only; no login fields.
		params.put("step", "app_get_cook_category");
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cook.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取健康列表
	 * app_cook.php
	 * step为  app_get_health_category  获取一级列表
	 * @throws MyException
	 */
	public static String app_get_health_category() throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Same endpoint as app_get_cook_category with a different fixed step.
		params.put("step", "app_get_health_category");
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cook.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 
	从二级分类获取文章列表----app_cook.php
	Param :  step  app_get_new_cook_list  cook_cat_id  二级分类id, title  搜索标题，page 当前页
	 * @throws MyException
	 */
	public static String app_get_cook_list(String cook_cat_id,String title,int page) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// page goes as decimal text, and a null title is sent as the text null.
		params.put("step","app_get_new_cook_list");
		params.put("cook_cat_id", cook_cat_id);
		params.put("title",title);
		params.put("page",page);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cook.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取分类列表-----app_cook.php
	 */
	public static String app_get_cook_category_list()throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Fixed step only; the reply lists categories for app_get_cook_list to query by id.
		params.put("step","app_get_new_cook_category");
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cook.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取头像列表
	 * @return
	 */
	public static String app_get_setting_photo_list() throws MyException{
		// Here the AppContext lookups run inside the try block, so a missing login surfaces as
		// MyException.network like a network failure. The MD5 password goes under password.
		String result = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("step","edit_user_picture");
			params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
			params.put("password",AppContext.getInstance().getMD5Password());
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 设置头像
	 * @param type //类型  1系统头像    0云端上传和修改姓名昵称
	 * @param value //type为1时value为头像索引值
	 * @return
	 * @throws MyException
	 */
	public static String app_set_setting_photo(String type,String value) throws MyException{
		String result = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// type and value go as given. Login lookups sit inside the try block here too, so
			// their failures are wrapped.
			params.put("step","haddle_user_picture");
			params.put("type",type);
			params.put("value",value);
			params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
			params.put("password",AppContext.getInstance().getMD5Password());
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 上传用户头像到云端---app_user.php
	 * @param fileString
	 */
	public static String app_upload_user_picture(String fileString) throws MyException{
		String result = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("step","haddle_upload_user_picture");
			params.put("user_id", AppContext.getInstance().getLoginUser().getUser_id());
			// pic_type and type are fixed at jpg and 1 whatever the file holds. The file is sent
			// as the img_url part, and the path is printed before the request.
			params.put("pic_type", "jpg");
			params.put("type", "1");
			Map<String,File> paramsF=new HashMap<String,File>();
			System.out.println("fileString:"+fileString);
			File file=new File(fileString);
			paramsF.put("img_url",file);
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, paramsF);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取用户评论列表---app_goods_comment.php
	 * @return
	 */
	public static String app_get_comment_list()  throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the step and the logged-in user id are sent.
		params.put("step", "get_user_comment");
		params.put("user_id", AppContext.getInstance().getLoginUser().getUser_id());
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_goods_comment.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取用户晒单列表接口
		Param:step  get_user_bask_list
		user_id
	 * @throws MyException
	 */
	public static String app_get_user_bask_list()  throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the step and the logged-in user id are sent.
		params.put("step", "get_user_bask_list");
		params.put("user_id", AppContext.getInstance().getLoginUser().getUser_id());
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取健康文章列表
	 * app_cook.php
	 * step为  app_get_health_list  获取某个分类下列表
	 * @param cat_name  分类名
	 * @throws MyException
	 */
	public static String app_get_health_list(String cat_name,String title,int page) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// The category is chosen by name rather than by id, unlike app_get_cook_list. page goes as
		// decimal text.
		params.put("step", "app_get_health_list");
		params.put("cat_name", cat_name);
		params.put("title",title);
		params.put("page",page);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cook.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取美食文章
	 * app_cook.php
	 * @param article_id  文章ID
	 * @throws MyException
	 */
	public static String app_get_cook_info(int article_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// article_id is an int and goes as decimal text.
		params.put("step", "app_get_cook_info");
		params.put("article_id",article_id);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cook.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取健康文章
	 * app_cook.php
	 * @param article_id  文章ID
	 * @throws MyException
	 */
	public static String app_get_health_info(int article_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Same as app_get_cook_info apart from the step.
		params.put("step", "app_get_health_info");
		params.put("article_id",article_id);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cook.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 获取产品评论信息
	 * app_goods_comment.php
	 * @return
	 * @throws MyException
	 */
	public static String app_goods_comment(String goods_id,int page) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs no login; page goes as decimal text.
		params.put("step", "app_goods_comment");
		params.put("goods_id",goods_id);
		params.put("page",page);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_goods_comment.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 批量删除购物车产品
	 * app_cart_checkout.php
	 * @return
	 * @throws MyException
	 */
	public static String deleteMoreProduct(String goodsJson)throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// No user id is sent; the caller's JSON string goes unchanged under goods.
		params.put("step", "app_delete_patch_cart_goods");
		params.put("goods",goodsJson);
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cart_checkout.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 计算邮费
	 * app_cart_checkout.php
	 * @return
	 * @throws MyException
	 */
	public static String calculateTransExpanse(String district_id)throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// The fee query needs the logged-in user id next to the district id.
		params.put("step", "app_get_shipping_fee");
		params.put("district_id",district_id);
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cart_checkout.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 再次购买
	 * app_add_cart.php
	 * @return
	 * @throws MyException
	 */
	public static String app_re_purchase(String order_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Same endpoint as getAddToCart; the order id selects the goods to add back.
		params.put("step", "app_re_purchase");
		params.put("order_id",order_id);
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_add_cart.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}

	/**
	 * 购物车结算
	 * app_cart_checkout.php
	 * @param district_id
	 * @throws MyException
	 */
	public static String app_cart_checkout(String district_id) throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Same fields as calculateTransExpanse apart from the step.
		params.put("step", "app_cart_checkout");
		params.put("district_id",district_id);
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_cart_checkout.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 签到
	 * app_user_sign.php
	 * @throws MyException
	 */
	public static String getSignBuilder() throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses step user_sigin, spelled so, with the logged-in user id.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("step","user_sigin");
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user_sign.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 请求签到
	 * app_user_sign.php
	 * @throws MyException
	 */
	public static String requestSign() throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Same endpoint as getSignBuilder with step signed.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("step","signed");
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_user_sign.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}

	/**
	 * 摇一摇
	 * params*user_id  password
	 * @return
	 * @throws MyException
	 */
	public static String shakeRequest() throws MyException{
	Map<String, Object> params = new HashMap<String, Object>();
	// No step field; only user_id and the MD5 password under password are sent.
	params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
	params.put("password",AppContext.getInstance().getMD5Password());
	String result = null;
	try {
		result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_shake.php", params, null);
	} catch (Exception e) {
		throw MyException.network(e);
	}
	return result;
}
	/**
	 * 检查版本
	 * @throws MyException
	 */
	public static String checkVersion() throws MyException{
		String result = null;
		try {
			// Both maps are null, so an empty multipart body is posted.
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_version.php", null, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 加载转动抽奖图片
	 * @throws MyException
	 */
	public static String getLotteryImage()throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends step load_turntable_image with the MD5 password under passwd.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("passwd",AppContext.getInstance().getMD5Password());
		params.put("step","load_turntable_image");
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_turntable.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	/**
	 * 抽奖
	 * @throws MyException
	 */
	public static String getLottery() throws MyException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Same endpoint as getLotteryImage, but with no step field and the MD5 password under
		// password instead of passwd.
		params.put("user_id",AppContext.getInstance().getLoginUser().getUser_id());
		params.put("password",AppContext.getInstance().getMD5Password());
		String result = null;
		try {
			result = _POST(AppContext.getInstance(),"http://www.shop.example/app_http/app_turntable.php", params, null);
		} catch (Exception e) {
			throw MyException.network(e);
		}
		return result;
	}
	
}
