package com.zendalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;
import com.zendalor.R;
import com.zendalor.TestHost;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J2 binding and registering (BangdingActivity), J9 user info and identities (UserinfoActivity, AddUserinfoActivity, UserinfoMsgActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestHost.startServer();
    }

    /** The launcher's QQ sign-in, then BangdingActivity (in register mode when register). */
    static BangdingActivity bangding(boolean register) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        BangdingActivity b = Robolectric.buildActivity(BangdingActivity.class, TestHost.nextStarted(login)).setup().get();
        if (register) {
            b.findViewById(R.id.third_no_account).performClick();
        }
        return b;
    }

    static void submit(Activity b, String loginName, String password, String name) {
        ((EditText) b.findViewById(R.id.loginname_input)).setText(loginName);
        ((EditText) b.findViewById(R.id.loginpwd_input)).setText(password);
        ((EditText) b.findViewById(R.id.username_input)).setText(name);
        b.findViewById(R.id.submit_btn).performClick();
    }

    static String header(MainActivityGroup group, int id) {
        return ((TextView) group.getLocalActivityManager().getActivity("tab0").findViewById(id)).getText().toString();
    }

    @Test
    public void bindingChecksThePasswordOnTheServerAndOpensTheMainScreen() {
        BangdingActivity b = bangding(false);
        submit(b, "zhangsan", "654321", "");
        TestHost.until(() -> "用户名或密码错误".equals(Steps.toast()));
        assertNull(shadowOf(b).getNextStartedActivity());

        submit(b, "zhangsan", "123456", "");
        MainActivityGroup group = TestHost.follow(b);
        assertTrue(b.isFinishing());
        PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
        assertTrue(prefs.getString("accessToken", "").startsWith("tk-"));
        assertEquals("zhangsan", prefs.getString("user_name", ""));
        assertEquals("QQ", prefs.getString("outsideName", ""));
        TestHost.until(() -> "张三".equals(header(group, R.id.user_name)));
        assertEquals("学生", header(group, R.id.user_job));
    }

    @Test
    public void bindingInputChecksShowTheirToastAndSendNothing() {
        String[][] cases = {
            {"", "123456", "", "请输入登录名"},
            {"abcd", "123456", "", "登录名最少为5个字符"},
            {"zhangsan", "", "", "请输入密码"},
            {"zhangsan", "12345", "", "密码最少为6个字符"},
            {"zhang-san", "123456", "", "登录名只能包含字母、数字和下划线"},
            {"wangwu_01", "123456", "", "请输入姓名"},
        };
        BangdingActivity b = bangding(false);
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (String[] c : cases) {
            if (c[3].equals("请输入姓名")) {
                b.findViewById(R.id.third_no_account).performClick();
            }
            submit(b, c[0], c[1], c[2]);
            assertEquals(c[3], Steps.toast());
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        }
        // The server's own rule: a taken login name cannot be registered.
        submit(b, "zhangsan", "123456", "张三");
        TestHost.until(() -> "用户名已存在".equals(Steps.toast()));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    /** Registers a new account from the launcher and returns the main screen. */
    static MainActivityGroup register(String loginName, String name) {
        BangdingActivity b = bangding(true);
        ((android.widget.RadioButton) b.findViewById(R.id.third_sex_female)).setChecked(true);
        submit(b, loginName, "654321", name);
        MainActivityGroup group = TestHost.follow(b);
        TestHost.until(() -> name.equals(header(group, R.id.user_name)));
        return group;
    }

    /** Picks row i in UserinfoMsgActivity (a school found by search, else a grade or class then 保存). */
    static void pick(Activity add, int layout, String search, int i) {
        add.findViewById(layout).performClick();
        Steps.forResult(add, UserinfoMsgActivity.class, msg -> {
            if (search != null) {
                ((EditText) msg.findViewById(R.id.search_input)).setText(search);
            }
            ListView list = (ListView) msg.findViewById(R.id.msg_listview);
            TestHost.until(() -> Steps.rows(list) > i);
            Steps.tapRow(list, i);
            if (search == null) {
                msg.findViewById(R.id.go2).performClick();
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserAddsAStudentIdentityFromUserInfo() {
        MainActivityGroup group = register("wangwu_01", "王五");
        assertEquals("", header(group, R.id.user_job));
        MainSettingActivity setting = Steps.tab(group, 3);
        setting.findViewById(R.id.userinfo_layout).performClick();
        UserinfoActivity info = TestHost.follow(setting);
        assertEquals("王五", text(info, R.id.userinfo_name));
        assertEquals("wangwu_01", text(info, R.id.userinfo_account));
        assertEquals("未设置", text(info, R.id.userinfo_identity));
        assertEquals("未设置", text(info, R.id.userinfo_school));

        info.findViewById(R.id.userinfo_add).performClick();
        AddUserinfoActivity add = TestHost.follow(info);
        pick(add, R.id.school_layout, "实验", 1);
        assertEquals("第二实验小学", text(add, R.id.school_content));
        assertEquals("西城区", text(add, R.id.area_content));
        pick(add, R.id.grade_layout, null, 1);
        pick(add, R.id.class_layout, null, 0);
        assertEquals("六年级(1)班", text(add, R.id.class_content));
        // Another school: the grade and class of the first one are gone (notes slip 5).
        pick(add, R.id.school_layout, "实验中学", 0);
        assertEquals("未设置", text(add, R.id.grade_content));
        assertEquals("未设置", text(add, R.id.class_content));
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请先设置年级", Steps.toast());
        pick(add, R.id.grade_layout, null, 0);
        pick(add, R.id.class_layout, null, 1);
        add.findViewById(R.id.save_btn).performClick();
        TestHost.until(() -> "保存成功".equals(Steps.toast()));
        assertTrue(add.isFinishing());

        // The next start shows the new identity, from the server.
        MainActivityGroup again = TestHost.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        TestHost.until(() -> "学生".equals(header(again, R.id.user_job)));
        UserinfoActivity info2 = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        assertEquals("实验中学", text(info2, R.id.userinfo_school));
        assertEquals("初一(2)班", text(info2, R.id.userinfo_class));
    }

    @Test
    public void identityChecksAndTheParentIdentityCheckedByTheServer() {
        TestHost.signedIn("zhangsan", "token-zhangsan");
        UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        info.findViewById(R.id.userinfo_add).performClick();
        AddUserinfoActivity add = TestHost.follow(info);
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请先设置学校", Steps.toast());
        add.findViewById(R.id.class_layout).performClick();
        assertEquals("请先设置学校", Steps.toast());
        add.findViewById(R.id.teacher_btn).performClick();
        assertEquals(android.view.View.GONE, add.findViewById(R.id.place_layout).getVisibility());
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请先设置学校", Steps.toast());

        add.findViewById(R.id.parent_btn).performClick();
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入孩子账号", Steps.toast());
        ((EditText) add.findViewById(R.id.child_name)).setText("wangfang");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入孩子账号密码", Steps.toast());
        ((EditText) add.findViewById(R.id.child_pwd)).setText("000000");
        add.findViewById(R.id.save_btn).performClick();
        TestHost.until(() -> "保存失败".equals(Steps.toast()));
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.child_pwd)).setText("123456");
        add.findViewById(R.id.save_btn).performClick();
        TestHost.until(() -> "保存成功".equals(Steps.toast()));
        synchronized (Steps.lock()) {
            List<Object> users = Steps.state("list", "users");
            Map<?, ?> zhangsan = (Map<?, ?>) users.get(0);
            Map<?, ?> parent = (Map<?, ?>) ((List<?>) zhangsan.get("identities")).get(0);
            assertEquals("5", parent.get("identity"));
            assertEquals("u1003", parent.get("childUserId"));
            assertEquals("4", zhangsan.get("identity"));
        }
    }
}
