/*
 * Covers the bottom-bar shell with its unread badge, the service tab's grid of tiles, the service
 * catalogue and the service detail screen, each test signing in against the server that setUp
 * starts. Tests change the server's live state under lock() to control its next answers. They then
 * run the group's poll, tap, long-press, drag and swipe the grid, and check broadcasts, intents,
 * toasts, the local service table and the server's own answers. The helpers list tile names in
 * grid order, send a touch at the centre of a child view, and read a catalogue row's arrow icon.
 */
package com.zendalor.activity;

import static org.junit.Assert.*;
import static com.zendalor.activity.Steps.*;
import static com.zendalor.TestHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;
import com.zendalor.R;
import com.zendalor.activity.homework.HomeWorkActivity;
import com.zendalor.activity.practice.PracticeActvity;
import com.zendalor.activity.practice.SettingSubjectActivity;
import com.zendalor.entity.ServerEntity;
import com.zendalor.widget.DraggableGridViewPager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tab shell and its badge, the service tab, the service catalogue and service detail. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {

    @Before
    public void setUp() {
        startServer();
    }

    /** Sets isNew of every conversation row of zhangsan in the server's state ("the user read them elsewhere"). */
    static void markConversations(String which, String isNew) throws Exception {
        // The rows are changed under the lock the server's State class provides, so a request
        // handled meanwhile does not see a half-updated list.
        synchronized (lock()) {
            // conversations maps each user id to lists by kind, such as "normal" and "temporary".
            // which picks one of those lists, and every row in it gets the new isNew.
            Map<?, ?> mine = (Map<?, ?>) ((Map<?, ?>) state("map", "conversations")).get("u1001");
            for (Object row : (List<?>) mine.get(which)) {
                ((Map<String, Object>) row).put("isNew", isNew);
            }
        }
    }

    @Test
    public void badgeShowsWhileAnyConversationIsNewAndThePollKeepsItCurrent() throws Exception {
        MainActivityGroup group = signedIn("zhangsan", "token-zhangsan");
        View badge = group.findViewById(R.id.activity_group_badge);
        // The start sends three badge broadcasts (the group's poll, the service tab's two lists): wait for all.
        until(() -> shadowOf(BaseApplication.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith("_badge_view")).count() == 3);
        // At least one conversation starts out new, so the badge shows right after sign-in.
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Messages read elsewhere, a temporary one still new: the 3-minute poll keeps the badge.
        markConversations("normal", "0");
        // Clearing the recorded broadcasts makes the count below hold only what this poll sends.
        shadowOf(BaseApplication.getApplication()).clearBroadcastIntents();
        // timerTask is run directly, so the poll happens now instead of after the timer's
        // interval.
        group.timerTask.run();
        until(() -> shadowOf(BaseApplication.getApplication()).getBroadcastIntents().size() >= 3);
        // The first broadcast is a dismiss, yet the badge stays visible, because the temporary
        // conversation is still new.
        assertEquals("dismiss_badge_view", shadowOf(BaseApplication.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Nothing new any more: opening 消息 reloads both lists and the badge goes.
        markConversations("temporary", "0");
        // With no row new, opening tab 1 reloads both message lists and the badge goes.
        tab(group, 1);
        until(() -> badge.getVisibility() == View.GONE);

        // A new message: the next poll shows the badge again.
        markConversations("normal", "1");
        group.timerTask.run();
        until(() -> badge.getVisibility() == View.VISIBLE);

        // Back goes to the current tab (消息), whose back closes it (and with it the app).
        group.onBackPressed();
        assertTrue(group.getLocalActivityManager().getActivity("tab1").isFinishing());
        assertFalse(group.getLocalActivityManager().getActivity("tab0").isFinishing());
    }

    /**
     * Joins the adapter's tile names with single spaces in adapter order, which is the order the
     * grid shows, the add tile last, e.g. "作业 练习 课程表 图书馆 添加服务".
     */
    static String names(DraggableGridViewPager grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((ServerEntity) grid.getAdapter().getItem(i)).getName()).append(' ');
        }
        // trim drops the space after the last name.
        return names.toString().trim();
    }

    /**
     * Sends one event at the centre of child at. x subtracts the view's horizontal scroll because
     * the children of a paged view keep their unscrolled left. With left 640, width 100 and
     * scrollX 320, x is 640 + 50 - 320 = 370. y takes no scroll into account.
     */
    static void touch(View view, int action, View at) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f - view.getScrollX(), at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
    }

    /** A small screen: one row of three tiles a page. */
    @Test
    @Config(qualifiers = "w320dp-h360dp")
    public void serviceTabShowsTheUsersServicesOpensThemAndKeepsADraggedOrder() throws Exception {
        // services is the server's catalogue list. Its fourth entry loses its type key before
        // sign-in, so the grid receives it untyped.
        synchronized (lock()) { // 图书馆 comes without a type
            ((Map<?, ?>) ((List<?>) state("list", "services")).get(3)).remove("type");
        }
        MainActivityGroup group = signedIn("zhangsan", "token-zhangsan");
        MainServiceActivity service = service(group);
        DraggableGridViewPager grid = grid(service);
        FinalDb db = FinalDb.create(service);
        // Waits for the grid to show every tile and for the five services to be saved locally,
        // since later steps delete and read that table.
        until(() -> "作业 练习 课程表 图书馆 添加服务".equals(names(grid)) && db.findAll(ServerEntity.class).size() == 5);
        LinearLayout dots = (LinearLayout) service.findViewById(R.id.indicator);
        // Five tiles at three a page on this screen size make two pages, so two dots, the first
        // selected.
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.main_service_dot_select, drawn(dots.getChildAt(0).getBackground()));
        ImageView photo = (ImageView) service.findViewById(R.id.user_photo);
        // The user photo starts as the default contact image and changes once the picture has
        // loaded.
        until(() -> drawn(photo.getDrawable()) != R.drawable.contact_default_img);

        // A web service: WebActivity with the tile's four extras.
        tile(grid, 2);
        Intent web = nextStarted(service);
        assertEquals(WebActivity.class.getName(), screen(web));
        assertEquals("http://user.service.example/web/timetable", web.getStringExtra("serverUrl"));
        // The tile passes the address without the token, which travels in its own extra.
        assertEquals("1", web.getStringExtra("serverIsLogin"));
        assertEquals("svc-timetable", web.getStringExtra("serverToken"));
        assertEquals("课程表", web.getStringExtra("titleName"));
        // Homework: the local table has its row, so HomeWorkActivity opens with its address.
        tile(grid, 0);
        Intent homework = nextStarted(service);
        assertEquals(HomeWorkActivity.class.getName(), screen(homework));
        assertEquals("http://homework.service.example", homework.getStringExtra("key_homework_server_url"));
        // Practice with no type-4 row in the local table: the subject settings come first.
        db.deleteAll(ServerEntity.class);
        tile(grid, 1);
        Intent practice = nextStarted(service);
        assertEquals(SettingSubjectActivity.class.getName(), screen(practice));
        assertEquals("http://practice.service.example", practice.getStringExtra("key_practice_server_url"));
        // With a subject id stored, the same tile opens practice directly; the local table is
        // still empty, so only the preference decides.
        prefs().setString("subjectid", "s1");
        tile(grid, 1);
        assertEquals(PracticeActvity.class.getName(), screen(nextStarted(service)));

        // Long press 作业 and drop it on 课程表: kept locally and on the server.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Moving over tile 1 and releasing over tile 2 drops 作业 at index 2, and the two before it
        // shift left.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertEquals("练习 课程表 作业 图书馆 添加服务", names(grid));
        // The local table is rewritten in the new order, with the dragged service as its third
        // row.
        until(() -> db.findAll(ServerEntity.class).size() == 5
                && "作业".equals(db.findAll(ServerEntity.class).get(2).getName()));
        // The server's own list for this user, fetched as another device would, has to show the
        // new order as well.
        until(() -> get("https://user.campus-portal.example/appApi/getUserServer?accessToken=token-zhangsan")
                .matches(".*练习.*课程表.*作业.*图书馆.*"));

        // Swiping to the second page moves the selected dot.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
        assertEquals(R.drawable.main_service_dot_select, drawn(dots.getChildAt(1).getBackground()));
        assertEquals(R.drawable.main_service_dot_normal, drawn(dots.getChildAt(0).getBackground()));
        // On the last page a long press picks up 图书馆 (no type) as well.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        assertEquals(Color.parseColor("#bcdbef"), ((ColorDrawable) grid.getChildAt(3).getBackground()).getColor());
        // Releasing where it was pressed ends the drag without moving the tile.
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(3));
    }

    /**
     * Resource of row i's arrow: the add icon when the service is not on the user's list, the
     * delete icon when it is.
     */
    static int arrow(ListView list, int i) {
        return drawn(((ImageView) row(list, i).findViewById(R.id.item_arrow)).getDrawable());
    }

    @Test
    public void catalogueAddsAndRemovesServicesAndTheDetailAddsThenOpensOne() {
        MainActivityGroup group = signedIn("zhangsan", "token-zhangsan");
        MainServiceActivity service = service(group);
        DraggableGridViewPager grid = grid(service);
        until(() -> "作业 练习 课程表 图书馆 添加服务".equals(names(grid)));
        // Tile 4 is the add tile, which starts the catalogue for a result.
        tile(grid, 4);
        forResult(service, ServiceListActivity.class, catalogue -> {
            ListView list = ((PullToRefreshListView) catalogue.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
            // The catalogue lists all five services, whether installed or not.
            until(() -> rows(list) == 5);
            assertEquals("查询馆藏图书和借阅记录。",
                    ((TextView) row(list, 3).findViewById(R.id.item_content)).getText().toString().trim());
            assertEquals(R.drawable.main_service_del, arrow(list, 3));
            // 校园卡 is not installed: add it; the service tab refreshes through com.refrsh.pageadapter.
            assertEquals(R.drawable.main_service_add, arrow(list, 4));
            // Tapping the arrow adds or removes the service; tapping the row itself opens its
            // detail.
            row(list, 4).findViewById(R.id.item_arrow).performClick();
            // The toast and the icon swap both follow the server's answer, so both are waited for.
            until(() -> "服务添加成功".equals(toast()) && arrow(list, 4) == R.drawable.main_service_del);
            // The grid updates while the catalogue is still open, with the new service placed
            // before the add tile.
            until(() -> "作业 练习 课程表 图书馆 校园卡 添加服务".equals(names(grid)));
            // 图书馆: remove it.
            row(list, 3).findViewById(R.id.item_arrow).performClick();
            until(() -> "服务取消成功".equals(toast()) && arrow(list, 3) == R.drawable.main_service_add);
            until(() -> "作业 练习 课程表 校园卡 添加服务".equals(names(grid)));
            // 课程表 was removed on another device meanwhile: the server's message, not the result code.
            assertTrue(get("https://user.appserver.example/appApi/delServer?accessToken=token-zhangsan&serverToken=svc-timetable")
                    .contains("\"result\":\"1\""));
            row(list, 2).findViewById(R.id.item_arrow).performClick();
            until(() -> "该服务未添加，无法取消".equals(toast()));

            // The detail of 图书馆: add it, then view it.
            tapRow(list, 3);
            forResult(catalogue, ServiceDetailActivity.class, detail -> {
                Button button = (Button) detail.findViewById(R.id.item_button);
                assertEquals("立即添加", button.getText().toString());
                // The first tap adds the service and, once the server answers, changes the button
                // to view; the second tap starts the web screen.
                button.performClick();
                until(() -> "立即查看".equals(button.getText().toString()));
                button.performClick();
                Intent web = nextStarted(detail);
                assertEquals(WebActivity.class.getName(), screen(web));
                assertEquals("http://user.service.example/web/library", web.getStringExtra("serverUrl"));
                assertEquals("图书馆", web.getStringExtra("titleName"));
                detail.onBackPressed();
            });
            // After the detail returns, the list shows 图书馆 as installed again, and 课程表, removed on
            // the server, as not installed.
            until(() -> arrow(list, 3) == R.drawable.main_service_del && arrow(list, 2) == R.drawable.main_service_add);
            catalogue.onBackPressed();
            // The catalogue finishes with result code 1, which forResult passes on to the service
            // tab.
            assertEquals(1, shadowOf(catalogue).getResultCode());
        });
        // The final grid has lost 课程表 and gained 图书馆 after 校园卡, the order in which the services
        // were added.
        until(() -> "作业 练习 校园卡 图书馆 添加服务".equals(names(grid)));
    }
}
