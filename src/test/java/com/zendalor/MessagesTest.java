/*
 * Tests the messages tab and the chat screen against the test server. setUp signs in, takes tab 1
 * and waits for both conversation lists to fill. The chat helper opens a row's conversation the
 * way its tap does and waits for the history to load. Sending, the repeating tick, the polling
 * alarm and service, and the camera round trip all change what the server holds. The later row
 * counts in each test therefore depend on the steps before them.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalor.activity.GroupSettingActivity;
import com.zendalor.activity.MainActivityGroup;
import com.zendalor.activity.MainMessageActivity;
import com.zendalor.activity.MessageListActivity;
import com.zendalor.activity.NoticeListActivity;
import com.zendalor.activity.PictureShowActivity;
import com.zendalor.service.PollingService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The conversation lists, and the chat: history, older messages, copy, group settings, sending and polling, pictures. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The signed-in main group, which holds the unread badge checked by the tests.
     */
    private MainActivityGroup group;
    /**
     * Tab 1 of the group; its taps are the ones recorded as started intents.
     */
    private Activity messages;
    /**
     * The first page's list of conversations, with 4 rows after setUp.
     */
    private PullToRefreshListView left;
    /**
     * The second page's list of temporary chats, with 2 rows after setUp.
     */
    private PullToRefreshListView right;

    @Before
    public void setUp() {
        TestHost.startServer();
        group = TestHost.signedIn("zhangsan", "token-zhangsan");
        // Index 1 selects the messages tab.
        messages = Screens.tab(group, 1);
        left = Screens.list(Screens.page(messages, 0));
        right = Screens.list(Screens.page(messages, 1));
        // Both lists load asynchronously, so the tests start only once both have their rows.
        TestHost.until(() -> Screens.rows(left) == 4 && Screens.rows(right) == 2);
    }

    /** Opens the chat of a row of the list as the row's tap starts it. */
    private ActivityController<MessageListActivity> chat(PullToRefreshListView list, int row, int messagesShown) {
        // The tap is recorded on the tab, so the chat is built by hand from the intent it started.
        Screens.tap(list, row);
        ActivityController<MessageListActivity> chat =
                Robolectric.buildActivity(MessageListActivity.class, TestHost.nextStarted(messages)).setup();
        PullToRefreshListView shown = Screens.list(chat.get().getWindow().getDecorView());
        // Waits until the chat shows exactly messagesShown rows of history. For example,
        // chat(left, 1, 5) opens the first user conversation with five messages.
        TestHost.until(() -> Screens.rows(shown) == messagesShown);
        return chat;
    }

    private static PullToRefreshListView shown(Activity chat) {
        // A chat screen has one list, so it can be found from the window's root.
        return Screens.list(chat.getWindow().getDecorView());
    }

    @Test
    public void listsBadgesTapsAndRefresh() {
        // Rows 0 and 2 of the first list are notice entries. Rows 1 and 3 are conversations, with
        // row 3 being a group.
        assertEquals("通知", Screens.text(left, 0, R.id.item_name));
        assertEquals("李老师", Screens.text(left, 1, R.id.item_name));
        // Row 1 shows its unread marker.
        assertEquals(View.VISIBLE, Screens.row(left, 1).findViewById(R.id.item_new).getVisibility());
        assertEquals("初一(1)班", Screens.text(left, 3, R.id.item_name));
        assertEquals("[图片]", Screens.text(right, 1, R.id.item_content));
        assertEquals(View.VISIBLE, group.findViewById(R.id.activity_group_badge).getVisibility());
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // drawable. It marks the second page's tab as having unread chats.
        assertNotNull(((RadioButton) messages.findViewById(R.id.message_right)).getCompoundDrawables()[2]);

        for (int row : new int[] {0, 2}) {
            Screens.tap(left, row);
            Intent notices = TestHost.nextStarted(messages);
            assertEquals(NoticeListActivity.class.getName(), notices.getComponent().getClassName());
            // Row 0 opens the notices list, and row 2 opens the news list.
            assertEquals(row == 0 ? "notices" : "news", notices.getStringExtra("type"));
            // Building each list screen checks that it starts with the intent it was given.
            assertTrue(Robolectric.buildActivity(NoticeListActivity.class, notices).setup().get().getWindow() != null);
        }
        Screens.tap(left, 3);
        Intent groupChat = TestHost.nextStarted(messages);
        assertEquals("group", groupChat.getStringExtra("type"));
        assertEquals("g0701", groupChat.getStringExtra("groupId"));
        assertEquals("初一(1)班", groupChat.getStringExtra("name"));

        // Reading the temporary chat with 赵敏; the lists refresh on the broadcasts the tab sends when it shows again.
        MessageListActivity chat = chat(right, 0, 1).get();
        // The chat is titled with the other user's name.
        assertEquals("赵敏", Screens.title(chat));
        // Finishing the chat returns to the tab, which refreshes when these broadcasts arrive.
        chat.finish();
        messages.sendBroadcast(new Intent("get_new_temp_msg"));
        messages.sendBroadcast(new Intent("get_new_msg"));
        // Once the second page is refreshed with no unread chats left, the right-hand drawable is
        // removed.
        TestHost.until(() -> ((RadioButton) messages.findViewById(R.id.message_right)).getCompoundDrawables()[2] == null);
        assertEquals(View.INVISIBLE, Screens.row(right, 0).findViewById(R.id.item_new).getVisibility());
        // The group badge stays, because row 1 of the first list was still unread.
        assertEquals(View.VISIBLE, group.findViewById(R.id.activity_group_badge).getVisibility());
    }

    @Test
    public void listsRebuiltBySystemAndARefreshOutlivingTheScreen() throws Exception {
        // Builds the tab by itself rather than inside the group, so that it can be recreated.
        ActivityController<MainMessageActivity> controller = Robolectric.buildActivity(MainMessageActivity.class).setup();
        controller.recreate();  // as after a rotation: the pages come back through their empty constructors
        Activity again = controller.get();
        PullToRefreshListView newLeft = Screens.list(Screens.page(again, 0));
        PullToRefreshListView newRight = Screens.list(Screens.page(again, 1));
        TestHost.until(() -> Screens.rows(newLeft) == 4 && Screens.rows(newRight) == 2);
        Screens.tap(newLeft, 1);
        // The rebuilt pages still start chats when tapped, and row 1's name travels in the intent.
        assertEquals("李老师", TestHost.nextStarted(again).getStringExtra("name"));

        // Pulled, then left before the pull's two seconds are up.
        Screens.pull(newRight);
        // The screen is destroyed while its refresh is still pending.
        controller.pause().stop().destroy();
        // Sleeping past the two seconds lets the delayed refresh come due after the destroy.
        Thread.sleep(2500);
        // Running the main looper delivers that late refresh to the destroyed screen. The test
        // passes if nothing throws.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void historyOlderCopyAndGroupSettings() {
        // Opens the first user conversation, which has five messages.
        MessageListActivity chat = chat(left, 1, 5).get();
        PullToRefreshListView list = shown(chat);
        assertEquals("李老师", Screens.title(chat));
        assertEquals("明天记得带作业本。", Screens.text(list, 4, R.id.item_content));
        // Row 2 is the signed-in user's own message and uses the outgoing layout; row 4 uses the
        // incoming one.
        assertEquals(MessageListActivity.IMsgViewType.IMVT_TO_MSG, Screens.adapter(list).getItemViewType(2));  // 张三's own message, on the right
        assertEquals(MessageListActivity.IMsgViewType.IMVT_COM_MSG, Screens.adapter(list).getItemViewType(4));

        // Pulling loads older history: two messages are added, giving 7 rows, with the oldest at
        // row 0.
        Screens.pull(list);
        TestHost.until(() -> Screens.rows(list) == 7);
        assertEquals("李老师好，我想问一道数学题。", Screens.text(list, 0, R.id.item_content));

        // A long press on the message text opens the copy menu.
        Screens.row(list, 1).findViewById(R.id.item_content).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("复制", menu.getMenu().getItem(0).getTitle().toString());
        // Calls the menu's click listener directly, as a tap on the first item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from the system clipboard.
        assertEquals("好的，哪一道？", clipboard.getText().toString());

        // The class group: others' names over their messages; its settings; coming back closes the chat.
        MessageListActivity groupChat = chat(left, 3, 3).get();
        // In a group, other people's messages show the sender's name; the user's own row 1 shows
        // an empty name.
        assertEquals("王芳", Screens.text(shown(groupChat), 0, R.id.item_name));
        assertEquals("", Screens.text(shown(groupChat), 1, R.id.item_name));
        groupChat.findViewById(R.id.go).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(groupChat).getNextStartedActivityForResult();
        // Group settings open for a result with request code 110.
        assertEquals(110, settings.requestCode);
        GroupSettingActivity screen = Robolectric.buildActivity(GroupSettingActivity.class, settings.intent).setup().get();
        TextView members = (TextView) screen.findViewById(R.id.group_setting_members);
        // The members line is filled from the server, so the test waits for its full text.
        TestHost.until(() -> members.getText().toString().equals("群成员(3)：李老师、张三、王芳"));
        assertEquals("初一(1)班", ((TextView) screen.findViewById(R.id.group_setting_name)).getText().toString());
        screen.onBackPressed();
        // Back on the settings screen hands RESULT_CANCELED to the group chat, delivered here by
        // hand.
        shadowOf(groupChat).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // That cancel makes the group chat finish as well as the settings screen.
        assertTrue(screen.isFinishing() && groupChat.isFinishing());
    }

    @Test
    public void sendTextAndPollNewMessages() {
        // The controller is kept so that the chat can be paused and stopped later.
        ActivityController<MessageListActivity> controller = chat(left, 1, 5);
        MessageListActivity chat = controller.get();
        PullToRefreshListView list = shown(chat);
        EditText input = (EditText) chat.findViewById(R.id.message_input);
        // Sending with an empty field does nothing.
        chat.findViewById(R.id.message_send).performClick();  // empty: nothing is sent
        input.setText("好的，谢谢老师");
        chat.findViewById(R.id.message_send).performClick();
        // The field is cleared once the send has gone out.
        TestHost.until(() -> input.getText().length() == 0);
        // No toast was raised. Had the empty text been sent, the server would have refused it and
        // the screen would have shown one.
        assertNull(ShadowToast.getTextOfLatestToast());  // the empty text was not sent (the server would refuse it)

        // The repeating broadcast makes the chat fetch new messages, so the sent one appears as
        // row 5.
        chat.sendBroadcast(new Intent("repeating"));  // the chat's own 5 s tick
        TestHost.until(() -> Screens.rows(list) == 6);
        assertEquals("好的，谢谢老师", Screens.text(list, 5, R.id.item_content));
        assertEquals(MessageListActivity.IMsgViewType.IMVT_TO_MSG, Screens.adapter(list).getItemViewType(5));

        // 李老师 answers from her phone; PollingService, started by the PollingUtils alarm, fetches it.
        JSONObject sent = Screens.call("https://user.messaging.example/information/appApi/sendMessage",
                "accessToken=token-lilaoshi&userId=u1001&name=%E5%BC%A0%E4%B8%89&content=%E4%B8%8D%E5%AE%A2%E6%B0%94");
        // A result of "1" means the server accepted the reply sent from the other account.
        assertEquals("1", sent.getString("result"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) chat.getSystemService(Context.ALARM_SERVICE));
        // Firing the scheduled alarm starts the polling service, which Robolectric only records.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent service = shadowOf(chat.getApplication()).getNextStartedService();
        assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
        // The recorded service is built and started by hand, so that it can fetch the reply.
        Robolectric.buildService(PollingService.class, service).create().startCommand(0, 1);
        TestHost.until(() -> Screens.rows(list) == 7);
        assertEquals("不客气", Screens.text(list, 6, R.id.item_content));
        // The reply arrives as row 6, in the incoming layout.
        assertEquals(MessageListActivity.IMsgViewType.IMVT_COM_MSG, Screens.adapter(list).getItemViewType(6));

        JSONObject rows = Screens.call("https://user.msgapp.example/information/appApi/message?accessToken=token-lilaoshi", null);
        // The newest server row for the other account holds the same reply.
        assertEquals("不客气", rows.getJSONArray("data").getJSONObject(0).getString("content"));

        // Pausing and stopping the chat cancels the polling alarm, so no alarm is left scheduled.
        controller.pause().stop();  // leaving the chat stops the polling alarm
        assertNull(alarms.peekNextScheduledAlarm());
        controller.destroy();
    }

    @Test
    public void sendPictureFromCameraAndViewIt() throws Exception {
        ActivityController<MessageListActivity> controller = chat(left, 1, 5);
        MessageListActivity chat = controller.get();
        PullToRefreshListView list = shown(chat);
        // No field has the focus when the chat is opened by touch, so the "+" panel can open
        // without the keyboard.
        assertNull(chat.getCurrentFocus());  // opened by touch: no field has the focus before "+"
        // "+" shows the bottom panel with the photo actions.
        chat.findViewById(R.id.message_add).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bottom_layout).getVisibility());
        chat.findViewById(R.id.take_photo).performClick();
        // The camera is started for a result and given an output path.
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 300 by 200 JPEG is written to that path, standing for the photo the camera would have
        // taken.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // The chat is paused and stopped while the camera covers it, then the result is delivered
        // and the chat restarts, in the same order the system would use.
        controller.pause().stop();  // the camera covers the chat, then hands the photo back
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        controller.restart().resume();
        // Waits until the resumed chat is still open and its list is present.
        TestHost.until(() -> !chat.isFinishing() && chat.findViewById(R.id.main_pull_refresh_view) != null);
        chat.sendBroadcast(new Intent("repeating"));
        // After a tick, the picture message appears as row 5.
        TestHost.until(() -> Screens.rows(list) == 6);
        View row = Screens.row(list, 5);
        // A picture row shows its image view and hides the text view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_content_img).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_content).getVisibility());

        // Reads the newest record of this conversation back from the server.
        JSONObject last = Screens.call("https://user.messaging.example/information/appApi/messageRecord"
                + "?accessToken=token-zhangsan&userId=u1002&max=1", null).getJSONArray("data").getJSONObject(0);
        BufferedImage full = ImageIO.read(new ByteArrayInputStream(Screens.bytes(last.getString("srcImgUrl"), null)));
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(Screens.bytes(last.getString("thumImgUrl"), null)));
        assertEquals(300, full.getWidth());
        // The thumbnail keeps the photo's 3:2 shape: 300 by 200 is scaled to 120 by 80, a factor
        // of 2.5 on each side.
        assertEquals(120, thumb.getWidth());
        assertEquals(80, thumb.getHeight());

        row.findViewById(R.id.item_content_img).performClick();
        Intent show = TestHost.nextStarted(chat);
        assertEquals(PictureShowActivity.class.getName(), show.getComponent().getClassName());
        // Tapping the picture opens the viewer with the full-size image's address, not the
        // thumbnail's.
        assertEquals(last.getString("srcImgUrl"), show.getStringExtra("url"));
        Robolectric.buildActivity(PictureShowActivity.class, show).setup();

        // Sends a second picture by path; after the next tick the list reaches 7 rows.
        chat.onReturnImageUri(photo.getPath());  // a plain path, without file://
        chat.sendBroadcast(new Intent("repeating"));
        TestHost.until(() -> Screens.rows(list) == 7);
        controller.pause().stop().destroy();
    }
}
