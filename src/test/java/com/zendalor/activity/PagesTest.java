/*
 * Drives the news and notice lists, the web page screen and the settings tab through signed-in
 * sessions against the server that setUp starts. Each test reaches a screen by tapping bottom
 * tabs, list rows or service tiles, then checks the intents started and what the screens show.
 * openNotices goes from the 消息 tab to a notice list and waits for its first page. pullFromEnd
 * drags a pull-to-refresh list up from its end to ask for the next page. Some tests change the
 * server's state under its lock, or fetch its pages over HTTP, to check what a screen was given.
 */
package com.zendalor.activity;

import static org.junit.Assert.*;
import static com.zendalor.activity.Steps.*;
import static com.zendalor.TestHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalor.R;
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

/** News and notices, the web page screen, settings (version, about, platform, logout). */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        // Every test signs in and loads lists over HTTP, so the server has to be up before any
        // activity is built.
        startServer();
    }

    /** Opens the news (row 2) or notices (row 0) of the 消息 tab's list and waits for its first page. */
    static NoticeListActivity openNotices(MainActivityGroup group, int row) {
        // Bar index 1 is the 消息 tab; tab() taps it and returns the activity the group holds for
        // it.
        MainMessageActivity messages = tab(group, 1);
        // The first list of the pager is the messages list (MessageLeftFragment).
        until(() -> messages.findViewById(R.id.main_pull_refresh_view) != null);
        ListView conversations = noticeRows(messages);
        // Waiting for all four conversation rows keeps rows 0 and 2 from being tapped before the
        // adapter holds them, because tapRow goes by adapter position.
        until(() -> rows(conversations) == 4);
        tapRow(conversations, row);
        // The notice screen exists only as the activity the row tap started; follow gives it as a
        // NoticeListActivity.
        NoticeListActivity notices = follow(messages);
        ListView list = noticeRows(notices);
        // The screen is returned only after its first page has arrived, so callers can count rows
        // at once.
        until(() -> rows(list) > 0);
        return notices;
    }

    static ListView noticeRows(Activity notices) {
        // The notice screens wrap their list in a pull-to-refresh view, and the inner ListView
        // holds the rows, headers and footers included.
        return ((PullToRefreshListView) notices.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
    }

    static String title(ListView list, int i) {
        // Index i counts data rows only, so title(list, 0) is the first row below any header. A
        // row of type "data" is an item and gives its title; any other row is a date divider and
        // gives its date, which is why the news list mixes dates and titles.
        NoticeEntity.Data row = (NoticeEntity.Data) list.getItemAtPosition(i + list.getHeaderViewsCount());
        return row.getType().equals("data") ? row.getTitle() : row.getDate();
    }

    /** A finger pulls the list up from its last row and lets go. */
    static void pullFromEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Selecting the last data row scrolls the list to its end so the wrapper allows a pull
        // from the bottom. With 20 rows, one header and one footer: 22 - 1 - 1 = 20, the position
        // of the last data row.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        // Idling the main looper for 100 ms lets the selection lay the list out before the touch
        // events arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float y = pull.getHeight() - 10;
        // The events are down, then moves 20, 40 and 600 pixels up, then up at the last point. The
        // long last move makes the pull far enough that letting go starts a refresh.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // Every event uses down time 0 and x 20; step[1] is subtracted from y because pulling
            // from the end moves the finger upwards.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), step[0], 20, y - step[1], 0));
        }
        // Fails here if the gesture did not start a load, instead of timing out in a later wait.
        assertTrue(pull.isRefreshing());
    }

    @Test
    public void newsPageFromTheEndUntilEveryRowIsHeldAndOpenOne() {
        MainActivityGroup group = signedIn("zhangsan", "token-zhangsan");
        NoticeListActivity news = openNotices(group, 2);
        PullToRefreshListView pull = (PullToRefreshListView) news.findViewById(R.id.main_pull_refresh_view);
        ListView list = noticeRows(news);
        assertEquals("新闻", text(news, R.id.title));
        // The first page holds 20 rows, date rows and items together.
        assertEquals(20, rows(list));
        assertEquals("2024-05-09", title(list, 0));
        assertEquals("我校在市运动会上获得佳绩", title(list, 1));
        // 22 news on 8 days: 30 rows with the date rows. A pull from the end loads the other 10, then nothing more.
        pullFromEnd(pull);
        // The wait also covers the refresh ending, so the second pull below starts a new load
        // instead of landing on a running one.
        until(() -> rows(list) == 30 && !pull.isRefreshing());
        assertEquals("期中考试总结会召开", title(list, 29));
        pullFromEnd(pull);
        until(() -> !pull.isRefreshing());
        // The second pull loads nothing new, so the count stays at 30.
        assertEquals(30, rows(list));

        // Row 0 is a date divider, so tapping it starts nothing; row 1 is an item and opens its
        // detail in WebActivity.
        tapRow(list, 0);
        assertNull(shadowOf(news).getNextStartedActivity());
        tapRow(list, 1);
        Intent web = nextStarted(news);
        assertEquals(WebActivity.class.getName(), screen(web));
        assertEquals("https://notice-server.example/information/notice?id=n01", web.getStringExtra("serverUrl"));
        // Item details pass "2" as serverIsLogin, while the service tiles pass "1".
        assertEquals("2", web.getStringExtra("serverIsLogin"));
        assertEquals("详情", web.getStringExtra("titleName"));

        news.finish();
        NoticeListActivity notices = openNotices(group, 0);
        assertEquals("通知", text(notices, R.id.title));
        // The notices fit on one page of 10 rows.
        assertEquals(10, rows(noticeRows(notices)));
        assertEquals("关于期中考试安排的通知", title(noticeRows(notices), 1));
    }

    @Test
    public void webPageShowsItsTitleLoadsTheServicePageAndBackClosesIt() {
        MainActivityGroup group = signedIn("zhangsan", "token-zhangsan");
        MainServiceActivity service = service(group);
        DraggableGridViewPager grid = grid(service);
        // Tile 2 opens the web service whose title is checked below.
        tile(grid, 2);
        WebActivity web = follow(service);
        assertEquals("课程表", text(web, R.id.title));
        // The address the WebView loaded carries the service token as a query parameter. The tile
        // passes the token in its own extra, so the screen appended it.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("http://user.service.example/web/timetable?token=svc-timetable", url);
        // What the page holds, from the server (a service that needs the sign-in gets its token).
        assertTrue(get(url).contains("<h1>课程表</h1><p>本班每周的课程安排。</p>"));
        // Without the token, the same address answers with the sign-in prompt, so the check above
        // shows the token was used.
        assertTrue(get("http://user.service.example/web/timetable").contains("请先登录"));
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void settingsVersionAboutAndPlatform() throws Exception {
        // updateUrl is a static field kept across tests. It is emptied first so the wait below
        // passes only once this sign-in's version check has filled it.
        AbsSubActivity.updateUrl = "";
        MainActivityGroup group = signedIn("zhangsan", "token-zhangsan");
        until(() -> AbsSubActivity.updateUrl.length() > 0);
        MainSettingActivity setting = tab(group, 3);
        assertEquals("发现新版本", text(setting, R.id.setting_version_num));
        click(setting, R.id.version_layout);
        // Button 1 of the update dialog accepts the update, which starts a VIEW intent for the
        // download address.
        ShadowDialog.getLatestDialog().findViewById(com.telrolin.R.id.button1).performClick();
        Intent download = nextStarted(setting);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://user.app.example/app/download/zendalor-1.1.apk", download.getDataString());

        click(setting, R.id.about_layout);
        Intent about = nextStarted(setting);
        assertEquals(WebActivity.class.getName(), screen(about));
        assertEquals("关于我们", about.getStringExtra("titleName"));
        // The about page is fetched from the server to check the version text it carries.
        assertTrue(get(about.getStringExtra("serverUrl")).contains("人人通 1.1"));

        // Choose a platform: returned to the settings and kept.
        click(setting, R.id.select_platform);
        // forResult builds the platform chooser from the started intent and lets the block pick
        // row 1. It then hands the result back through the tab group, as the system would to an
        // embedded tab.
        forResult(setting, SelectPlatformActivity.class, select -> {
            ListView list = (ListView) select.findViewById(R.id.select_platform_list);
            until(() -> rows(list) == 2);
            tapRow(list, 1);
        });
        assertEquals("区教育云作业平台", text(setting, R.id.platform_name));
        // The choice is also kept in preferences under select_platform.
        assertEquals("区教育云作业平台", prefs().getString("select_platform", ""));

        // The homework tile with no homework row in the local table asks for a platform and opens its homework.
        MainServiceActivity service = tab(group, 0);
        // The wait lets the sign-in finish saving its five services, so the delete below leaves
        // the table empty.
        FinalDb db = FinalDb.create(service);
        until(() -> db.findAll(ServerEntity.class).size() == 5);
        db.deleteAll(ServerEntity.class);
        DraggableGridViewPager grid = grid(service);
        // With no homework row left, the tile starts the platform chooser instead of homework and
        // passes the homework service's token.
        tile(grid, 0);
        SelectPlatformActivity select = follow(service);
        assertEquals("svc-homework", select.getIntent().getStringExtra("serverTokens"));
        ListView list = (ListView) select.findViewById(R.id.select_platform_list);
        until(() -> rows(list) == 2);
        // Picking a platform here starts homework at once with that platform's address and
        // finishes the chooser.
        tapRow(list, 0);
        Intent homework = nextStarted(select);
        assertEquals(HomeWorkActivity.class.getName(), screen(homework));
        assertEquals("http://homework.service.example", homework.getStringExtra("key_homework_server_url"));
        assertTrue(select.isFinishing());

        // With the newest version installed the row says so and does nothing.
        synchronized (lock()) {
            ((Map<String, Object>) state("map", "appVersion")).put("versionCode", "1");
        }
        // A second sign-in through LoginActivity runs the version check again against the changed
        // versionCode.
        MainActivityGroup again = follow(open(LoginActivity.class));
        // updateUrl was filled before, so becoming empty shows the new check ran and found nothing
        // newer.
        until(() -> AbsSubActivity.updateUrl.isEmpty());
        MainSettingActivity setting2 = tab(again, 3);
        assertEquals("已是最新版本", text(setting2, R.id.setting_version_num));
        // Counting shown dialogs before and after the tap shows the row opens none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(setting2, R.id.version_layout);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("实验中学作业平台", text(setting2, R.id.platform_name));
    }

    @Test
    public void logoutClearsTheUserAndLandsOnTheLauncher() {
        MainActivityGroup group = signedIn("zhangsan", "token-zhangsan");
        FinalDb db = FinalDb.create(group);
        until(() -> db.findAll(ServerEntity.class).size() == 5);
        MainSettingActivity setting = tab(group, 3);
        click(setting, R.id.logout);
        Intent login = nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), screen(login));
        // FLAG_ACTIVITY_CLEAR_TOP makes the system remove the screens above an existing login
        // screen in the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(setting.isFinishing());
        // Logging out finishes the group's other tabs too, not only settings.
        assertTrue(group.getLocalActivityManager().getActivity("tab0").isFinishing());
        // The three preferences are joined so one assertion covers them. Any part still "x" would
        // mean getString fell back to its default; "||" needs all three to read as empty strings.
        assertEquals("||", prefs().getString("user_name", "x") + "|" + prefs().getString("name", "x") + "|" + prefs().getString("identity", "x"));
        // The earlier wait for five rows makes this empty table a result of logout, not of a save
        // still running.
        assertEquals(0, db.findAll(ServerEntity.class).size());

        // Robolectric does not launch started activities, so the login screen is built from the
        // intent logout sent.
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertFalse(launcher.isFinishing());
        // With no user kept, the launcher stays, shows its sign-in options and moves on to no
        // other screen.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.login_weibo).getVisibility());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
