package com.zendalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;
import com.zendalor.R;
import com.zendalor.TestHost;
import com.zendalor.activity.homework.HomeWorkActivity;
import com.zendalor.entity.NoticeEntity;
import com.zendalor.entity.ServerEntity;
import com.zendalor.widget.DraggableGridViewPager;

import java.time.Duration;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J6 news and notices, J7 the web page screen, J8 settings (version, about, platform, logout). */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        TestHost.startServer();
    }

    /** Opens the news (row 2) or notices (row 0) of the 消息 tab's list and waits for its first page. */
    static NoticeListActivity openNotices(MainActivityGroup group, int row) {
        MainMessageActivity messages = Steps.tab(group, 1);
        // The first list of the pager is the messages list (MessageLeftFragment).
        TestHost.until(() -> messages.findViewById(R.id.main_pull_refresh_view) != null);
        ListView conversations = ((PullToRefreshListView) messages.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        TestHost.until(() -> Steps.rows(conversations) == 4);
        Steps.tapRow(conversations, row);
        NoticeListActivity notices = TestHost.follow(messages);
        ListView rows = rows(notices);
        TestHost.until(() -> Steps.rows(rows) > 0);
        return notices;
    }

    static ListView rows(NoticeListActivity notices) {
        return ((PullToRefreshListView) notices.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
    }

    static String title(ListView list, int i) {
        NoticeEntity.Data row = (NoticeEntity.Data) list.getItemAtPosition(i + list.getHeaderViewsCount());
        return row.getType().equals("data") ? row.getTitle() : row.getDate();
    }

    /** A finger pulls the list up from its last row and lets go. */
    static void pullFromEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float y = pull.getHeight() - 10;
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), step[0], 20, y - step[1], 0));
        }
        assertTrue(pull.isRefreshing());
    }

    @Test
    public void newsPageFromTheEndUntilEveryRowIsHeldAndOpenOne() {
        MainActivityGroup group = TestHost.signedIn("zhangsan", "token-zhangsan");
        NoticeListActivity news = openNotices(group, 2);
        PullToRefreshListView pull = (PullToRefreshListView) news.findViewById(R.id.main_pull_refresh_view);
        ListView list = rows(news);
        assertEquals("新闻", ((TextView) news.findViewById(R.id.title)).getText().toString());
        assertEquals(20, Steps.rows(list));
        assertEquals("2024-05-09", title(list, 0));
        assertEquals("我校在市运动会上获得佳绩", title(list, 1));
        // 22 news on 8 days: 30 rows with the date rows. A pull from the end loads the other 10, then nothing more.
        pullFromEnd(pull);
        TestHost.until(() -> Steps.rows(list) == 30 && !pull.isRefreshing());
        assertEquals("期中考试总结会召开", title(list, 29));
        pullFromEnd(pull);
        TestHost.until(() -> !pull.isRefreshing());
        assertEquals(30, Steps.rows(list));

        Steps.tapRow(list, 0);
        assertNull(shadowOf(news).getNextStartedActivity());
        Steps.tapRow(list, 1);
        Intent web = TestHost.nextStarted(news);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://notice-server.example/information/notice?id=n01", web.getStringExtra("serverUrl"));
        assertEquals("2", web.getStringExtra("serverIsLogin"));
        assertEquals("详情", web.getStringExtra("titleName"));

        news.finish();
        NoticeListActivity notices = openNotices(group, 0);
        assertEquals("通知", ((TextView) notices.findViewById(R.id.title)).getText().toString());
        assertEquals(10, Steps.rows(rows(notices)));
        assertEquals("关于期中考试安排的通知", title(rows(notices), 1));
    }

    @Test
    public void webPageShowsItsTitleLoadsTheServicePageAndBackClosesIt() {
        MainActivityGroup group = TestHost.signedIn("zhangsan", "token-zhangsan");
        MainServiceActivity service = (MainServiceActivity) group.getLocalActivityManager().getActivity("tab0");
        DraggableGridViewPager grid = (DraggableGridViewPager) service.findViewById(R.id.gridview_pager);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        WebActivity web = TestHost.follow(service);
        assertEquals("课程表", ((TextView) web.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("http://user.service.example/web/timetable?token=svc-timetable", url);
        // What the page holds, from the server (a service that needs the sign-in gets its token).
        assertTrue(Steps.get(url).contains("<h1>课程表</h1><p>本班每周的课程安排。</p>"));
        assertTrue(Steps.get("http://user.service.example/web/timetable").contains("请先登录"));
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void settingsVersionAboutAndPlatform() {
        AbsSubActivity.updateUrl = "";
        MainActivityGroup group = TestHost.signedIn("zhangsan", "token-zhangsan");
        TestHost.until(() -> AbsSubActivity.updateUrl.length() > 0);
        MainSettingActivity setting = Steps.tab(group, 3);
        TextView version = (TextView) setting.findViewById(R.id.setting_version_num);
        assertEquals("发现新版本", version.getText().toString());
        setting.findViewById(R.id.version_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.telrolin.R.id.button1).performClick();
        Intent download = TestHost.nextStarted(setting);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://user.app.example/app/download/zendalor-1.1.apk", download.getDataString());

        setting.findViewById(R.id.about_layout).performClick();
        Intent about = TestHost.nextStarted(setting);
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("titleName"));
        assertTrue(Steps.get(about.getStringExtra("serverUrl")).contains("人人通 1.1"));

        // Choose a platform: returned to the settings and kept.
        setting.findViewById(R.id.select_platform).performClick();
        Steps.forResult(setting, SelectPlatformActivity.class, select -> {
            ListView list = (ListView) select.findViewById(R.id.select_platform_list);
            TestHost.until(() -> Steps.rows(list) == 2);
            Steps.tapRow(list, 1);
        });
        assertEquals("区教育云作业平台", ((TextView) setting.findViewById(R.id.platform_name)).getText().toString());
        PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
        assertEquals("区教育云作业平台", prefs.getString("select_platform", ""));

        // The homework tile with no homework row in the local table asks for a platform and opens its homework.
        MainServiceActivity service = Steps.tab(group, 0);
        FinalDb db = FinalDb.create(service);
        TestHost.until(() -> db.findAll(ServerEntity.class).size() == 5);
        db.deleteAll(ServerEntity.class);
        DraggableGridViewPager grid = (DraggableGridViewPager) service.findViewById(R.id.gridview_pager);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SelectPlatformActivity select = TestHost.follow(service);
        assertEquals("svc-homework", select.getIntent().getStringExtra("serverTokens"));
        ListView list = (ListView) select.findViewById(R.id.select_platform_list);
        TestHost.until(() -> Steps.rows(list) == 2);
        Steps.tapRow(list, 0);
        Intent homework = TestHost.nextStarted(select);
        assertEquals(HomeWorkActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals("http://homework.service.example", homework.getStringExtra("key_homework_server_url"));
        assertTrue(select.isFinishing());

        // With the newest version installed the row says so and does nothing.
        synchronized (Steps.lock()) {
            ((Map<String, Object>) Steps.state("map", "appVersion")).put("versionCode", "1");
        }
        MainActivityGroup again = TestHost.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        TestHost.until(() -> AbsSubActivity.updateUrl.isEmpty());
        MainSettingActivity setting2 = Steps.tab(again, 3);
        assertEquals("已是最新版本", ((TextView) setting2.findViewById(R.id.setting_version_num)).getText().toString());
        int dialogs = ShadowDialog.getShownDialogs().size();
        setting2.findViewById(R.id.version_layout).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("实验中学作业平台", ((TextView) setting2.findViewById(R.id.platform_name)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndLandsOnTheLauncher() {
        MainActivityGroup group = TestHost.signedIn("zhangsan", "token-zhangsan");
        FinalDb db = FinalDb.create(group);
        TestHost.until(() -> db.findAll(ServerEntity.class).size() == 5);
        MainSettingActivity setting = Steps.tab(group, 3);
        setting.findViewById(R.id.logout).performClick();
        Intent login = TestHost.nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(setting.isFinishing());
        assertTrue(group.getLocalActivityManager().getActivity("tab0").isFinishing());
        PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
        assertEquals("", prefs.getString("user_name", "x"));
        assertEquals("", prefs.getString("name", "x"));
        assertEquals("", prefs.getString("identity", "x"));
        assertEquals(0, db.findAll(ServerEntity.class).size());

        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertFalse(launcher.isFinishing());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.login_weibo).getVisibility());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
