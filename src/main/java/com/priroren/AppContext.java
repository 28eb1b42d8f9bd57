/*
 * Application subclass that holds process-wide state and routes storage to three back ends.
 * Serialized objects such as the logged-in user go to private files, key/value settings go to
 * AppConfig, and cart count and home page data stay in an in-memory map. onCreate must run before
 * the static accessors, the image cache or the in-memory cache are used. It also sets up crash
 * handling and the JPushInterface push SDK.
 */
package com.priroren;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.priroren.bean.FirstPageBuilder;
import com.priroren.bean.User;
import com.priroren.exception.AppError;
import com.priroren.utils.lang.MD5Util;
import com.priroren.utils.lang.StringUtils;
import com.priroren.widget.RemoteImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * 全局应用上下文
 */
public class AppContext extends Application {

    protected final String LOG_TAG = this.getClass().getSimpleName();
    /**
     * Kept only in memory and created in onCreate, so its contents are lost when the process ends.
     */
    private Map<String, Object> cache;

    private RemoteImageView.ImageCache mImageCache;

    /**
     * Both statics stay null until onCreate runs.
     */
    protected static Context appContext;

    private static AppContext instance;

    public RemoteImageView.ImageCache getImageCache() {
        return mImageCache;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    //最大可用内存，以KB为单位
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    //取1/8最为缓存大小
    final int cacheSize = maxMemory / 8;

    @Override
    public void onCreate() {
        // Set before anything else in onCreate, so code reached from onCreate can already call
        // getInstance.
        instance = this;
        super.onCreate();

        appContext = getApplicationContext();

        cache = new HashMap<String, Object>();

        mImageCache = new RemoteImageView.ImageCache(cacheSize);
        System.out.println("cacheSize=>"+cacheSize);
        AppError.getAppError().initUncaught();
        /******初始化极光推送******/
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }

    /**
     * Creates a random UUID on first use and stores it under CONF_APP_UNIQUEID; later calls return
     * the stored value, so the ID stays the same until the config is cleared.
     */
    public String getAppId() {
        String uniqueID = getProperty(AppConstants.CONF_APP_UNIQUEID);
        if (StringUtils.isEmpty(uniqueID)) {
            uniqueID = UUID.randomUUID().toString();
            setProperty(AppConstants.CONF_APP_UNIQUEID, uniqueID);
        }
        return uniqueID;
    }

    public boolean isReadDataCache(String cachefile) {
        // Reads and deserializes the whole object just to test that it can be loaded; a missing or
        // unreadable file gives false.
        return readObject(cachefile) != null;
    }

    /* 保存对象 */
    public boolean saveObject(Serializable ser, String file) {
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file of the same name.
            fos = openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // If opening the file failed, oos or fos is still null; the NullPointerException from
            // close is swallowed, so the method simply returns false.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /* 读取对象 */
    public Serializable readObject(String file) {
        // Checks that the file exists first, so a missing cache returns null without opening a
        // stream.
        if (!isExistDataCache(file))
            return null;
        Serializable serializable = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            serializable = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data = getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return serializable;
    }

    /**
     * 判断缓存是否存在
     *
     * @param cachefile
     * @return
     */
    private boolean isExistDataCache(String cachefile) {
        // Uses the same private files directory that openFileOutput writes to.
        boolean exist = false;
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        return exist;
    }


    /**
     * 判断是否存在配置信息
     *
     * @param key
     */
    public boolean containsProperty(String key) {
        Properties props = getProperties();
        return props.containsKey(key);
    }

    /**
     * 设置配置信息
     *
     * @param ps
     */
    public void setProperties(Properties ps) {
        AppConfig.getAppConfig(this).set(ps);
    }

    /**
     * 获取配置配置信息
     *
     * @return
     */
    public Properties getProperties() {
        return AppConfig.getAppConfig(this).get();
    }

    /**
     * 设置配置信息
     *
     * @param key
     * @param value
     */
    public void setProperty(String key, String value) {
        AppConfig.getAppConfig(this).set(key, value);
    }

    /**
     * 获取配置配置信息
     *
     * @param key
     * @return
     */
    public String getProperty(String key) {
        return AppConfig.getAppConfig(this).get(key);
    }

    /**
     * 获取配置配置信息
     *
     * @param key
     * @return
     */
    public int getIntProperty(String key) {
        String value = getProperty(key);
        int i = 0;
        try {
            // A missing key gives null, and parseInt throws on null and on text such as "abc";
            // both cases return 0.
            i = Integer.parseInt(value);
        } catch (Exception e) {
        }

        return i;
    }

    /**
     * 移除配置配置信息
     *
     * @param key
     */
    public void removeProperty(String... key) {
        // Accepts any number of keys and passes them to AppConfig in one call.
        AppConfig.getAppConfig(this).remove(key);
    }

    /**
     * 设置登陆状态
     *
     * @param value
     */
    public void setLogIn(String value) {
        // isLogIn does not read this property.
        setProperty(AppConstants.LOGIN_STATUS, value);
    }

    public boolean isLogIn() {
        // Login state depends only on whether a User can be deserialized from the "user" file,
        // which saveUser writes.
        return getLoginUser() == null ? false : true;
    }

    public void saveUser(User user) {
        // Writes through the singleton rather than this; after onCreate both are the same object.
        getInstance().saveObject(user, "user");
    }

    public User getLoginUser() {
        return (User) readObject("user");
    }

    public void saveCartGoodsNum(String num){
        // This count and the builder below live only in the in-memory cache, so both read back as
        // null after a restart.
        cache.put("cartGoodsNum", num);
    }

    public String getCartGoodsNum(){
        return (String) cache.get("cartGoodsNum");
    }

    public void saveFirstPage(FirstPageBuilder builder){
        cache.put("builder", builder);
    }

    public FirstPageBuilder getFirstPageBuilder(){
        return (FirstPageBuilder)cache.get("builder");
    }
    /**
     * 存入密码
     */
    public void savePassword(String pass){
        // Stores the value as given under "password"; storePassword uses the separate key
        // "userPass".
        AppConfig.getAppConfig(this).set("password", pass);
    }

    /**
     * 获取密码
     */
    public String getPassword(){
        return AppConfig.getAppConfig(this).get("password");
    }

    /**
     * MD5处理后存入密码
     */
    public void storePassword(String pass){
        // Only the MD5Util.MD5 result is stored, so getMD5Password returns that digest and never
        // the original text.
        String md5Password = MD5Util.MD5(pass);
        AppConfig.getAppConfig(this).set("userPass", md5Password);
    }

    /**
     * 获取MD5后密码
     */
    public String getMD5Password(){
        return AppConfig.getAppConfig(this).get("userPass");
    }



    /**
     * 判断当前应用程序处于前台还是后台
     *
     * @return false 前台
     * @return true 后台
     */

    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top task; if its top activity belongs to another package the result is
        // true, and an empty task list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


}
