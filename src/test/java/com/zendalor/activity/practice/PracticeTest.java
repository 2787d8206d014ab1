/*
 * Drives the practice screens end to end under Robolectric against the server that TestHost
 * starts. The screens are signing in, the practice home, the chapter and knowledge-point trees,
 * paper generation, answering, submitting, the report, sharing and the analysis pages. Screens are
 * chained with TestHost.follow and TestHost.nextStarted, and every asynchronous load is awaited
 * with TestHost.until polling a view condition instead of a fixed sleep. Shared state lives in the
 * application's PreferenceConfig (sectionId, subjectid, subject, lessonid, userId) and in the
 * static homeController that home() replaces on each call. The helpers at the end find tree rows,
 * tap options, turn report colours into +/- marks and fetch analysis pages, which keeps the tests
 * short.
 */
package com.zendalor.activity.practice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.zendalor.R;
import com.zendalor.TestHost;
import com.zendalor.activity.MainActivityGroup;
import com.zendalor.activity.ShareActivity;
import com.zendalor.activity.WebActivity;
import com.zendalor.activity.homework.ReportActivity;
import com.zendalor.adapter.MyFragmentAdapter;
import com.zendalor.entity.ServerEntity;
import com.zendalor.widget.DraggableGridViewPager;
import com.zendalor.widget.HorizontalListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import treelistview.bean.Node;

/**
 * Practice from the service tab's practice tile (or PracticeActvity opened with the extra that tile sends,
 * key_practice_server_url), against the replacement server's practice paths.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Sent as the key_practice_server_url extra; the knowledge-explain assertion builds its
     * expected URL from this same value, so the two must stay in step.
     */
    static final String URL = "http://practice.service.example";

    /**
     * Runs before every test because each screen below loads its subjects, trees, papers and
     * history from that server.
     */
    @Before
    public void setUp() {
        TestHost.startServer();
    }

    /**
     * Takes the real route from the service tab tile, with no subject stored yet, through the
     * settings screen, the subject/version/lesson popup and the tab switch.
     */
    @Test
    public void practiceTileSubjectSettingsAndPracticeHome() {
        // signedIn returns the tab group; tab0 is the service activity that holds the tile grid.
        MainActivityGroup group = TestHost.signedIn("zhangsan", "token-zhangsan");
        Activity service = group.getLocalActivityManager().getActivity("tab0");
        // The tile takes the practice URL from the local table that getUserServer fills.
        TestHost.until(() -> !FinalDb.create(service).findAllByWhere(ServerEntity.class, "type = '4'").isEmpty());
        // The tile is found by its label rather than a fixed index, so reordering the grid does
        // not break the test; the index is passed as both position and id.
        DraggableGridViewPager tiles = (DraggableGridViewPager) service.findViewById(R.id.gridview_pager);
        int tile = 0;
        while (!"练习".contentEquals(((TextView) tiles.getChildAt(tile).findViewById(R.id.main_item_name)).getText())) tile++;
        tiles.performItemClick(tiles.getChildAt(tile), tile, tile);

        // No subject yet: the subject settings.
        SettingSubjectActivity ss = TestHost.follow(service);
        // With no subject picked, save only raises a toast and starts nothing, which is why ss is
        // still the screen used below.
        ss.findViewById(R.id.save).performClick();
        assertEquals("请选择学科", ShadowToast.getTextOfLatestToast());
        // Second section, then the first subject of the grid that section reloads; the choice is
        // written to preferences at once, as the three checks show before any save.
        pickSubject(ss, 1, 0);
        assertEquals("数学", pref("subject"));
        assertEquals("201", pref("subjectid"));
        assertEquals("2", pref("sectionId"));
        // Save now starts the practice home, and its title shows the stored subject.
        ss.findViewById(R.id.save).performClick();
        PracticeActvity pa = TestHost.follow(ss);
        assertEquals("数学", text(pa, R.id.title2));
        // No lesson yet: the subject / version / lesson popup opens by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The popup is only checked after the main looper has idled 100 ms; it is dismissed so the
        // following clicks reach the home itself.
        assertTrue(pa.pop.isShowing());
        pa.pop.dismiss();

        // Settings from the practice home, still without a lesson: the choice comes back as the result and no second
        // practice home is started; the broadcast reloads the knowledge-point tab (英语 has no points).
        pa.findViewById(R.id.go).performClick();
        // The go button asks for settings with request code 100, and this intent is reused to
        // build that screen by hand.
        Intent asked = TestHost.nextStarted(pa);
        assertEquals(100, shadowOf(pa).getNextStartedActivityForResult().requestCode);
        SettingSubjectActivity ss2 = Robolectric.buildActivity(SettingSubjectActivity.class, asked).setup().get();
        // Setting the calling activity makes the screen behave as one started for a result, so
        // save finishes with result 1001 and starts no second practice home.
        shadowOf(ss2).setCallingActivity(pa.getComponentName());
        pickSubject(ss2, 1, 1);
        ss2.findViewById(R.id.save).performClick();
        assertTrue(ss2.isFinishing());
        assertNull(shadowOf(ss2).getNextStartedActivity());
        assertEquals(1001, shadowOf(ss2).getResultCode());
        // The result is delivered by hand. The home then shows 英语 and reloads tab 1, whose tree is
        // hidden (GONE) because that subject has no points.
        shadowOf(pa).receiveResult(asked, 1001, shadowOf(ss2).getResultIntent());
        assertEquals("英语", text(pa, R.id.title2));
        TestHost.until(() -> tree(pa, 1).getVisibility() == View.GONE);

        // The title popup: subject → versions (the first one's lessons load) → a lesson fills the chapter tab.
        pa.findViewById(R.id.title2).performClick();
        // The subject, version and lesson views are looked up once here and used again after the
        // popup reopens further down.
        View pop = pa.pop.getContentView();
        GridView subjects = (GridView) pop.findViewById(R.id.subject_group);
        TestHost.until(() -> subjects.getChildCount() == 3);
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        ViewGroup versionGroup = (ViewGroup) pop.findViewById(R.id.version_group);
        HorizontalListView lessons = (HorizontalListView) pop.findViewById(R.id.image_group);
        // Choosing the first subject fills two version labels and, without a further tap, the two
        // lessons of the first version.
        TestHost.until(() -> versionGroup.getChildCount() == 2 && lessons.getChildCount() == 2);
        // Each version label is formatted through the practice_label string resource, not shown
        // raw.
        assertEquals(pa.getString(R.string.practice_label, "人教版"), ((TextView) versionGroup.getChildAt(0)).getText().toString());
        assertEquals("七年级上册", text(lessons.getChildAt(0), R.id.lesson_name));
        assertEquals("数学", text(pa, R.id.title2));
        // Picking a lesson closes the popup, stores lessonid 20111 and reloads both trees, to 7
        // chapter rows and 5 point rows.
        lessons.performItemClick(lessons.getChildAt(0), 0, 0);
        assertFalse(pa.pop.isShowing());
        assertEquals("20111", pref("lessonid"));
        TestHost.until(() -> count(tree(pa, 0)) == 7 && count(tree(pa, 1)) == 5);
        assertEquals("第一章 有理数", name(tree(pa, 0), 0));
        assertEquals("数与式", name(tree(pa, 1), 0));
        // A subject without textbook versions (物理) empties the lesson row too.
        pa.findViewById(R.id.title2).performClick();
        // The views found before the popup reopened are reused here, so this step relies on the
        // popup keeping the same content view.
        subjects.performItemClick(subjects.getChildAt(2), 2, 2);
        TestHost.until(() -> versionGroup.getChildCount() == 0);
        assertEquals(0, lessons.getChildCount());

        // rb_all moves the pager to its third page, index 2.
        pa.findViewById(R.id.rb_all).performClick();
        assertEquals(2, ((ViewPager) pa.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * Covers expanding and collapsing the chapter tree, a leaf's practice page before and after a
     * paper, and a knowledge point's page.
     */
    @Test
    public void treesOpenNodePracticeWithHistoryBeginRetakeAnalysis() {
        PracticeActvity pa = home();
        ListView chapters = tree(pa, 0);
        // Tapping a chapter collapses it (its marker shows), tapping again expands it; 1.2 opens its sections.
        chapters.performItemClick(null, 0, 0);
        assertEquals(4, count(chapters));
        // A fresh row (null convertView) is drawn to check the collapsed marker without depending
        // on what is on screen.
        View collapsed = chapters.getAdapter().getView(0, null, chapters);
        assertEquals(View.VISIBLE, collapsed.findViewById(R.id.is_expand).getVisibility());
        // The second tap restores 7 rows; expanding 1.2 then shows three more, giving 10.
        chapters.performItemClick(null, 0, 0);
        chapters.performItemClick(null, row(chapters, "1.2 有理数"), 0);
        assertEquals(10, count(chapters));
        // A level-2 row drawn into a recycled collapsed chapter row shows no expand marker.
        View leaf = chapters.getAdapter().getView(row(chapters, "1.2.3 相反数"), collapsed, chapters);
        assertEquals("1.2.3 相反数", text(leaf, R.id.id_treenode_label));
        assertEquals(View.INVISIBLE, leaf.findViewById(R.id.is_expand).getVisibility());

        // A leaf's practice page: no history yet; begin generates a paper from the chapter's questions.
        go(chapters, "1.2.3 相反数");
        // go taps the icon inside a freshly drawn row, and that tap starts the practice page read
        // here.
        CreatePracticeActivity create = TestHost.follow(pa);
        assertEquals("1.2.3 相反数", text(create, R.id.title));
        ListView history = (ListView) create.findViewById(R.id.list_view);
        // The history adapter is set only when loading ends; for a leaf that has never been
        // practised it holds no rows.
        TestHost.until(() -> history.getAdapter() != null);
        assertEquals(0, history.getAdapter().getCount());
        // Begin finishes the practice page and starts the paper screen, which has one question for
        // this leaf.
        create.findViewById(R.id.begin_practice).performClick();
        assertTrue(create.isFinishing());
        PracticeListActivity pl = paper(create, 1);
        assertEquals("随堂练习（1.2.3 相反数）", text(pl, R.id.title));
        choose(pl, 0, 0);
        pl.findViewById(R.id.go3).performClick();
        // Answering the only question and submitting opens the report; this is what puts the paper
        // into the leaf's history.
        report(pl);

        // Now the history holds the answered paper: retake and analysis.
        go(chapters, "1.2.3 相反数");
        create = TestHost.follow(pa);
        ListView done = (ListView) create.findViewById(R.id.list_view);
        TestHost.until(() -> done.getChildCount() == 1);
        assertEquals("随堂练习（1.2.3 相反数）", text(done.getChildAt(0), R.id.item_title));
        // A row tap opens the analysis for that paper, with the same paperId the paper screen
        // held.
        done.performItemClick(done.getChildAt(0), 0, 0);
        Intent analysis = TestHost.nextStarted(create);
        assertEquals(PracticeAnalyticalActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(pl.paperId, analysis.getStringExtra("paperId"));
        // item_again retakes that paper: paperType reTestPaper and the same paperId.
        done.getChildAt(0).findViewById(R.id.item_again).performClick();
        PracticeListActivity again = paper(create, 1);
        assertEquals("reTestPaper", again.paperType);
        assertEquals(pl.paperId, again.paperId);

        // The knowledge-point tab: a point's practice page generates from the questions under that point.
        ListView points = tree(pa, 1);
        // Knowledge-point pages use the type consolidateTest, and the paper they generate has five
        // questions.
        go(points, "有理数");
        create = TestHost.follow(pa);
        assertEquals("consolidateTest", create.type);
        create.findViewById(R.id.begin_practice).performClick();
        pl = paper(create, 5);
        assertEquals("巩固练习（有理数）", text(pl, R.id.title));
    }

    /**
     * Works on the comprehensive tab of the home: its history row, begin, retake, analysis, and
     * clearing the rows when the account changes.
     */
    @Test
    public void comprehensiveHistoryBeginRetakeAnalysis() {
        PracticeActvity pa = home();
        pa.findViewById(R.id.rb_all).performClick();
        MyFragmentAdapter tabs = (MyFragmentAdapter) ((ViewPager) pa.findViewById(R.id.view_pager)).getAdapter();
        // The tab's fragment has no view until the pager creates it, so the view is awaited before
        // anything is looked up in it.
        TestHost.until(() -> tabs.getItem(2).getView() != null);
        View page = tabs.getItem(2).getView();
        ListView history = (ListView) page.findViewById(R.id.list_view);
        TestHost.until(() -> history.getChildCount() == 1);
        assertEquals("综合练习（数学）", text(history.getChildAt(0), R.id.item_title));
        // Title and time come from the server's history row for this account.
        assertEquals("2024-05-09 19:40", text(history.getChildAt(0), R.id.item_time));

        // Begin on this tab starts the paper straight from the home, with no practice page in
        // between, and the paper has five questions.
        page.findViewById(R.id.begin_practice).performClick();
        PracticeListActivity pl = paper(pa, 5);
        assertEquals("综合练习（数学）", text(pl, R.id.title));
        history.getChildAt(0).findViewById(R.id.item_again).performClick();
        // Retaking the history row gives paper p1001 with three questions.
        PracticeListActivity again = paper(pa, 3);
        assertEquals("p1001", again.paperId);
        history.performItemClick(history.getChildAt(0), 0, 0);
        // Tapping the row opens the analysis, which loads that paper's three questions.
        PracticeAnalyticalActivity analysis = TestHost.follow(pa);
        TestHost.until(() -> analysis.list != null);
        assertEquals(3, analysis.list.size());

        // Back on the home as an account without comprehensive papers: the old rows are cleared.
        BaseApplication.getApplication().getPreferenceConfig().setString("userId", "u1003");
        homeController.pause().resume();
        TestHost.until(() -> history.getAdapter() == null || history.getAdapter().getCount() == 0);
        assertEquals(0, history.getChildCount());
    }

    /**
     * Covers the submit rules, the report score and marks, opening analysis from a number,
     * sharing, continuing, and the fifth option letter.
     */
    @Test
    public void answerSubmitRulesReportContinueShare() {
        PracticeActvity home = home();
        PracticeListActivity pl = lessonPaper(home, "1.1 正数和负数", 2);
        assertEquals("提交", text(pl, R.id.go3));
        // Nothing answered: submit does nothing.
        pl.findViewById(R.id.go3).performClick();
        // With nothing answered, submit shows no confirm dialog at all.
        assertFalse(ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
        // One of two answered: asked first; cancel stays, confirm submits the other as unanswered.
        choose(pl, 0, 0);
        pl.findViewById(R.id.go3).performClick();
        // With one of two answered a confirm dialog appears; button2 cancels and nothing is
        // started.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("题目未完成，是否提交？", ((TextView) ask.findViewById(com.telrolin.R.id.message)).getText().toString());
        ask.findViewById(com.telrolin.R.id.button2).performClick();
        assertNull(shadowOf(pl).getNextStartedActivity());
        pl.findViewById(R.id.go3).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.telrolin.R.id.button1).performClick();
        // Confirming submits the unanswered question as wrong: 1 right of 2 gives 50, and the
        // marks read 1+2-.
        Activity report = report(pl);
        assertEquals("50", text(report, R.id.report_result));
        assertEquals("练习名称：随堂练习（1.1 正数和负数）", text(report, R.id.report_title));
        assertEquals("1+2-", marks(report));

        // A number opens its analysis.
        HorizontalListView numbers = (HorizontalListView) report.findViewById(R.id.horizontal_listview);
        // The number at index 1 opens the analysis with selectedId 1, the index and not the
        // printed number.
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        Intent analysis = TestHost.nextStarted(report);
        assertEquals(PracticeAnalyticalActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(1, analysis.getIntExtra("selectedId", -1));
        // Share shows the day's total and best score.
        report.findViewById(R.id.go).performClick();
        ShareActivity share = TestHost.follow(report);
        // After this one paper, the day's total and the best single score are both 50.
        assertEquals("日积累得分：50分  单次最高得分：50分", text(share, R.id.report_title));
        // Continue: a new paper of the same kind.
        assertEquals("继续随堂练习", text(report, R.id.go_back_practice));
        // Continue starts another paper of the same kind (lessonTest) with a new paperId.
        report.findViewById(R.id.go_back_practice).performClick();
        PracticeListActivity next = paper(report, 2);
        assertEquals("lessonTest", next.paperType);
        assertFalse(pl.paperId.equals(next.paperId));

        // A fifth option is answered as E.
        PracticeListActivity five = lessonPaper(home, "1.3 有理数的加减法", 1);
        // Option index 4 is stored as the question id followed by _E, so indexes 0 to 4 map to A
        // to E.
        choose(five, 0, 4);
        assertEquals("q2006_E", five.answerList.get(0));
    }

    /**
     * Scores the same two-question chapter paper twice, then checks the share totals across both
     * papers.
     */
    @Test
    public void gradingGivesScoreAndNumberColours() {
        PracticeActvity home = home();
        PracticeListActivity pl = lessonPaper(home, "1.1 正数和负数", 2);
        choose(pl, 0, 0);
        choose(pl, 1, 2);
        pl.findViewById(R.id.go3).performClick();
        Activity report = report(pl);
        assertEquals("100", text(report, R.id.report_result));
        // Both answers right gives 100, and both numbers are drawn in blue.
        assertEquals("1+2+", marks(report));

        pl = lessonPaper(home, "1.1 正数和负数", 2);
        choose(pl, 0, 1);
        choose(pl, 1, 3);
        pl.findViewById(R.id.go3).performClick();
        report = report(pl);
        assertEquals("0", text(report, R.id.report_result));
        // Both answers wrong gives 0, with both numbers red.
        assertEquals("1-2-", marks(report));
        report.findViewById(R.id.go).performClick();
        ShareActivity share = TestHost.follow(report);
        // The day total adds the two papers, 100 + 0 = 100, and the best single score stays 100.
        assertEquals("日积累得分：100分  单次最高得分：100分", text(share, R.id.report_title));
    }

    /**
     * Retakes the comprehensive paper from its history row, then continues from the report into a
     * second retake.
     */
    @Test
    public void retakeReportContinueRetakesAgainAndReportsAgain() {
        PracticeActvity pa = home();
        pa.findViewById(R.id.rb_all).performClick();
        MyFragmentAdapter tabs = (MyFragmentAdapter) ((ViewPager) pa.findViewById(R.id.view_pager)).getAdapter();
        TestHost.until(() -> tabs.getItem(2).getView() != null
                && ((ListView) tabs.getItem(2).getView().findViewById(R.id.list_view)).getChildCount() == 1);
        ((ListView) tabs.getItem(2).getView().findViewById(R.id.list_view)).getChildAt(0)
                .findViewById(R.id.item_again).performClick();
        PracticeListActivity pl = paper(pa, 3);
        choose(pl, 0, 0);
        choose(pl, 1, 2);
        choose(pl, 2, 1);
        pl.findViewById(R.id.go3).performClick();
        Activity report = report(pl);
        // All three answers right gives 100; the continue label follows the comprehensive kind.
        assertEquals("100", text(report, R.id.report_result));
        assertEquals("继续综合练习", text(report, R.id.go_back_practice));

        // Continue retakes the same paper; its report is filled again (the kind was kept as text).
        report.findViewById(R.id.go_back_practice).performClick();
        // Continue after a retake opens the same three-question paper again, with type
        // comprehensiveTest.
        pl = paper(report, 3);
        assertEquals("comprehensiveTest", pl.type);
        choose(pl, 0, 1);
        choose(pl, 1, 2);
        choose(pl, 2, 1);
        pl.findViewById(R.id.go3).performClick();
        report = report(pl);
        // Question 1 is now wrong: 2 of 3 right is 66.7, shown as 67, and the marks read 1-2+3+.
        assertEquals("67", text(report, R.id.report_result));
        assertEquals("练习名称：综合练习（数学）", text(report, R.id.report_title));
        assertEquals("继续综合练习", text(report, R.id.go_back_practice));
        assertEquals("1-2+3+", marks(report));
    }

    /**
     * Opens the analysis from a report number, follows the knowledge-explain page, and then opens
     * it from the history with no selectedId.
     */
    @Test
    public void analysisOnTappedQuestionFromStartAndExplainPage() throws Exception {
        PracticeActvity home = home();
        PracticeListActivity pl = lessonPaper(home, "1.1 正数和负数", 2);
        choose(pl, 0, 1);
        choose(pl, 1, 2);
        pl.findViewById(R.id.go3).performClick();
        Activity report = report(pl);
        HorizontalListView numbers = (HorizontalListView) report.findViewById(R.id.horizontal_listview);
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        // The report's number at index 1 opens the analysis pager on item 1.
        PracticeAnalyticalActivity pa = analysis(report);
        // Opened on question 2: its stem on top, it is current, and it is right.
        assertEquals(1, ((ViewPager) pa.findViewById(R.id.contentViewpager)).getCurrentItem());
        // The shared stem web view shows the current question's topic text, so it follows the
        // pager position.
        assertEquals(pa.list.get(1).getTopicText(), stem(pa));
        assertTrue(stem(pa).contains("是负数的是"));
        // page() draws a fresh view for the question rather than reading the one on screen; it
        // shows four options and one analysis block.
        View page = page(pa, 1);
        assertEquals("C", text(page, R.id.your_text));
        assertEquals("C", text(page, R.id.right_text));
        assertEquals(4, ((ViewGroup) page.findViewById(R.id.linearlayout)).getChildCount());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.ana_content_layout)).getChildCount());
        // The current question uses sub_status_current, while question 1, answered B against A,
        // uses sub_status_error.
        assertEquals(R.drawable.sub_status_current, strip(pa, 1));
        assertEquals(R.drawable.sub_status_error, strip(pa, 0));
        assertEquals("B", text(page(pa, 0), R.id.your_text));
        assertEquals("A", text(page(pa, 0), R.id.right_text));

        // The knowledge explain page of question 2.
        page.findViewById(R.id.knowledge_explain_btn).performClick();
        // The explain page is a WebActivity whose serverUrl is built from URL, the userId and the
        // question id, and the web view loads exactly that URL.
        WebActivity web = TestHost.follow(pa);
        String url = web.getIntent().getStringExtra("serverUrl");
        assertEquals(URL + "/appHx/knPointExplain?userId=u1001&questioneId=" + pa.list.get(1).getQuestionId(), url);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A real HTTP fetch of the same URL checks that the test server's page names the
        // question's knowledge point.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("知识点：正数和负数"));
        }

        // From the history, without selectedId: question 1 is current and its stem is shown.
        go(tree(home, 0), "1.1 正数和负数");
        CreatePracticeActivity create = TestHost.follow(home);
        ListView history = (ListView) create.findViewById(R.id.list_view);
        TestHost.until(() -> history.getChildCount() == 1);
        history.performItemClick(history.getChildAt(0), 0, 0);
        // Opened from the history with no selectedId, position 0 is current; that question was
        // answered wrong, and its number shows icon_red.
        PracticeAnalyticalActivity first = analysis(create);
        assertEquals(0, first.currentPosition);
        assertEquals(R.drawable.icon_red, strip(first, 0));
        assertEquals(first.list.get(0).getTopicText(), stem(first));
    }

    // ---- helpers ----

    static String pref(String key) {
        // Reads the application-wide preference store that the settings screen and the popup write
        // their choices to.
        return BaseApplication.getApplication().getPreferenceConfig().getString(key, "");
    }

    /**
     * Set by every home() call, so it always holds the most recent home; the comprehensive test
     * pauses and resumes it.
     */
    static ActivityController<PracticeActvity> homeController;

    /** The practice home as the tile opens it for a user who chose 初中 数学, 人教版 七年级上册 before. */
    static PracticeActvity home() {
        // Stores a section, subject and lesson before the home starts, so the home opens straight
        // onto loaded trees and the settings screen is skipped.
        TestHost.signedIn("zhangsan", "token-zhangsan");
        PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
        prefs.setString("sectionId", "2");
        prefs.setString("subjectid", "201");
        prefs.setString("subject", "数学");
        prefs.setString("lessonid", "20111");
        // Sends the same extra the tile sends, pointing the home at URL.
        Intent it = new Intent(BaseApplication.getApplication(), PracticeActvity.class).putExtra("key_practice_server_url", URL);
        homeController = Robolectric.buildActivity(PracticeActvity.class, it).setup();
        PracticeActvity pa = homeController.get();
        // 7 chapter rows and 5 point rows are the fully loaded trees for lesson 20111, so later
        // helpers can rely on them.
        TestHost.until(() -> count(tree(pa, 0)) == 7 && count(tree(pa, 1)) == 5);
        return pa;
    }

    /** A chapter's practice paper, begun from its practice page. */
    static PracticeListActivity lessonPaper(PracticeActvity pa, String chapter, int questions) {
        // Goes from a chapter row to its practice page, then begins; the returned paper has
        // already been awaited to show that many questions.
        go(tree(pa, 0), chapter);
        CreatePracticeActivity create = TestHost.follow(pa);
        create.findViewById(R.id.begin_practice).performClick();
        return paper(create, questions);
    }

    /** Settings: taps the section, then the subject, once each list has loaded. */
    static void pickSubject(SettingSubjectActivity ss, int section, int subject) {
        HorizontalListView sections = (HorizontalListView) ss.findViewById(R.id.horizontal_listview);
        GridView subjects = (GridView) ss.findViewById(R.id.mGridview);
        // At first the settings show three sections and two subjects; tapping a section reloads
        // the subject grid to three before a subject is picked.
        TestHost.until(() -> sections.getChildCount() == 3 && subjects.getChildCount() == 2);
        sections.performItemClick(sections.getChildAt(section), section, section);
        TestHost.until(() -> subjects.getChildCount() == 3);
        subjects.performItemClick(subjects.getChildAt(subject), subject, subject);
    }

    /** The tree list of tab 0 (chapters) or 1 (knowledge points). */
    static ListView tree(PracticeActvity pa, int tab) {
        MyFragmentAdapter tabs = (MyFragmentAdapter) ((ViewPager) pa.findViewById(R.id.view_pager)).getAdapter();
        // The adapter's getItem returns the tab's fragment; its view holds the tree list.
        return (ListView) tabs.getItem(tab).getView().findViewById(R.id.list_view);
    }

    static int count(ListView list) {
        // Returns -1 while no adapter is set, so waits on an exact count cannot match before
        // loading ends.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static String name(ListView tree, int row) {
        // Tree rows are Node items, and the label shown is the node's name.
        return ((Node) tree.getAdapter().getItem(row)).getName();
    }

    static int row(ListView tree, String name) {
        // Returns the first row whose node name matches exactly, scanning from the top of the
        // currently visible rows.
        int row = 0;
        while (!name(tree, row).equals(name)) row++;
        return row;
    }

    /** Taps the go icon of the tree row with that name. */
    static void go(ListView tree, String name) {
        // The row is drawn fresh with no convertView and its go icon is clicked, so the target row
        // need not be on screen.
        tree.getAdapter().getView(row(tree, name), null, tree).findViewById(R.id.go).performClick();
    }

    /** Opens the paper screen started by the activity and waits for its questions. */
    static PracticeListActivity paper(Activity from, int questions) {
        PracticeListActivity pl = TestHost.follow(from);
        // Waits for paperList and for the number grid to hold exactly that many questions.
        TestHost.until(() -> pl.paperList != null && ((GridView) pl.findViewById(R.id.numViewpager)).getChildCount() == questions);
        return pl;
    }

    /** Taps question q's number, then its option o, and waits until the answer is recorded. */
    static void choose(PracticeListActivity pl, int q, int o) {
        ((GridView) pl.findViewById(R.id.numViewpager)).getChildAt(q).findViewById(R.id.paper_num_btn).performClick();
        // A one-element array lets the lambda pass the found view out, since lambdas can only
        // capture effectively final locals.
        View[] option = new View[1];
        TestHost.until(() -> (option[0] = option(pl, q, o)) != null);
        option[0].performClick();
        // The answer counts as recorded once its answerList slot is no longer null.
        TestHost.until(() -> pl.answerList.get(q) != null);
    }

    static View option(PracticeListActivity pl, int q, int o) {
        // Pager children need not be in question order, so the page whose GAdapter has mindex q is
        // searched for; it returns null until that page has at least o+1 options.
        for (int i = 0; i < pl.contentViewPager.getChildCount(); i++) {
            GridView options = (GridView) pl.contentViewPager.getChildAt(i).findViewById(R.id.paper_content_gridview);
            if (((PracticeListActivity.GAdapter) options.getAdapter()).mindex == q && options.getChildCount() > o) {
                return options.getChildAt(o).findViewById(R.id.paper_num_btn);
            }
        }
        return null;
    }

    /** Opens the report started after a submit and waits for its numbers. */
    static Activity report(Activity from) {
        ReportActivity report = TestHost.follow(from);
        // The report counts as ready once its number strip has at least one child.
        TestHost.until(() -> ((HorizontalListView) report.findViewById(R.id.horizontal_listview)).getChildCount() > 0);
        return report;
    }

    /** The report's numbers, each followed by + (right: blue) or - (wrong: red). */
    static String marks(Activity report) {
        HorizontalListView numbers = (HorizontalListView) report.findViewById(R.id.horizontal_listview);
        // Each number is followed by + for the blue colour, - for red and ? for anything else,
        // e.g. "1+2-".
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < numbers.getChildCount(); i++) {
            TextView number = (TextView) numbers.getChildAt(i).findViewById(R.id.item_id);
            int colour = number.getCurrentTextColor();
            marks.append(number.getText()).append(colour == report.getResources().getColor(R.color.actionsheet_blue) ? "+"
                    : colour == report.getResources().getColor(R.color.actionsheet_red) ? "-" : "?");
        }
        return marks.toString();
    }

    static PracticeAnalyticalActivity analysis(Activity from) {
        PracticeAnalyticalActivity pa = TestHost.follow(from);
        // Waits until the question list has loaded and the number strip has one child per
        // question.
        TestHost.until(() -> pa.list != null && ((GridView) pa.findViewById(R.id.numViewpager)).getChildCount() == pa.list.size());
        return pa;
    }

    static String stem(PracticeAnalyticalActivity pa) {
        // The stem is read from the data last passed to loadData on the shared stem web view.
        return shadowOf((WebView) pa.findViewById(R.id.paper_content_webview)).getLastLoadData().data;
    }

    /** The analysis page bound for question q. */
    static View page(PracticeAnalyticalActivity pa, int q) {
        // Uses the pager's adapter with no convertView, so the view comes back bound for question
        // q wherever the pager is.
        return pa.cAdapter.getView(q, null, (ViewPager) pa.findViewById(R.id.contentViewpager));
    }

    /** The background resource of number q in the strip. */
    static int strip(PracticeAnalyticalActivity pa, int q) {
        GridView strip = (GridView) pa.findViewById(R.id.numViewpager);
        // Reports which drawable resource the number's background was created from, so states are
        // compared by resource id.
        return shadowOf(strip.getChildAt(q).findViewById(R.id.paper_num_btn).getBackground()).getCreatedFromResId();
    }

    /**
     * Returns the text of a TextView looked up in an activity.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup inside a row or page view, which the helpers use for list rows and analysis
     * pages.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
