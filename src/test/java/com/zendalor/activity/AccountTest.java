/*
 * Robolectric tests of account binding, registration and identity editing against the seeded
 * server. The helpers build on each other: bangding opens the launcher's QQ sign-in and then the
 * binding screen, submit fills its three fields and presses submit, and pick opens
 * UserinfoMsgActivity for a result and taps a row there. Client-side checks are read from the
 * toast at once. Server answers are awaited with until, because they reach the main looper only
 * after the HTTP threads finish.
 */
package com.zendalor.activity;

import static org.junit.Assert.*;
import static com.zendalor.activity.Steps.*;
import static com.zendalor.TestHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.zendalor.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Binding and registering (BangdingActivity), user info and identities (UserinfoActivity, AddUserinfoActivity, UserinfoMsgActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        startServer();
    }

    /** The launcher's QQ sign-in, then BangdingActivity (in register mode when register). */
    static BangdingActivity bangding(boolean register) {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_qq);
        // The QQ button's started intent is built here by hand, so the test holds the binding
        // screen itself.
        BangdingActivity b = Robolectric.buildActivity(BangdingActivity.class, nextStarted(login)).setup().get();
        if (register) {
            // The no-account button switches this same screen to register mode, which adds the
            // name field to the checks.
            click(b, R.id.third_no_account);
        }
        return b;
    }

    static void submit(Activity b, String loginName, String password, String name) {
        type(b, R.id.loginname_input, loginName);
        type(b, R.id.loginpwd_input, password);
        type(b, R.id.username_input, name);
        click(b, R.id.submit_btn);
    }

    @Test
    public void bindingChecksThePasswordOnTheServerAndOpensTheMainScreen() {
        BangdingActivity b = bangding(false);
        // The wrong password for the seeded zhangsan makes the server answer with an error toast,
        // and no screen is started.
        submit(b, "zhangsan", "654321", "");
        until(() -> "用户名或密码错误".equals(toast()));
        assertNull(shadowOf(b).getNextStartedActivity());

        submit(b, "zhangsan", "123456", "");
        MainActivityGroup group = follow(b);
        assertTrue(b.isFinishing());
        // The server issues new tokens with the tk- prefix, unlike the seeded token-zhangsan.
        // Binding stores the token together with the login name and the outside platform name.
        assertTrue(prefs().getString("accessToken", "").startsWith("tk-"));
        assertEquals("zhangsan", prefs().getString("user_name", ""));
        assertEquals("QQ", prefs().getString("outsideName", ""));
        until(() -> "张三".equals(text(service(group), R.id.user_name)));
        assertEquals("学生", text(service(group), R.id.user_job));
    }

    @Test
    public void bindingInputChecksShowTheirToastAndSendNothing() {
        // Each row holds login name, password, name and the expected toast, and breaks one rule
        // while passing the checks before it.
        String[][] cases = {
            {"", "123456", "", "请输入登录名"},
            {"abcd", "123456", "", "登录名最少为5个字符"},
            {"zhangsan", "", "", "请输入密码"},
            {"zhangsan", "12345", "", "密码最少为6个字符"},
            {"zhang-san", "123456", "", "登录名只能包含字母、数字和下划线"},
            {"wangwu_01", "123456", "", "请输入姓名"},
        };
        BangdingActivity b = bangding(false);
        // The number of dialogs shown before the loop. It must stay the same after every case, so
        // none of these inputs opens a dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (String[] c : cases) {
            // Register mode is switched on just before the name case; the earlier rows run in
            // binding mode, where no name is asked.
            if (c[3].equals("请输入姓名")) {
                click(b, R.id.third_no_account);
            }
            submit(b, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        }
        // The server's own rule: a taken login name cannot be registered.
        submit(b, "zhangsan", "123456", "张三");
        until(() -> "用户名已存在".equals(toast()));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    /** Picks row i in UserinfoMsgActivity (a school found by search, else a grade or class then 保存). */
    static void pick(Activity add, int layout, String search, int i) {
        add.findViewById(layout).performClick();
        forResult(add, UserinfoMsgActivity.class, msg -> {
            if (search != null) {
                type(msg, R.id.search_input, search);
            }
            ListView list = (ListView) msg.findViewById(R.id.msg_listview);
            // rows > i waits until row i exists, because the list fills from the server.
            until(() -> rows(list) > i);
            tapRow(list, i);
            if (search == null) {
                click(msg, R.id.go2);
            }
        });
    }

    @Test
    public void newUserAddsAStudentIdentityFromUserInfo() {
        // A new account, registered from the launcher.
        BangdingActivity b = bangding(true);
        submit(b, "wangwu_01", "654321", "王五");
        MainActivityGroup group = follow(b);
        until(() -> "王五".equals(text(service(group), R.id.user_name)));
        // A freshly registered user has no identity yet, so the job field on the service tab is
        // empty.
        assertEquals("", text(service(group), R.id.user_job));
        MainSettingActivity setting = tab(group, 3);
        click(setting, R.id.userinfo_layout);
        UserinfoActivity info = follow(setting);
        assertEquals("王五", text(info, R.id.userinfo_name));
        assertEquals("wangwu_01", text(info, R.id.userinfo_account));
        assertEquals("未设置", text(info, R.id.userinfo_identity));
        assertEquals("未设置", text(info, R.id.userinfo_school));

        click(info, R.id.userinfo_add);
        AddUserinfoActivity add = follow(info);
        // Picking the second search result also fills the area from the school.
        pick(add, R.id.school_layout, "实验", 1);
        assertEquals("第二实验小学", text(add, R.id.school_content));
        assertEquals("西城区", text(add, R.id.area_content));
        pick(add, R.id.grade_layout, null, 1);
        pick(add, R.id.class_layout, null, 0);
        assertEquals("六年级(1)班", text(add, R.id.class_content));
        // Another school: the grade and class of the first one are gone.
        pick(add, R.id.school_layout, "实验中学", 0);
        assertEquals("未设置", text(add, R.id.grade_content));
        assertEquals("未设置", text(add, R.id.class_content));
        click(add, R.id.save_btn);
        assertEquals("请先设置年级", toast());
        pick(add, R.id.grade_layout, null, 0);
        pick(add, R.id.class_layout, null, 1);
        click(add, R.id.save_btn);
        until(() -> "保存成功".equals(toast()));
        assertTrue(add.isFinishing());

        // The next start shows the new identity, from the server.
        MainActivityGroup again = follow(open(LoginActivity.class));
        until(() -> "学生".equals(text(service(again), R.id.user_job)));
        UserinfoActivity info2 = open(UserinfoActivity.class);
        assertEquals("实验中学", text(info2, R.id.userinfo_school));
        assertEquals("初一(2)班", text(info2, R.id.userinfo_class));
    }

    @Test
    public void identityChecksAndTheParentIdentityCheckedByTheServer() throws Exception {
        signedIn("zhangsan", "token-zhangsan");
        UserinfoActivity info = open(UserinfoActivity.class);
        click(info, R.id.userinfo_add);
        AddUserinfoActivity add = follow(info);
        click(add, R.id.save_btn);
        assertEquals("请先设置学校", toast());
        click(add, R.id.class_layout);
        assertEquals("请先设置学校", toast());
        click(add, R.id.teacher_btn);
        assertEquals(android.view.View.GONE, add.findViewById(R.id.place_layout).getVisibility());
        click(add, R.id.save_btn);
        assertEquals("请先设置学校", toast());

        click(add, R.id.parent_btn);
        click(add, R.id.save_btn);
        // Parent mode hides the school requirement and asks for the child's account and password
        // instead.
        assertEquals("请输入孩子账号", toast());
        type(add, R.id.child_name, "wangfang");
        click(add, R.id.save_btn);
        assertEquals("请输入孩子账号密码", toast());
        type(add, R.id.child_pwd, "000000");
        click(add, R.id.save_btn);
        // The server rejects the wrong child password and the screen stays open; the right one
        // then saves.
        until(() -> "保存失败".equals(toast()));
        assertFalse(add.isFinishing());
        type(add, R.id.child_pwd, "123456");
        click(add, R.id.save_btn);
        until(() -> "保存成功".equals(toast()));
        synchronized (lock()) {
            List<Object> users = state("list", "users");
            // The first entry in the server's users list is zhangsan. The parent identity saved
            // for him records the child's user id, and his own identity field is read beside it.
            Map<?, ?> zhangsan = (Map<?, ?>) users.get(0);
            Map<?, ?> parent = (Map<?, ?>) ((List<?>) zhangsan.get("identities")).get(0);
            assertEquals("5", parent.get("identity"));
            assertEquals("u1003", parent.get("childUserId"));
            assertEquals("4", zhangsan.get("identity"));
        }
    }
}
