/*
 * Tests the contacts tab of a signed-in user against the test server: the friends, network and
 * groups pages, the profile screen, and the add-contact and search screens. setUp signs in and
 * takes tab 2 of the main group. The helpers read a page's list and wait until the server's
 * answers have filled it, because loading happens asynchronously. Follow and unfollow taps change
 * state on the server. The later checks therefore depend on the order of taps inside each test.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalor.activity.ContactDetailActivity;
import com.zendalor.activity.ContactSearchActivity;
import com.zendalor.activity.MainActivityGroup;
import com.zendalor.activity.MainContactActivity;
import com.zendalor.activity.MessageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab, a contact's profile, the contact search, and following round trips. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * The contacts tab under test; recreatedPagesOpenProfiles replaces it with a recreated
     * instance, so the helpers always read whichever instance is current.
     */
    private MainContactActivity contacts;

    @Before
    public void setUp() {
        TestHost.startServer();
        // Starts already signed in with the given name and token, skipping the launcher and the
        // binding that LoginTest covers.
        MainActivityGroup group = TestHost.signedIn("zhangsan", "token-zhangsan");
        // Index 2 selects the contacts tab within the main group.
        contacts = (MainContactActivity) Screens.tab(group, 2);
    }

    /** The follow-me list (iFollow true: the I-follow list) of the friends page, as shown now. */
    private PullToRefreshListView friends(boolean iFollow) {
        // Looks the list up again on every call, so the helpers always see the page as it is now.
        return Screens.list(Screens.page(contacts, 0).findViewById(
                iFollow ? R.id.friends_i_follow_content : R.id.friends_follow_me_content));
    }

    /**
     * Waits until both friend lists hold the given numbers of rows. For example, waitFriends(2, 1)
     * is the starting state: two users follow the signed-in user, and the user follows one of
     * them.
     */
    private void waitFriends(int followMe, int iFollow) {
        // Both counts are checked in one condition, so a reload of only one list does not end the
        // wait early.
        TestHost.until(() -> Screens.rows(friends(false)) == followMe && Screens.rows(friends(true)) == iFollow);
    }

    /** Taps the follow button of a row and waits until it reads want. */
    private static void follow(PullToRefreshListView list, int row, String want) {
        Screens.row(list, row).findViewById(R.id.item_add).performClick();
        // Also stops once the row is gone (the row count is at most row). This covers an unfollow
        // in the I-follow list, where the row is removed and the button never shows want;
        // follow(list, 0, "") relies on this.
        TestHost.until(() -> Screens.rows(list) <= row || Screens.text(list, row, R.id.item_add).equals(want));
    }

    /**
     * Types a query and submits it with Enter, as a keyboard would.
     */
    private void search(Activity screen, String text) {
        EditText field = (EditText) screen.findViewById(R.id.search_input);
        field.setText(text);
        // The focus is set first because the screen's Enter handling acts on the focused field.
        shadowOf(screen).setCurrentFocus(field);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void friendsNetworkAndGroupsPages() {
        // The starting state: two users follow the signed-in user, and the user follows one of
        // them.
        waitFriends(2, 1);
        assertEquals("李老师", Screens.text(friends(false), 0, R.id.item_name));
        // Row 0 of the follow-me list is also in the I-follow list, so its button already reads as
        // followed; row 1 is not followed yet.
        assertEquals("已关注", Screens.text(friends(false), 0, R.id.item_add));
        assertEquals("关注", Screens.text(friends(false), 1, R.id.item_add));
        follow(friends(false), 1, "已关注");  // follow 王芳 back from the follow-me list
        contacts.findViewById(R.id.friends_i_follow).performClick();
        // The I-follow tab shows its list on page 0 of the pager.
        assertEquals(View.VISIBLE, Screens.page(contacts, 0).findViewById(R.id.friends_i_follow_content).getVisibility());

        // My network, grouped by group; selecting the friends page again reloads both friend lists from the server.
        contacts.findViewById(R.id.contact_person).performClick();
        // Page 1 is the network page. Its adapter is set only after the server answers, which is
        // why the next line waits for it.
        ExpandableListView network = (ExpandableListView) Screens.page(contacts, 1).findViewById(R.id.sticky_list_headers_listview);
        TestHost.until(() -> network.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = network.getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        // Passing null as the convertView makes the adapter build a fresh header view to inspect.
        View classGroup = groups.getGroupView(0, false, null, network);
        assertEquals("初一(1)班", ((TextView) classGroup.findViewById(R.id.header)).getText().toString());
        // Group 0's talk button is visible, while group 2's is not. The talk button appears only
        // on groups the user can chat in.
        assertEquals(View.VISIBLE, classGroup.findViewById(R.id.talk).getVisibility());
        assertEquals(View.INVISIBLE, groups.getGroupView(2, false, null, network).findViewById(R.id.talk).getVisibility());
        assertEquals(2, groups.getChildrenCount(0));
        // Reads the second child of group 1 without expanding that group, straight from the
        // adapter.
        assertEquals("赵敏", ((TextView) groups.getChildView(1, 1, true, null, network).findViewById(R.id.item_name)).getText().toString());
        // Group 0 has to be expanded first: a collapsed group's children have no flat list
        // position to click.
        network.expandGroup(0);
        // Packs (group 0, child 1) into a position, converts it to a flat list position, and
        // clicks that row.
        network.performItemClick(null, network.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        Intent profile = TestHost.nextStarted(contacts);
        assertEquals(ContactDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1003", profile.getStringExtra("userId"));
        // The header view built earlier still carries the talk listener, so clicking it starts the
        // group chat.
        classGroup.findViewById(R.id.talk).performClick();
        Intent talk = TestHost.nextStarted(contacts);
        assertEquals("group", talk.getStringExtra("type"));
        assertEquals("g0701", talk.getStringExtra("groupId"));

        // Selecting the friends page reloads both lists, so the row followed earlier now appears
        // in the I-follow list.
        contacts.findViewById(R.id.contact_friends).performClick();
        waitFriends(2, 2);
        // The new row is at index 1, after the user who was already followed.
        assertEquals("王芳", Screens.text(friends(true), 1, R.id.item_name));

        // The groups page: the groups the user can talk in; a tap opens the group chat.
        contacts.findViewById(R.id.contact_group).performClick();
        // Page 2 is the groups page; it is filled from the server.
        PullToRefreshListView chatGroups = Screens.list(Screens.page(contacts, 2));
        TestHost.until(() -> Screens.rows(chatGroups) == 2);
        assertEquals("数学兴趣小组", Screens.text(chatGroups, 1, R.id.item_name));
        // Taps row 1, the interest group, so the intent carries that group's id, type and name.
        Screens.tap(chatGroups, 1);
        Intent groupChat = TestHost.nextStarted(contacts);
        assertEquals(MessageListActivity.class.getName(), groupChat.getComponent().getClassName());
        assertEquals("t001", groupChat.getStringExtra("groupId"));
        assertEquals("talk", groupChat.getStringExtra("groupType"));
        assertEquals("数学兴趣小组", groupChat.getStringExtra("name"));
    }

    /**
     * Unfollows a user, then follows them again, checking both friend lists after each step.
     */
    @Test
    public void followUnfollowRoundTrip() {
        waitFriends(2, 1);
        // An empty want is never matched, so this wait ends only when the row leaves the list.
        follow(friends(true), 0, "");  // unfollow 李老师: the row leaves the I-follow list
        assertEquals(0, Screens.rows(friends(true)));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // The refresh_friend broadcast makes the page reload its lists from the server.
        contacts.sendBroadcast(new Intent("refresh_friend"));
        // After the unfollow, the follow-me list still has 2 rows, but row 0's button now reads as
        // not followed.
        TestHost.until(() -> Screens.rows(friends(false)) == 2 && Screens.text(friends(false), 0, R.id.item_add).equals("关注"));
        follow(friends(false), 0, "已关注");
        contacts.sendBroadcast(new Intent("refresh_friend"));
        // Following again returns the lists to their starting counts.
        waitFriends(2, 1);
        assertEquals("李老师", Screens.text(friends(true), 0, R.id.item_name));
    }

    /**
     * Opens a profile, then checks the follow button and the call, mail and chat buttons on it,
     * and the result it hands back.
     */
    @Test
    public void profileFollowCallMailChatAndResult() {
        waitFriends(2, 1);
        // Tapping a follow-me row opens the profile for a result.
        Screens.tap(friends(false), 1);
        ShadowActivity.IntentForResult opened = shadowOf(contacts).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, so the check still matches 100 if the starter sets
        // higher bits on the request code. For example, 0x10064 & 0xffff gives 100.
        assertEquals(100, opened.requestCode & 0xffff);
        // The profile is built by hand from the captured intent, because Robolectric records the
        // start but does not launch the activity.
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, opened.intent).setup().get();
        // The content view turns visible once the profile has loaded from the server.
        TestHost.until(() -> detail.findViewById(R.id.contact_detail_content).getVisibility() == View.VISIBLE);
        assertEquals("王芳", text(detail, R.id.user_name));
        assertEquals("学生", text(detail, R.id.user_type));
        assertEquals("实验中学", text(detail, R.id.user_job));
        assertEquals("数学兴趣小组组长", text(detail, R.id.user_class));
        assertEquals("关注", text(detail, R.id.contact_detail_add));
        detail.findViewById(R.id.contact_detail_add).performClick();
        TestHost.until(() -> text(detail, R.id.contact_detail_add).equals("已关注"));

        // Setting a GSM phone type makes the device report that it can place calls, which the call
        // button needs before it starts a dial intent.
        shadowOf((TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        detail.findViewById(R.id.contact_phone_layout).performClick();
        Intent dial = TestHost.nextStarted(detail);
        // The action and the data are joined into one string so that a single assertion checks
        // both.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000003", dial.getAction() + " " + dial.getData());
        detail.findViewById(R.id.contact_email_layout).performClick();
        Intent mail = TestHost.nextStarted(detail);
        assertEquals(Intent.ACTION_SENDTO + " mailto:wangfang@school.example", mail.getAction() + " " + mail.getData());
        detail.findViewById(R.id.item_button).performClick();
        Intent chat = TestHost.nextStarted(detail);
        assertEquals("message u1003 王芳", chat.getStringExtra("type") + " " + chat.getStringExtra("userId") + " " + chat.getStringExtra("name"));

        // Back hands the new interest to the list that opened the profile (the group passes it to the tab).
        detail.findViewById(R.id.back).performClick();
        // Back sets RESULT_OK before the profile finishes, so the caller can learn the changed
        // follow state.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not route a result between separately built activities, so the result
        // is delivered to the tab by hand.
        contacts.onActivityResult(opened.requestCode, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Row 1's button now reads as followed, although the list was not reloaded; it was updated
        // from the returned result alone.
        assertEquals("已关注", Screens.text(friends(false), 1, R.id.item_add));
    }

    /**
     * Covers both uses of the search screen: adding contacts (request code 300) and searching the
     * user's own contacts and groups (request code 400).
     */
    @Test
    public void addAndSearch() {
        contacts.findViewById(R.id.go).performClick();
        ShadowActivity.IntentForResult add = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(300, add.requestCode);
        ContactSearchActivity screen = Robolectric.buildActivity(ContactSearchActivity.class, add.intent).setup().get();
        // The screen has a single list, so it can be found from the window's root.
        PullToRefreshListView list = Screens.list(screen.getWindow().getDecorView());
        // Before any search, the screen shows two recommended users under the recommendation
        // header.
        TestHost.until(() -> Screens.rows(list) == 2);
        assertEquals("推荐用户", text(screen, R.id.header));
        assertEquals("王芳", Screens.text(list, 0, R.id.item_name));

        // A query made only of spaces is not sent, so no progress dialog is shown.
        search(screen, "  ");  // blank: nothing is asked
        // Passes whether no dialog was ever created or one exists but is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        search(screen, "无此人");
        // The test waits until Screens.rows reports -1 for a query with no match.
        TestHost.until(() -> Screens.rows(list) == -1);
        assertEquals("无搜索结果", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.search_input)).setText("");
        assertEquals("推荐用户", text(screen, R.id.header));
        assertEquals(2, Screens.rows(list));  // the recommendations are back

        search(screen, "李");
        TestHost.until(() -> text(screen, R.id.header).equals("搜索结果"));
        // The search result is already followed, so one tap unfollows it and the next follows it
        // again.
        assertEquals("已关注", Screens.text(list, 0, R.id.item_add));
        follow(list, 0, "关注");
        follow(list, 0, "已关注");
        // Searching for the signed-in user's own name returns only that user's row.
        search(screen, "张三");  // the user's own row: no follow button, and a profile without one
        TestHost.until(() -> Screens.rows(list) == 1 && Screens.text(list, 0, R.id.item_name).equals("张三"));
        // The follow button is hidden on the user's own row.
        assertEquals(View.INVISIBLE, Screens.row(list, 0).findViewById(R.id.item_add).getVisibility());
        Screens.tap(list, 0);
        // The profile opens for a result from the search screen, not from the tab.
        ContactDetailActivity own = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        TestHost.until(() -> own.findViewById(R.id.contact_detail_content).getVisibility() == View.VISIBLE);
        // The user's own profile hides both the follow button and the chat button.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.contact_detail_add).getVisibility());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.item_button).getVisibility());

        // "search": the user's contacts and groups.
        contacts.findViewById(R.id.search_input_button).performClick();
        // Search input started from the tab uses request code 400. That mode hides the
        // recommendation header, as the next checks show.
        ShadowActivity.IntentForResult find = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(400, find.requestCode);
        ContactSearchActivity finder = Robolectric.buildActivity(ContactSearchActivity.class, find.intent).setup().get();
        PullToRefreshListView found = Screens.list(finder.getWindow().getDecorView());
        assertEquals(View.GONE, finder.findViewById(R.id.header_layout).getVisibility());
        search(finder, "初一");
        TestHost.until(() -> Screens.rows(found) == 1);
        // A group row shows the group's name and a group marker in the button's place.
        assertEquals("初一(1)班 群组", Screens.text(found, 0, R.id.item_name) + " " + Screens.text(found, 0, R.id.item_add));
        Screens.tap(found, 0);
        Intent groupChat = TestHost.nextStarted(finder);
        // Tapping a group row starts a group chat carrying the group's id and type.
        assertEquals("group g0701 group", groupChat.getStringExtra("type") + " " + groupChat.getStringExtra("groupId")
                + " " + groupChat.getStringExtra("groupType"));
        search(finder, "王");
        // The wait also checks the name, so it does not end on the row left over from the previous
        // search.
        TestHost.until(() -> Screens.rows(found) == 1 && Screens.text(found, 0, R.id.item_name).equals("王芳"));
        Screens.tap(found, 0);
        assertEquals("u1003", TestHost.nextStarted(finder).getStringExtra("userId"));
        // Back finishes the search screen.
        finder.onBackPressed();
        assertTrue(finder.isFinishing());
        // A second instance is built from the same intent to capture the result code that back
        // sets, because the first one only records that it is finishing.
        ResultAtFinish keyBack = Robolectric.buildActivity(ResultAtFinish.class, find.intent).setup().get();
        keyBack.onBackPressed();
        // Back leaves RESULT_OK for the caller.
        assertEquals(Integer.valueOf(Activity.RESULT_OK), keyBack.result);
    }

    /** The search screen, noting the result it holds when finish() hands it to the caller, as the system does. */
    public static class ResultAtFinish extends ContactSearchActivity {
        /**
         * Null until finish() runs, then the result code held at that moment.
         */
        Integer result;

        @Override
        public void finish() {
            // Only the first call records the result, so a later finish() cannot overwrite it.
            if (result == null) result = shadowOf(this).getResultCode();
            super.finish();
        }
    }

    /** A rotation re-creates the pages through their empty constructors; taps on their rows still open the profile. */
    @Test
    public void recreatedPagesOpenProfiles() {
        // recreate() destroys the tab and builds it again, as a rotation would. Assigning the
        // field lets friends() and waitFriends read the new instance.
        contacts = Robolectric.buildActivity(MainContactActivity.class).setup().recreate().get();
        waitFriends(2, 1);
        // Row 1 of the follow-me list opens that user's profile.
        Screens.tap(friends(false), 1);
        assertEquals("u1003", TestHost.nextStarted(contacts).getStringExtra("userId"));
        // Row 0 of the I-follow list opens the other user's profile, so both lists still carry
        // their click listeners after the rebuild.
        Screens.tap(friends(true), 0);
        assertEquals("u1002", TestHost.nextStarted(contacts).getStringExtra("userId"));
        contacts.findViewById(R.id.contact_person).performClick();
        ExpandableListView network = (ExpandableListView) Screens.page(contacts, 1).findViewById(R.id.sticky_list_headers_listview);
        TestHost.until(() -> network.getExpandableListAdapter() != null);
        network.expandGroup(0);
        // The network page's child rows also open the profile after the rebuild.
        network.performItemClick(null, network.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        assertEquals("u1003", TestHost.nextStarted(contacts).getStringExtra("userId"));
    }

    /**
     * Returns a TextView's text as a String, so that assertEquals compares it with string
     * literals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
