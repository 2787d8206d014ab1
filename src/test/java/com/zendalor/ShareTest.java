/*
 * Robolectric tests for ShareActivity, opened with the extras a practice report sends. setUp
 * reseeds the server, signs in and builds the share screen. The platform buttons are checked
 * against the requests recorded in OnekeyShare.SHARES. The in-app path goes through
 * shareToContacts, which follows the contact picker into a chat and returns that chat with its
 * confirmation dialog showing. The tests then confirm or cancel that dialog and check the list or
 * the server's message record.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalor.activity.MainContactActivity;
import com.zendalor.activity.MessageListActivity;
import com.zendalor.activity.ShareActivity;
import com.zendalor.entity.ShareEntity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Sharing a practice score to the social platforms, or inside the app into a chat through the contacts. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The text the chat's confirmation dialog shows and, once confirmed, the content of the new
     * message row.
     */
    private static final String SHARED = "【人人通-练习】 我在“第一章 有理数”随堂练习中获得90分";
    private ShareActivity share;

    @Before
    public void setUp() {
        // The server must be running and reseeded before signedIn, because signedIn waits for the
        // service tab to be filled from it.
        TestHost.startServer();
        TestHost.signedIn("zhangsan", "token-zhangsan");
        // What ReportActivity's share button sends.
        Intent report = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("title", "第一章 有理数").putExtra("type", "lessonTest").putExtra("result", "90")
                .putExtra("currentScore", "90").putExtra("totalScore", "180").putExtra("paperId", "p001")
                .putExtra("MaxScore", "95");
        // setup() runs create, start and resume, so the share buttons are wired before any test
        // clicks them.
        share = Robolectric.buildActivity(ShareActivity.class, report).setup().get();
    }

    /** 人人通: the contacts in share mode; returns the chat the picked contact or group opens, with its dialog. */
    private MessageListActivity shareToContacts(int page, boolean rotated) {
        share.findViewById(R.id.renrentong).performClick();
        Intent picker = TestHost.nextStarted(share);
        // The picker receives the share as a serialized ShareEntity; shareUrl is read by
        // reflection because the entity exposes only the title here.
        ShareEntity shared = (ShareEntity) picker.getSerializableExtra("share_data_key");
        assertEquals("人人通-练习 http://learn.example/ajax/vxHome?paperId=p001", shared.getShareTitle() + " " + ReflectionHelpers.getField(shared, "shareUrl"));
        ActivityController<MainContactActivity> opened = Robolectric.buildActivity(MainContactActivity.class, picker).setup();
        // recreate() destroys the picker and builds it again as a configuration change would, so
        // the rotated case picks from pages rebuilt by the framework.
        MainContactActivity contacts = (rotated ? opened.recreate() : opened).get();
        assertEquals(View.GONE, contacts.findViewById(R.id.title_search_layout).getVisibility());
        // A page value of 1 picks the first child of the first group on the network page. Any
        // other value uses the groups page (pager child 2) and taps the first of its two rows.
        if (page == 1) {
            contacts.findViewById(R.id.contact_person).performClick();
            ExpandableListView network = (ExpandableListView) Screens.page(contacts, 1).findViewById(R.id.sticky_list_headers_listview);
            TestHost.until(() -> network.getExpandableListAdapter() != null);
            // The group is expanded before the click so that the child has a place in the
            // flattened list the click position refers to.
            network.expandGroup(0);
            network.performItemClick(null, network.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        } else {
            contacts.findViewById(R.id.contact_group).performClick();
            PullToRefreshListView groups = Screens.list(Screens.page(contacts, 2));
            TestHost.until(() -> Screens.rows(groups) == 2);
            Screens.tap(groups, 0);
        }
        Intent chat = TestHost.nextStarted(contacts);
        // Once the chat is started, the picker must already be finishing.
        assertTrue(contacts.isFinishing());
        return Robolectric.buildActivity(MessageListActivity.class, chat).setup().get();
    }

    @Test
    public void sharePlatformsAndIntoAChat() {
        assertEquals("日积累得分：180分  单次最高得分：95分", ((TextView) share.findViewById(R.id.report_title)).getText().toString());
        // SHARES collects every share request. Clearing it makes indexes 0 to 3 follow the click
        // order: weibo, weixin, pengyouquan, qq.
        OnekeyShare.SHARES.clear();
        for (int id : new int[] {R.id.weibo, R.id.weixin, R.id.pengyouquan, R.id.qq}) {
            share.findViewById(id).performClick();
        }
        assertEquals(4, OnekeyShare.SHARES.size());
        assertEquals("SinaWeibo", OnekeyShare.SHARES.get(0).platform);
        // Weibo receives the text and the link joined with no separator.
        assertEquals("我在“第一章 有理数”随堂练习中获得90分http://learn.example/ajax/vxHome?paperId=p001",
                OnekeyShare.SHARES.get(0).params.getText());
        // The second request, from weixin, is a webpage share carrying the link as its URL.
        assertEquals(Platform.SHARE_WEBPAGE, OnekeyShare.SHARES.get(1).params.getShareType());
        assertEquals("http://learn.example/ajax/vxHome?paperId=p001", OnekeyShare.SHARES.get(1).params.getUrl());
        assertEquals("我在“第一章 有理数”随堂练习中获得90分", OnekeyShare.SHARES.get(2).params.getTitle());
        assertEquals("QQ", OnekeyShare.SHARES.get(3).platform);

        // 人人通 → my network → 李老师 → the chat asks, then sends the score as a message the server keeps.
        MessageListActivity chat = shareToContacts(1, false);
        assertEquals("李老师", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(SHARED, ((TextView) dialog.findViewById(com.telrolin.R.id.message)).getText().toString());
        dialog.findViewById(com.telrolin.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        PullToRefreshListView list = Screens.list(chat.getWindow().getDecorView());
        // Five rows come from the seeded chat history. The confirmed share appears as a sixth row
        // only after the "repeating" broadcast, which the chat answers by reloading.
        TestHost.until(() -> Screens.rows(list) == 5);
        chat.sendBroadcast(new Intent("repeating"));
        TestHost.until(() -> Screens.rows(list) == 6);
        // Index 5 is the sixth data row, the newest, and holds the shared text.
        assertEquals(SHARED, Screens.text(list, 5, R.id.item_content));
    }

    /** A rotation re-creates the contacts' pages through their empty constructors: the picked contact still gets the score. */
    @Test
    public void rotatedContactsStillShare() {
        shareToContacts(1, true);
        assertEquals(SHARED, ((TextView) ShadowDialog.getLatestDialog().findViewById(com.telrolin.R.id.message)).getText().toString());
    }

    @Test
    public void shareDialogCancelSendsNothing() {
        MessageListActivity chat = shareToContacts(2, false);  // the groups page: 初一(1)班
        assertEquals("初一(1)班", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.telrolin.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        // Asks the server directly for the group's record. The three seeded messages, with no
        // share text among them, show that cancel sent nothing.
        String messages = Screens.call("https://user.messaging.example/information/appApi/messageRecord"
                + "?accessToken=token-zhangsan&groupId=g0701&groupType=group&max=10", null).getJSONArray("data").toString();
        assertEquals(3, com.alibaba.fastjson.JSON.parseArray(messages).size());
        assertFalse(messages.contains("人人通"));
    }
}
