/*
 * Shows the signed-in user's services as a paged, draggable grid of icons with a row of page dots,
 * plus the user's name, role and photo. On start it shows the service list saved in the local
 * database, then reloads it from the server and saves the server's list back over it.
 * fillAdapter() sets up the dots, the shared MyAdapter and the grid's page, click, long-click and
 * reorder listeners. A reorder is saved locally and the new token order is sent to the server.
 * Separate requests load the user profile and both message lists; the message results are
 * broadcast as badge show/dismiss events.
 */
package com.zendalor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.core.StringUtils;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.homework.HomeWorkActivity;
import com.zendalor.activity.practice.PracticeActvity;
import com.zendalor.activity.practice.SettingSubjectActivity;
import com.zendalor.entity.LoginEntity;
import com.zendalor.entity.MessageEntity;
import com.zendalor.entity.ServerEntity;
import com.zendalor.entity.UserServerEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.widget.DraggableGridViewPager;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainServiceActivity extends AbsSubActivity {

    /**
     * Replaced by each parsed getUserServer response; read only inside that response handler.
     */
    private UserServerEntity userServerEntity = new UserServerEntity();

    private TextView userName;
    private TextView userGroup;
    private ImageView userPhoto;
    private MyAdapter myAdapter;
    private FinalDb db;
    private DraggableGridViewPager gridViewPager;
    /**
     * Registered in onCreate for the refresh action and unregistered in onDestroy, so its lifetime
     * matches the activity.
     */
    private RefreshPageAdapter rpa = new RefreshPageAdapter();

    private BackgroundSettingReceiver bsr = new BackgroundSettingReceiver();

    /**
     * Set to the reordered list after each drag so the token list can be rebuilt from it.
     */
    private List<ServerEntity> store = new ArrayList<ServerEntity>();
    /**
     * Rebuilt from scratch on every rearrange, in grid order, then sent to sortUserServer.
     */
    private List<String> serverTokens = new ArrayList<String>();

    private LinearLayout indicator;// 线性布局中添加小圆点
    /**
     * Number of grid pages, computed in fillAdapter as the ceiling of item count over pageNum; the
     * long-click rule compares pageSelect against it.
     */
    private int screenNum;// 页数

    /**
     * Index of the page the grid shows, updated by the page-change listener; starts at 0, matching
     * the first dot drawn as selected.
     */
    private int pageSelect;// 页面选中
    /**
     * Items per page; the 9 is only the start value, because findView replaces it with rowCount *
     * 3 before any adapter is filled.
     */
    private int pageNum = 9;// 页面所承载的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate runs, so the superclass setup sees it as null.
        mScreenHotReceiver = null;
        super.onCreate(savedInstanceState);
        //初始化推送服务
        PushManager.getInstance().initialize(this.getApplicationContext());
        setContentView(R.layout.activity_main_service);
        // Must run before fillAdapter, because it sets pageNum and the indicator view that the
        // page count and dots depend on.
        findView();
        getUserDetail();

        // 获取数据库中的数据
        db = FinalDb.create(getApplicationContext());
        // A failure reading the cached rows is only printed; the grid then stays empty until the
        // server list arrives.
        try {
            List<ServerEntity> serverEntity = db.findAll(ServerEntity.class);
            for (int i = 0, count = serverEntity.size(); i < count; i++) {
                LogUtil.getLogger().d(serverEntity.get(i).getName());
            }
            fillAdapter(serverEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false means no progress dialog on this first load; the cached grid is already on screen
        // and will be replaced when the response arrives.
        getUserServer(false);
        getMessageList();
        getTempMessageList();
        BindClient();
        registerReceiver(rpa, new IntentFilter("com.refrsh.pageadapter"));
        registerReceiver(bsr, new IntentFilter("set_background"));

        //版本检测
        checkVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here to pair with the registrations in onCreate.
        unregisterReceiver(rpa);
        unregisterReceiver(bsr);
    }

    private void findView() {
        // Width and height are the raw display size in pixels; each grid cell is a square one
        // third of the width.
        final int width = getWindowManager().getDefaultDisplay().getWidth();
        final int height = getWindowManager().getDefaultDisplay().getHeight();
        final int cellSize = width / 3;
        // 可容纳的行数，每行三个
        final int rowCount = (height - ScreenUtil.dip2px(160)) / cellSize;

        // With the example above, 4 rows of 3 give 12 items per page.
        pageNum = rowCount * 3;

        userPhoto = (ImageView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        userGroup = (TextView) findViewById(R.id.user_job);
        gridViewPager = (DraggableGridViewPager) findViewById(R.id.gridview_pager);
        gridViewPager.setRowCount(rowCount);
        indicator = (LinearLayout) findViewById(R.id.indicator);
    }

    /**
     * Reads the values getUserDetail has just stored in preferences, so it must be called only
     * after those writes.
     */
    private void fillView() {
        userName.setText(getCoreApplication().getPreferenceConfig().getString("name", ""));
        String identity = getCoreApplication().getPreferenceConfig().getString("identity", "");
        // Identity codes 1 to 5 map to fixed role labels; any other value leaves the label text
        // unchanged.
        if (identity.equals("1")) {
            userGroup.setText("单位用户");
        } else if (identity.equals("2")) {
            userGroup.setText("教职工");
        } else if (identity.equals("3")) {
            userGroup.setText("教师");
        } else if (identity.equals("4")) {
            userGroup.setText("学生");
        } else if (identity.equals("5")) {
            userGroup.setText("家长");
        }
        // The photo URL carries the stored userId; an empty userId still builds a URL, and the
        // loader shows the default contact image in the meantime.
        String url = "http://user.campus-portal.example/ajax/profileImg?type=1&userId=" + getCoreApplication().getPreferenceConfig().getString("userId", "");
        LogUtil.getLogger().d(url);
        mImageLoader.displayImage(url, userPhoto, R.drawable.contact_default_img, Options.circularOptions);    }

    /**
     * 填充GridView Adapter
     */
    private void fillAdapter(final List<ServerEntity> apps) {
        // Integer division plus one extra page for any remainder, that is a ceiling. Example: 14
        // items with pageNum 9 give 1 full page and remainder 5, so screenNum is 2; an empty list
        // gives 0 pages and no dots.
        screenNum = apps.size() / pageNum;
        int remain = apps.size() % pageNum;
        screenNum += (remain == 0 ? 0 : 1);

        // Old dots are removed first so a refresh with a different item count does not leave extra
        // dots.
        indicator.removeAllViews();
        for (int i = 0; i < screenNum; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 9;
            imageView.setLayoutParams(params);
            if (i == 0) {// 默认选中第一页
                imageView.setBackgroundResource(R.drawable.main_service_dot_select);
            } else {
                imageView.setBackgroundResource(R.drawable.main_service_dot_normal);
            }
            indicator.addView(imageView);
        }

        // The adapter is created once and then reused; later calls swap its list, so it always
        // holds the same list object that the reorder listener below edits.
        if (myAdapter != null) {
            myAdapter.refreshAdapter(apps);
        } else {
            myAdapter = new MyAdapter(this, apps);
            gridViewPager.setAdapter(myAdapter);
        }

        // Listeners are set again on every fill, so the closures always refer to the newest apps
        // list.
        gridViewPager.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Assumes one dot per page; the dots were just rebuilt from the same screenNum.
                for (int i = 0; i < screenNum; i++) {
                    if (i == position) {// 选中
                        indicator.getChildAt(i).setBackgroundResource(R.drawable.main_service_dot_select);
                    } else {
                        indicator.getChildAt(i).setBackgroundResource(R.drawable.main_service_dot_normal);
                    }
                }
                pageSelect = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        gridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index in the whole adapter list, not within the current page.
                String name = myAdapter.getName(position);
                String type = myAdapter.getType(position);
                LogUtil.getLogger().d("position--->" + position);
                LogUtil.getLogger().d("name--->" + name);
                LogUtil.getLogger().d("type--->" + type);
                //判断是否是作业服务
                if (type != null && type.equals("3")) {
                    List<ServerEntity> serverEntityList = db.findAllByWhere(ServerEntity.class, "type = '3'");
                    boolean hasServer = serverEntityList != null && serverEntityList.size() > 0;
                    if (hasServer) {
                        //设置平台地址
                        getCoreApplication().getPreferenceConfig().setString("platform_url", serverEntityList.get(0).getServerUrl());
                    } else {
                        getCoreApplication().getPreferenceConfig().setString("platform_url", "");
                    }

                    // The key was just written above, so the " " default is never used here; the
                    // value is the saved URL or an empty string.
                    String selectTypes = getCoreApplication().getPreferenceConfig().getString("platform_url", " ");

                    Intent it = null;
                    if (!StringUtils.isEmpty(selectTypes)) {
                        //已选择 直接跳转
                        it = new Intent(MainServiceActivity.this, HomeWorkActivity.class);
                    } else {
                        //跳转平台选择
                        it = new Intent(MainServiceActivity.this, SelectPlatformActivity.class);
                        // Passes the token of the first grid item (position 0), whatever was
                        // clicked.
                        it.putExtra("serverTokens", myAdapter.getServerToken(0));
                    }
                    // The same address is also passed in the intent, so both target activities get
                    // it directly.
                    it.putExtra("key_homework_server_url", hasServer ? serverEntityList.get(0).getServerUrl() : "");
                    startActivity(it);
                } else if (type != null && type.equals("4")) {
                    //判断是否是练习服务
                    List<ServerEntity> serverEntityList = db.findAllByWhere(ServerEntity.class, "type = '4'");

                    // Type "4" items open practice. The " " default applies only when no subject
                    // was ever stored.
                    String selectTypes = getCoreApplication().getPreferenceConfig().getString("subjectid", " ");

                    Intent it = null;
                    if (!StringUtils.isEmpty(selectTypes)) {
                        //已选择 直接跳转
                        it = new Intent(MainServiceActivity.this, PracticeActvity.class);
                    } else {
                        //跳转学科设置
                        it = new Intent(MainServiceActivity.this, SettingSubjectActivity.class);
                    }
                    // Uses the first type-4 database row's URL when one exists, otherwise the
                    // clicked item's own URL.
                    it.putExtra("key_practice_server_url", serverEntityList.size() > 0 ? serverEntityList.get(0).getServerUrl() : myAdapter.getServerUrl(position));
                    startActivity(it);

                } else if (type != null && type.equals("2") && name.equals("添加服务")) {
                    Intent intent = new Intent(MainServiceActivity.this, ServiceListActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    // Every other item opens in a web page with its URL, login flag, token and
                    // name as the title.
                    Intent intent = new Intent(MainServiceActivity.this, WebActivity.class);
                    intent.putExtra("serverUrl", myAdapter.getServerUrl(position));
                    intent.putExtra("serverIsLogin", myAdapter.getServerIsLogin(position));
                    intent.putExtra("serverToken", myAdapter.getServerToken(position));
                    intent.putExtra("titleName", myAdapter.getName(position));
                    startActivity(intent);
                }
            }
        });


        gridViewPager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String type = myAdapter.getType(position);
                LogUtil.getLogger().d("type" + type);
                LogUtil.getLogger().d("pageSelect" + pageSelect);
                LogUtil.getLogger().d("screenNum" + screenNum);
                // On the last page, type "2" items return false without vibrating or highlighting.
                // All other items vibrate for 100 ms, take a highlight colour and return true.
                // getView resets the colour to white when the cell is redrawn.
                if (pageSelect + 1 == screenNum && "2".equals(type)) {
                    return false;
                } else {
                    Vibrator vibrator = (Vibrator) MainServiceActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    view.setBackgroundColor(Color.parseColor("#bcdbef"));
                    return true;
                }
            }
        });


        /**
         * 列表顺序改变回调事件
         */
        gridViewPager.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {

            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // The adapter's list and apps are the same object, so removing and inserting here
                // changes what the grid shows. Example: moving index 0 to index 2 in [A, B, C]
                // gives [B, C, A].
                ServerEntity item = (ServerEntity) myAdapter.getItem(oldIndex);
                apps.remove(item);
                apps.add(newIndex, item);
                store = apps;
                myAdapter.notifyDataSetChanged();
                // A copy is written so that later changes to apps on the UI thread cannot affect
                // the rows being saved.
                final List<ServerEntity> saved = new ArrayList<ServerEntity>(apps);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Saving is a delete-all then re-insert; locking on db stops this and the
                        // refresh save in getUserServer from interleaving and leaving mixed rows.
                        synchronized (db) {
                            db.deleteAll(ServerEntity.class);
                            for (int i = 0, count = saved.size(); i < count; i++) {
                                db.save(saved.get(i));
                            }
                        }
                    }
                }).start();

                // Tokens are collected in the new grid order so the server stores the same order
                // as the screen.
                serverTokens.clear();
                for (int i = 0, count = store.size(); i < count; i++) {
                    serverTokens.add(store.get(i).getServerToken());
                }
                LogUtil.getLogger().d(serverTokens);
                sortUserServer(serverTokens);
            }
        });


    }

    @Override
    public void startActivity(Intent intent) {
        // Only passes the intent to the superclass; every launch in this class goes through here.
        super.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the service list after any returned activity, whatever the request or result
        // code, so services added in the service list show up.
        getUserServer(false);
    }

    private void getUserDetail() {
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        // outsideName is sent only when a non-empty value is stored.
        if (!TextUtils.isEmpty(getCoreApplication().getPreferenceConfig().getString("outsideName", ""))) {
            params.put("outsideName", getCoreApplication().getPreferenceConfig().getString("outsideName", ""));
        }
        MyHttpClient.get(getApplicationContext(), "https://user.campus-portal.example/appApi/getUserDetail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LoginEntity loginEntity = JSON.parseObject(response.toString(), LoginEntity.class);
                    // The profile is stored only when result is "1"; otherwise the server message
                    // is shown as a toast. A missing result field throws and the exception is only
                    // printed.
                    if (loginEntity.getResult().equals("1")) {
                        //保存用户信息
                        getCoreApplication().getPreferenceConfig().setString("userId", loginEntity.getData().getUserId());
                        getCoreApplication().getPreferenceConfig().setString("unitCode", loginEntity.getData().getUnitCode());
                        getCoreApplication().getPreferenceConfig().setString("identity", loginEntity.getData().getIdentity());
                        getCoreApplication().getPreferenceConfig().setString("unitName", loginEntity.getData().getUnitName());
                        getCoreApplication().getPreferenceConfig().setString("name", loginEntity.getData().getName());
                        getCoreApplication().getPreferenceConfig().setString("classCode", loginEntity.getData().getClassCode());
                        getCoreApplication().getPreferenceConfig().setString("class_name", loginEntity.getData().getClassName());
                        //填充用户信息
                        fillView();
                    } else {
                        CustomToast.showToast(MainServiceActivity.this.getApplicationContext(), loginEntity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
            }
        });
    }

    private void getUserServer(final boolean flag) {
        // flag decides whether a progress dialog is shown; both the success and failure paths hide
        // it again under the same flag.
        if (flag) {
            showProgress();
        }
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        MyHttpClient.get(getApplicationContext(), "https://user.campus-portal.example/appApi/getUserServer", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (flag) {
                    hideProgress();
                }
                try {
                    LogUtil.getLogger().d(response);
                    userServerEntity = JSON.parseObject(response.toString(), UserServerEntity.class);
                    if (userServerEntity.getResult().equals("1")) {
                        final List<ServerEntity> apps = userServerEntity.getData();
                        // An empty or missing list from the server leaves the grid, the database
                        // and the stored token unchanged.
                        if (apps != null && apps.size() > 0) {
                            //获取第一个服务的token
                            getCoreApplication().getPreferenceConfig().setString("servertoken", apps.get(0).getServerToken());
                            // The grid is refreshed on the UI thread first; the background thread
                            // below then replaces the database rows with a copy of the same list.
                            fillAdapter(apps);
                            final List<ServerEntity> saved = new ArrayList<ServerEntity>(apps);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (db) {
                                        db.deleteAll(ServerEntity.class);
                                        for (int i = 0, count = saved.size(); i < count; i++) {
                                            db.save(saved.get(i));
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (flag) {
                    hideProgress();
                }
                LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
            }
        });
    }

    private void sortUserServer(List<String> serverTokens) {
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        // The list's toString gives a bracketed, comma-separated form; trimming the first and last
        // characters removes the brackets. Example: [A, B] becomes "[A, B]" and is sent as "A, B";
        // an empty list sends an empty string.
        params.put("serverTokens", serverTokens.toString().substring(1, serverTokens.toString().length() - 1).trim());
        LogUtil.getLogger().d(serverTokens.toString().substring(1, serverTokens.toString().length() - 1).trim());
        LogUtil.getLogger().d(URLDecoder.decode("https://user.campus-portal.example/appApi/sortUserServer?" + "serverTokens="
                + "SERVER_TOKEN_1%2C+SERVER_TOKEN_2" + "&"
                + "accessToken=" + "ACCESS_TOKEN_PLACEHOLDER"));
        MyHttpClient.get(getApplicationContext(), "https://user.campus-portal.example/appApi/sortUserServer", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtil.getLogger().d(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }


    /**
     * Sets the "left" badge from the main message list. Any message with isNew "1" sends a show
     * broadcast, otherwise a dismiss broadcast is sent.
     */
    private void getMessageList() {
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        MyHttpClient.get(getApplicationContext(), "https://user.campus-portal.example/information/appApi/message", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    MessageEntity messageEntity = JSON.parseObject(response.toString(), MessageEntity.class);
                    if (messageEntity.getResult().equals("1")) {
                        final List<MessageEntity.Data> data = messageEntity.getData();
                        // An empty or missing data list sends neither broadcast, so the badge
                        // keeps its earlier state.
                        if (data != null && data.size() > 0) {
                            boolean showNew = false;
                            for (int i = 0, count = data.size(); i < count; i++) {
                                // A null isNew counts as "0", meaning not new.
                                String isNew = data.get(i).getIsNew() == null ? "0" : data.get(i).getIsNew();
                                if (isNew.equals("1")) {
                                    showNew = true;
                                    break;
                                }
                            }

                            if (showNew) {
                                Intent intent = new Intent();
                                intent.setAction("show_badge_view");
                                intent.putExtra("type", "left");
                                MainServiceActivity.this.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("dismiss_badge_view");
                                intent.putExtra("type", "left");
                                MainServiceActivity.this.sendBroadcast(intent);
                            }
                        }
                    } else {
                        // Only this request shows a toast when result is not "1"; the
                        // temporary-message request stays silent.
                        CustomToast.showToast(MainServiceActivity.this.getApplicationContext(), messageEntity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
            }
        });
    }

    /**
     * Same checks as getMessageList, applied to temporary messages and reported with type "right".
     */
    public void getTempMessageList() {
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        MyHttpClient.get(getApplicationContext(), "https://user.campus-portal.example/information/appApi/temporaryMessage", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    MessageEntity messageEntity = JSON.parseObject(response.toString(), MessageEntity.class);
                    if (messageEntity.getResult().equals("1")) {
                        List<MessageEntity.Data> data = messageEntity.getData();
                        if (data != null && data.size() > 0) {
                            boolean showNew = false;
                            for (int i = 0, count = data.size(); i < count; i++) {
                                String isNew = data.get(i).getIsNew() == null ? "0" : data.get(i).getIsNew();
                                if (isNew.equals("1")) {
                                    showNew = true;
                                    break;
                                }
                            }

                            if (showNew) {
                                Intent intent = new Intent();
                                intent.setAction("show_badge_view");
                                intent.putExtra("type", "right");
                                MainServiceActivity.this.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("dismiss_badge_view");
                                intent.putExtra("type", "right");
                                MainServiceActivity.this.sendBroadcast(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
            }
        });
    }


    /**
     * Any broadcast of the refresh action reloads the service list without a progress dialog.
     */
    private class RefreshPageAdapter extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserServer(false);
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, which is why in-place edits in
     * the reorder listener show after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private List<ServerEntity> app;
        private Context context;

        public MyAdapter(Context context, List<ServerEntity> app) {
            //根据context上下文加载布局
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.app = app;
        }

        /**
         * Swaps in the new list reference and redraws; the old list is no longer used by the
         * adapter.
         */
        public void refreshAdapter(List<ServerEntity> refreshData) {
            app = refreshData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return app.size();
        }

        @Override
        public Object getItem(int position) {
            return app.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; callers use positions instead.
            return 0;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // A null observer is ignored instead of being passed to the superclass.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        public String getServerUrl(int position) {
            return app.get(position).getServerUrl();
        }

        public String getServerIsLogin(int position) {
            return app.get(position).getServerIsLogin();
        }

        public String getServerToken(int position) {
            return app.get(position).getServerToken();
        }

        public String getName(int position) {
            return app.get(position).getName();
        }

        public String getType(int position) {
            return app.get(position).getType();
        }

        public String getPlatform(int position) {
            return app.get(position).getPlatform();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView holder;
            // A new cell is inflated only when no recycled view is offered; its child views are
            // found once and kept in the tag.
            if (convertView == null) {
                holder = new MyView();
                //获得容器
                convertView = mInflater.inflate(R.layout.activity_main_service_item, null);
                //初始化图标
                holder.itemImage = (ImageView) convertView.findViewById(R.id.main_item_img);
                holder.itemName = (TextView) convertView.findViewById(R.id.main_item_name);

                convertView.setTag(holder);
            } else {
                holder = (MyView) convertView.getTag();
            }

            // The icon is reloaded on every bind because a recycled cell may still show another
            // item's image.
            mImageLoader.displayImage(app.get(position).getIcon(), holder.itemImage, Options.options);

            holder.itemName.setText(app.get(position).getName());
            // Resets the background to white so a long-click highlight does not remain on a
            // redrawn or recycled cell.
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));

            return convertView;
        }

    }

    /**
     * Holder stored as each cell's tag; getView fills only the image and name fields.
     */
    static class MyView {
        RelativeLayout item;
        RelativeLayout itemBg;
        ImageView itemImage;
        TextView itemName;
    }

    private class BackgroundSettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("url") != null) {
                intent.getStringExtra("url");
            }
        }

    }

}
