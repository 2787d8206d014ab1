/*
 * Tests the first start: the launcher sends a new user to binding through a third-party sign-in,
 * and the binding opens the main screen. signIn drives this path and returns the main group. It
 * waits until the service tab has loaded its grid and the user's name from the server. AppStart
 * reuses signIn. A second launch checks that the stored sign-in makes the launcher skip straight
 * to the main screen.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalor.activity.BangdingActivity;
import com.zendalor.activity.LoginActivity;
import com.zendalor.activity.MainActivityGroup;
import com.zendalor.activity.MainServiceActivity;
import com.zendalor.widget.DraggableGridViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, a third-party sign-in, the binding, and the main screen filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // The server must be running before the launcher is built, because binding and the main
        // screen query it.
        TestHost.startServer();
    }

    /** Opens the launcher as a new user, signs in with Weibo, binds zhangsan and returns the main screen. */
    static MainActivityGroup signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party button starts the binding screen rather than signing in straight away.
        login.findViewById(R.id.login_weibo).performClick();
        Intent bind = TestHost.nextStarted(login);
        assertEquals(BangdingActivity.class.getName(), bind.getComponent().getClassName());
        // The intent carries index 0; a missing extra would read as -1 and fail the check.
        assertEquals(0, bind.getIntExtra("index", -1));

        Activity bangding = Robolectric.buildActivity(BangdingActivity.class, bind).setup().get();
        ((EditText) bangding.findViewById(R.id.loginname_input)).setText("zhangsan");
        ((EditText) bangding.findViewById(R.id.loginpwd_input)).setText("123456");
        // Submitting the bound account starts the main group and finishes the binding screen.
        bangding.findViewById(R.id.submit_btn).performClick();
        Intent main = TestHost.nextStarted(bangding);
        assertTrue(bangding.isFinishing());

        // The main group is built from the intent the binding screen started.
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, main).setup().get();
        // The service tab runs as embedded activity tab0 of the group's LocalActivityManager.
        final MainServiceActivity service = (MainServiceActivity) group.getLocalActivityManager().getActivity("tab0");
        // Both the grid pages and the user's name arrive from the server asynchronously, so the
        // test waits for both before returning.
        TestHost.until(() -> ((DraggableGridViewPager) service.findViewById(R.id.gridview_pager)).getChildCount() > 0
                && "张三".contentEquals(((TextView) service.findViewById(R.id.user_name)).getText()));
        return group;
    }

    @Test
    public void bindingFromLauncherOpensMainScreenFilledFromServer() {
        MainActivityGroup group = signIn();
        // signIn's wait guarantees the service tab has already loaded.
        MainServiceActivity service = (MainServiceActivity) group.getLocalActivityManager().getActivity("tab0");
        assertEquals("学生", ((TextView) service.findViewById(R.id.user_job)).getText().toString());
        DraggableGridViewPager grid = (DraggableGridViewPager) service.findViewById(R.id.gridview_pager);
        // The first grid item is read only when the adapter has one, so an empty grid fails the
        // equality check instead of throwing.
        assertEquals("作业", grid.getAdapter().getItem(0) == null ? null
                : ((TextView) grid.getChildAt(0).findViewById(R.id.main_item_name)).getText().toString());

        // The next start skips the sign-in: the launcher goes straight to the main screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The launcher starts the main group at once, because the sign-in from this test's signIn
        // is still stored.
        assertEquals(MainActivityGroup.class.getName(), TestHost.nextStarted(again).getComponent().getClassName());
    }
}
