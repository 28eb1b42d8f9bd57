/*
 * A search screen that has a text box, a list that shows either the user's past search terms or
 * server-supplied hot keywords, and the shared footer navigation. Past terms are stored in the
 * private "AppData" SharedPreferences under "SearchWord" as one string, with each term ending in
 * ';'. The commit button appends the term there and opens SearchResultActivity, and setListData
 * splits the string back into rows. The hot tab calls loadInfo, which fetches keywords on a worker
 * thread; handler then stores them in hotWordList and calls setListData(TYPE_HOT).
 */
package com.priroren.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.SearchDefaultList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity {
    private Button btn_switch_hot;
    private Button btn_switch_log;
    private Button btn_clear;
    private Button btn_back;
    private Button btn_commit;
    private ImageButton btn_et_clear;
    private ListView listView;
    private EditText et_view;
    private ImageButton firstPageIB;
    private ImageButton msgIB;
    private ImageButton shopCartIB;
    private ImageButton userCenterIB;
    private ImageButton goodCategoryIB;
    private Map<Integer, Integer> lastBtnBG;

    /**
     * Holds the rows currently in the list. The item-click listener indexes into it by position,
     * so setListData replaces it together with the adapter.
     */
    private ArrayList<HashMap<String, String>> dataList;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by the commit and clear actions; each write is followed by commit() so that
     * setListData sees it at once.
     */
    private SharedPreferences.Editor editor;

    /**
     * These values choose the data source in setListData: the stored history or hotWordList.
     */
    private final int TYPE_LOG = 1;
    private final int TYPE_HOT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
        msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
        shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
        userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
        goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
        // Each return to this screen resets the tab to history and reloads it, so a term saved on
        // commit is listed after coming back from the results.
        btn_switch_log.setBackgroundResource(R.drawable.search_log_seleted);
        btn_switch_hot.setBackgroundResource(R.drawable.search_hot);
        setListData(TYPE_LOG);
    }

    private void initView() {
        lastBtnBG = new HashMap<Integer, Integer>();
        lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
        lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
        lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
        lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
        lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);


        firstPageIB = (ImageButton) findViewById(R.id.firstPage);
        msgIB = (ImageButton) findViewById(R.id.messagePage);
        shopCartIB = (ImageButton) findViewById(R.id.cartPage);
        userCenterIB = (ImageButton) findViewById(R.id.userCenterPage);
        goodCategoryIB = (ImageButton) findViewById(R.id.goodCategory);

        firstPageIB.setOnClickListener(new FooterOnClickListener());
        msgIB.setOnClickListener(new FooterOnClickListener());
        shopCartIB.setOnClickListener(new FooterOnClickListener());
        userCenterIB.setOnClickListener(new FooterOnClickListener());
        goodCategoryIB.setOnClickListener(new FooterOnClickListener());

        sharedPreferences = getSharedPreferences("AppData",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        btn_switch_log = (Button) findViewById(R.id.search_switch_log);
        btn_switch_hot = (Button) findViewById(R.id.search_switch_hot);
        btn_clear = (Button) findViewById(R.id.search_clear);
        btn_back = (Button) findViewById(R.id.search_back);
        btn_commit = (Button) findViewById(R.id.search_commit);
        btn_et_clear = (ImageButton) findViewById(R.id.search_et_clear);
        et_view = (EditText) findViewById(R.id.search_editview);
        listView = (ListView) findViewById(R.id.search_listview);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Tapping a row only copies its text into the search box; the user still has to
                // press commit.
                et_view.setText("" + dataList.get(arg2).get("name"));
            }
        });
        listView.setSelector(new ColorDrawable(android.R.color.transparent));
        btn_switch_log.setOnClickListener(new myOnClickListener());
        btn_switch_hot.setOnClickListener(new myOnClickListener());
        btn_clear.setOnClickListener(new myOnClickListener());
        btn_back.setOnClickListener(new myOnClickListener());
        btn_commit.setOnClickListener(new myOnClickListener());
        btn_et_clear.setOnClickListener(new myOnClickListener());
    }

    private class FooterOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Class<?> clazz = null;
            switch (id) {
                case R.id.firstPage:
                    v.setBackgroundResource(R.drawable.first_page_pressed);
                    clazz = MainActivity.class;
                    break;
                case R.id.messagePage:
                    if (AppContext.getInstance().getLoginUser() == null) {
                        AppUIHelper.ToastMessageMiddle(SearchActivity.this, "请先登录！");
                        clazz = LoginActivity.class;
                    } else {
                        clazz = MySignActivity.class;
                    }
                    break;
                case R.id.cartPage:
                    clazz = ShopCartActivity.class;
                    v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
                    break;
                case R.id.userCenterPage:
                    if (AppContext.getInstance().isLogIn()) {
                        clazz = UserCenterNewActivity.class;
                    } else {
                        clazz = LoginActivity.class;
                    }
                    v.setBackgroundResource(R.drawable.user_center_btn_pressed);
                    break;
                case R.id.goodCategory:
                    clazz = MarketCenterActivity.class;
                    v.setBackgroundResource(R.drawable.ategories_column_pressed);
                    break;
            }
            if (clazz != null) {
                Intent intent = new Intent(SearchActivity.this, clazz);
                startActivity(intent);
            }
        }
    }

    /**
     * Handles the top bar and tab buttons by view id; ids that are not listed do nothing.
     */
    private class myOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_et_clear:
                    et_view.setText("");
                    break;
                case R.id.search_commit:
                    // Blank input neither opens results nor changes the stored history.
                    if (StringUtils.isNotBlank(et_view.getText().toString())) {
                        Intent intent = new Intent(SearchActivity.this,
                                SearchResultActivity.class);
                        intent.putExtra("searchContent", et_view.getText().toString());
                        startActivity(intent);

                        // The term is appended with a ';' terminator, and duplicates are not
                        // removed. Example: "" then "tea" gives "tea;", and then "cup" gives
                        // "tea;cup;".
                        String history = sharedPreferences.getString("SearchWord", "")
                                + et_view.getText().toString() + ";";
                        // The updated history string is printed to standard output.
                        System.out.println(history);
                        editor.putString("SearchWord", history);
                        editor.commit();
                    }
                    break;
                case R.id.search_switch_log:
                    btn_switch_log.setBackgroundResource(R.drawable.search_log_seleted);
                    btn_switch_hot.setBackgroundResource(R.drawable.search_hot);
                    setListData(TYPE_LOG);
                    break;
                case R.id.search_switch_hot:
                    // The tab look changes at once, but the list changes only when loadInfo's
                    // result reaches handler.
                    btn_switch_log.setBackgroundResource(R.drawable.search_log);
                    btn_switch_hot.setBackgroundResource(R.drawable.search_hot_selected);
                    loadInfo();
                    break;
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_clear:
                    // An empty string makes the parse loop in setListData produce no rows, so the
                    // list is emptied.
                    editor.putString("SearchWord", "");
                    editor.commit();
                    setListData(TYPE_LOG);
                    break;

            }
        }

    }

    /**
     * Builds one single-key map per row, which SimpleAdapter binds to listview_item_search_item
     * through the key "name".
     */
    private void setListData(int type) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        if (type == TYPE_LOG) {
            String words = sharedPreferences.getString("SearchWord", "");
            // Takes the text before each ';' and keeps the rest. Example: "tea;cup;" gives "tea"
            // with "cup;" left, then "cup" with "" left, and the loop stops. This relies on each
            // stored term ending in ';', as the commit path writes them; a term that itself
            // contains ';' shows as several rows.
            while (!words.equals("")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", words.substring(0, words.indexOf(";")));
                list.add(map);
                words = words.substring((words.indexOf(";") + 1));
            }
        } else if (type == TYPE_HOT) {
            // Reached only from handler, after it has assigned hotWordList from a successful
            // fetch.
            for (int i = 0; i < hotWordList.getSearchDefaultList().size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", hotWordList.getSearchDefaultList().get(i).getKeywords());
                list.add(map);
            }

        }

        SimpleAdapter adapter = new SimpleAdapter(SearchActivity.this, list,
                R.layout.listview_item_search, new String[] { "name" },
                new int[] { R.id.listview_item_search_item });
        listView.setAdapter(adapter);

        dataList = list;
    }

    /**
     * Null until the first successful loadInfo result; it is fetched again on every hot-tab click.
     */
    SearchDefaultList hotWordList;

    private void loadInfo() {
        new Thread() {
            // Obtained when the thread object is built, on the calling thread. It is filled in run
            // and sent exactly once after the try/catch, whichever way the fetch ends.
            Message msg = handler.obtainMessage();

            public void run() {
                try {
                    // The network call and the JSON parsing both run off the main thread.
                    String result = AppClient.get_search_default();
                    SearchDefaultList list = JsonParser.getSearchDefaultList(result);
                    msg.what = 0;
                    msg.obj = list;
                } catch (MyException e) {
                    msg.what = AppConstants.FAILED;
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Bound to the main looper because the activity is built there. what 0 means success; every
     * other value is treated as a failure with a MyException in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                hotWordList = (SearchDefaultList) msg.obj;
                setListData(TYPE_HOT);
            } else {
                ((MyException) msg.obj).makeToast(SearchActivity.this);
            }
        }
    };
}
