/*
 * Holds app-wide constants: local storage paths, config keys, server URLs built from a host plus
 * endpoint script names, numeric status and message codes, and a fixed district table.
 * getRegionList and getCityMap build new collections on every call, so callers may change the
 * result without affecting later calls. A few fields are static but not final and can be
 * reassigned at runtime, which changes the value for every later reader.
 */
package com.priroren;

import com.priroren.bean.Region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 类说明：
 * 常量类
 */
public class AppConstants {

    /**
     * Non-final path fragment with leading and trailing slashes, so a base directory can be
     * prefixed and a file name appended.
     */
    public static String WY_UPDATE_APK_PATH = "/PriroRen/Update/";
    public static String WY_LOG_PATH = "/WY/Log/";
    public static String WY_PORTRAIT_DIR = "/PriroRen/photos/";

    /**
     * Key under which AppContext.getAppId persists the generated install UUID.
     */
    public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
    /**
     * Property key written by AppContext.setLogIn.
     */
    public static final String LOGIN_STATUS = "login_status";
    public static final String ISABNORMALEXIT = "is_Abnormal_Exit";

    public static final String HTTP = "http://";
    public static final String HOST = "www.shop.example";
    public static final String HOSTTEST = "test.shop.example:8080";
    /**
     * Leading and trailing slashes let an endpoint name be appended directly after the host.
     */
    public static final String REQUEST_PATH = "/app_http/";

    public static final String SHAKE_SUMMARY_URL = "http://" + HOST + "/shake_desc.html";
    public static final String TRUNTABLE_DESC = "http://"+HOST+"/turntable_desc.html";

    public static final String URL_SPLITTER = "/";
    public static final String URL_API_HOST = HTTP + HOST + REQUEST_PATH;
    /**
     * Same layout as URL_API_HOST, but on the host with an explicit port 8080.
     */
    public static final String URL_API_HOSTTEST = HTTP + HOSTTEST + REQUEST_PATH;


    public static final String FIRST_PAGE_URL = "app_index.php";

    public static final String COMMENT_NUM = "comment_num";
    public static final String SALE_NUM ="sale_num";
    public static final String SHOP_PRICE = "shop_price";
    public static final String SHOP_FEE = "shipping_fee";
    /**
     * Not final, unlike its neighbours, so it can be reassigned; its value matches the "productId"
     * extra that AbViewPagerAdapter puts in intents.
     */
    public static String PRODUCT_ID = "productId";
    public static final String REGISTER_AND_LOGIN = "app_user.php";
    public static final String USER_SIGN= "app_user_sign.php";
    public static final String CATEGORY_MAIN = "app_category_main.php";
    public static final String GET_PRODUCTLIST = "app_category.php";
    public static final String PRODUCT_DETAIL = "app_goods.php";
    public static final String CAI_CAI_TUAN = "app_group_buy.php";
    public static final String TIAN_TIAN = "app_promote.php";
    public static final String PAVILION = "app_pavilion.php";
    public static final String RRGANIC = "app_organic.php";
    public static final String LOTTERY = "app_turntable.php";
    public static final String SHAKE = "app_shake.php";

    public static final String GET_CART = "app_cart_get_goods.php";
    /**
     * UPDATE_CART and COMMIT_BILL name the same script.
     */
    public static final String UPDATE_CART = "app_cart_checkout.php";
    public static final String COMMIT_BILL = "app_cart_checkout.php";
    public static final String ENSURE_BILL = "app_order_confrim.php";
    public static final String ENSURE_BILL_NEW = "app_cart.php";
    public static final String APP_COOK = "app_cook.php";
    public static final String ADDRESS_REQUEST = "app_region.php";

    public static final String APP_GET_ORDER_INFO = "app_order_info.php";
    /**
     * Same script as APP_GET_ORDER_INFO.
     */
    public static final String APP_GET_USER_ORDERS = "app_order_info.php";
    public static final String APP_BASK_ORDER = "app_bask_order.php";
    public static final String APP_GOODS_COMMENT = "app_goods_comment.php";

    public static final String NOTICE = "app_notice.php";
    public static final String SHOP_HELP = "app_shop_help.php";

    /**
     * Same script as ADD_TO_CART_SCAN.
     */
    public static final String SAFE_ORIGIN = "app_tracing_goods.php";

    public static final String SEARCH = "app_search.php";

    /**
     * Payment codes are kept as strings rather than ints; the values skip "2".
     */
    public static final String ARRIVED_CASH_PAY = "1";
    public static final String ARRIVED_CARD_PAY = "3";


    /**
     * Result codes for separate operations sit in separate ranges, 1000 to 1003 and 2000, so one
     * switch can tell them apart.
     */
    public static final int DEFAULT_OK = 0;
    public static final int DETAIL_OK = 1000;
    public static final int ADD_TOCART_OK = 1001;
    public static final int FAILED = 1002;
    public static final int DELETE_ONE_PRODUCT_OK = 1003;
    public static final int REQUEST_UPDATE_CART_OK = 2000;
    //二维码常量
    public static final int ZXING_RESULT = 1;
    public static final int REQUEST_ZXING = 2;
    public static final String CHECK_VERSION = "app_version.php";

    public static final String ADD_TO_CART = "app_add_cart.php";
    //溯源添加购物车
    public static final String ADD_TO_CART_SCAN = "app_tracing_goods.php";

    /**
     * Quantity kept as a string, "1".
     */
    public static final String GOODS_NUM = "1";

    //排序
    public static final String ASC = "ASC";
    public static final String DESC = "DESC";


    /**
     * Cookbook categories use 1 to 4 and health categories use 7 to 10, so the two groups never
     * share a value; all eight are non-final.
     */
    public static int COOKBOOK_CATEGORY_CS = 1;
    public static int COOKBOOK_CATEGORY_CX = 2;
    public static int COOKBOOK_CATEGORY_KW = 3;
    public static int COOKBOOK_CATEGORY_PRFS = 4;

    public static int HEALTH_CATEGORY_SJBJ = 7;
    public static int HEALTH_CATEGORY_RCBJ = 8;
    public static int HEALTH_CATEGORY_JBTY = 9;
    public static int HEALTH_CATEGORY_RQYS = 10;

    /**
     * Item count per page for paged list requests.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Same string that AppContext.saveFirstPage uses as its cache key.
     */
    public static final String FIRSTPAGE_BUILDER = "builder";

    public static final int RETURNCODE_0 = 0;
    public static final int RETURNCODE_1 = 1;
    public static final int RETURNCODE_2= 2;
    public static final int RETURNCODE_3 = 3;

    //订单状态
    public static final int ORDER_STATUS_0 = 0;
    public static final int ORDER_STATUS_1 = 1;
    public static final int ORDER_STATUS_2 = 2;
    public static final int ORDER_STATUS_3 = 3;
    //付款状态
    public static final int PAY_STATUS_0 = 0;
    public static final int PAY_STATUS_1 = 1;
    public static final int PAY_STATUS_2 = 2;

    //订单类型
    public static final int ORDER_TYPE_ALL = 0;
    public static final int ORDER_TYPE_NOT_CONFIRM = 1;
    public static final int ORDER_TYPE_CONFIRMED = 2;
    /**
     * Values run 0, 1, 2, 4; no order type uses 3.
     */
    public static final int ORDER_TYPE_INVALID = 4;

    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;
    public static final int SEX_UNKNOW = 0;

    public static final int RESPONSE_OK  = 0x0;

    public static final int ROTATE_STOPED  = 0xb;

    /**
     * Pairs each shipping status code, 0 to 3, with the display label shown to users.
     */
    public enum ShippingStatus {

        weifahuo(0,"未发货"), yifahuo(1,"已发货"),yishouhuo(2,"已收货"),beihuozhong(3,"备货中");

        private final int code;

        private final String name;

        /**
         * Enum constructors are implicitly private, so the modifier adds nothing.
         */
        private ShippingStatus(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

    }


    /**
     * 获取城市、地区列表
     */
    public static final List<Region> getRegionList(){
        // Each district appears once or twice, with one Region per ring area; for example Baoshan
        // has one entry for outside the outer ring and one for inside it.
        List<Region> rList = new ArrayList<Region>();
        Region r = null;
        //宝山区
        r = new Region(3545,"宝山区","外环外");
        rList.add(r);
        r = new Region(3546,"宝山区","外环内");
        rList.add(r);
        //长宁区
        r = new Region(3534,"长宁区","外环外");
        rList.add(r);
        r = new Region(3535,"长宁区","外环内");
        rList.add(r);
        //奉贤区
        r = new Region(3555,"奉贤区","外环外");
        rList.add(r);
        //虹口区
        r = new Region(3533,"虹口区","外环内");
        rList.add(r);
        //黄浦区
        r = new Region(3539,"黄浦区","外环内");
        rList.add(r);
        //嘉定区
        r = new Region(3551,"嘉定区","外环外");
        rList.add(r);
        //金山区
        r = new Region(3553,"金山区","外环外");
        rList.add(r);
        //静安区
        r = new Region(3536,"静安区","外环内");
        rList.add(r);
        //卢湾区
        r = new Region(3547,"卢湾区","外环内");
        rList.add(r);
        //闵行区
        r = new Region(3548,"闵行区","外环外");
        rList.add(r);
        r = new Region(3549,"闵行区","外环内");
        rList.add(r);
        //南汇区
        r = new Region(3554,"南汇区","外环外");
        rList.add(r);
        //浦东新区
        r = new Region(3540,"浦东新区","外环外");
        rList.add(r);
        r = new Region(3541,"浦东新区","外环内");
        rList.add(r);
        //普陀区
        r = new Region(3542,"普陀区","外环外");
        rList.add(r);
        r = new Region(3543,"普陀区","外环内");
        rList.add(r);
        //青浦区
        r = new Region(3556,"青浦区","外环外");
        rList.add(r);
        //松江区
        r = new Region(3552,"松江区","外环外");
        rList.add(r);
        //徐汇区
        r = new Region(3538,"徐汇区","外环内");
        rList.add(r);
        //杨浦区
        r = new Region(3550,"杨浦区","外环内");
        rList.add(r);
        //闸北区
        r = new Region(3544,"闸北区","外环内");
        rList.add(r);
        // Returns a new list on every call, in the fixed order written above.
        return rList;
    }

    /**
     * 获取地区名称与ID的对应表
     */
    public static final HashMap<String, Integer> getCityMap(){
        // The IDs here form a separate set from getRegionList: Baoshan is 3417 here but 3545 and
        // 3546 there, so the two must not be mixed.
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        // Keys are the exact Chinese district names; an unknown name yields null, which throws a
        // NullPointerException if it is unboxed into an int.
        hashMap.put("虹口区", 3420);
        hashMap.put("长宁区", 3409);
        hashMap.put("静安区", 3410);
        hashMap.put("徐汇区", 3413);
        hashMap.put("黄浦区", 3412);
        hashMap.put("浦东新区", 3415);
        hashMap.put("普陀区", 3411);
        hashMap.put("闸北区", 3414);
        hashMap.put("宝山区", 3417);
        hashMap.put("卢湾区", 3416);
        hashMap.put("闵行区", 3419);
        hashMap.put("杨浦区", 3418);
        hashMap.put("嘉定区", 3445);
        hashMap.put("松江区", 3459);
        hashMap.put("金山区", 3455);
        hashMap.put("南汇区", 3460);
        hashMap.put("奉贤区", 3457);
        hashMap.put("青浦区", 3458);
        return hashMap;
    }

}
