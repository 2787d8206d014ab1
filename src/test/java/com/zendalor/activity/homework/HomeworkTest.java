/*
 * Exercises the homework screens reached from the service tab's homework tile. It covers the
 * grouped list of new homework, answering and submitting a paper with choices and photos, and the
 * submit and back confirmations. It also covers screens facing a server that answers with an HTML
 * error page, the results and their analysis, the error book swiped question by question, and a
 * consolidation paper through to its report. openHomework signs in, waits for the local homework
 * row, taps the tile and returns the homework screen once its list has rows. Other helpers find a
 * pager's laid-out page, tap options and numbers, answer dialogs and return pictures.
 */
package com.zendalor.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zendalor.R;
import com.zendalor.TestHost;
import com.zendalor.activity.MainActivityGroup;
import com.zendalor.activity.WebActivity;
import com.zendalor.activity.practice.PracticeAnalyticalActivity;
import com.zendalor.entity.ResultsDetailEntity;
import com.zendalor.entity.ServerEntity;
import com.zendalor.widget.DraggableGridViewPager;
import com.telrolin.widget.gallery.PhotoActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Homework from the service tab's homework tile, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    /**
     * The homework service address the server hands out; expected web addresses are built from it.
     */
    private static final String URL = "http://homework.service.example";

    @Before
    public void setUp() {
        TestHost.startServer();
    }

    /** Signs in as zhangsan and taps the 作业 tile of the service tab; waits for the new-homework list. */
    static HomeWorkActivity openHomework() {
        MainActivityGroup group = TestHost.signedIn("zhangsan", "token-zhangsan");
        final Activity service = group.getLocalActivityManager().getActivity("tab0");
        // The tile opens homework only when the local table holds a type '3' row; without one it
        // starts the platform chooser instead.
        TestHost.until(() -> !FinalDb.create(service).findAllByWhere(ServerEntity.class, "type = '3'").isEmpty());
        DraggableGridViewPager grid = (DraggableGridViewPager) service.findViewById(R.id.gridview_pager);
        // Tile 0 is the homework tile.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        HomeWorkActivity home = TestHost.follow(service);
        // The child count of the expandable list includes group heading rows as well as items.
        TestHost.until(() -> newList(home).getChildCount() > 0);
        return home;
    }

    static ExpandableListView newList(Activity home) {
        return (ExpandableListView) home.findViewById(R.id.list_view);
    }

    /** The list of page i (1 results, 2 error book) of HomeWorkActivity, after tapping its tab. */
    static AbsListView tabList(Activity home, int tab, int radio) {
        // Tapping the tab's radio button shows the page. The page's list is reached through the
        // adapter's fragment view and waited on until it has rows.
        home.findViewById(radio).performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        final View page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
        TestHost.until(() -> ((AbsListView) page.findViewById(R.id.homework_list)).getChildCount() > 0);
        return (AbsListView) page.findViewById(R.id.homework_list);
    }

    static String rowText(AbsListView list, int pos) {
        // pos is an adapter position; the child index subtracts the first visible position.
        return ((TextView) list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.text)).getText().toString();
    }

    static void clickRow(AdapterView<?> list, int pos) {
        // Passes the row's view, position and adapter id, as a real tap would.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
    }

    /** The page view at a position of a ViewPager (the topmost one laid out there). */
    static View page(ViewPager pager, int position) {
        // Pages sit side by side at left = position × width, so page 2 of a 480-pixel-wide pager
        // has left 960. Null means no page is laid out at that position.
        View found = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) found = pager.getChildAt(i);
        }
        return found;
    }

    /** Taps option i of the option grid of a question page. */
    static void tapOption(View page, int i) {
        ViewGroup grid = (ViewGroup) page.findViewById(R.id.paper_content_gridview);
        grid.getChildAt(i).findViewById(R.id.paper_num_btn).performClick();
        // Idling the main looper runs work the tap posted before the caller checks the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps number i of a number strip. */
    static void tapNumber(Activity screen, int i) {
        ((ViewGroup) screen.findViewById(R.id.numViewpager)).getChildAt(i).findViewById(R.id.paper_num_btn).performClick();
    }

    static void clickText(View root, String text) {
        // Walks the view tree depth first and clicks every TextView whose text matches exactly;
        // action sheet items are found this way because only their text is known.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The message of the latest dialog, then taps its button 1 (确定) or 2 (取消). */
    static String answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before the tap, because the tap may close the dialog.
        String message = ((TextView) dialog.findViewById(com.telrolin.R.id.message)).getText().toString();
        dialog.findViewById(button == 1 ? com.telrolin.R.id.button1 : com.telrolin.R.id.button2).performClick();
        return message;
    }

    static void waitToast(String text) {
        TestHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the camera or the gallery the activity opened with a picture. */
    static void returnPicture(Activity screen) throws Exception {
        Intent asked = TestHost.nextStarted(screen);
        // The picture returned is the PNG in the server's image folder, its path relative to the
        // working directory.
        File png = new File("stubs/server/img/placeholder.png");
        Intent data = new Intent();
        // A camera request names the file to fill in EXTRA_OUTPUT, so the picture is copied there
        // and the result data stays empty. A gallery request gets the file's URI as its data
        // instead.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(png.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            data.setData(Uri.fromFile(png.getAbsoluteFile()));
        }
        // The result goes to the activity as the answer to the intent it started.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
    }

    @Test
    public void newHomeworkGroupedAndWebItem() {
        HomeWorkActivity home = openHomework();
        ExpandableListView list = newList(home);
        // Headings group the items by day, 今天 first and 更早 last.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("今天", list.getExpandableListAdapter().getGroup(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("更早", list.getExpandableListAdapter().getGroup(2));
        // flat rows: 今天, 一元一次方程课后练习, 预习：有理数的乘方, 昨天, 有理数单元测验, 更早, 数学家的故事
        assertEquals("预习：有理数的乘方",
                ((TextView) list.getChildAt(2).findViewById(R.id.homework_name)).getText().toString());
        assertEquals("单元测验", ((TextView) list.getChildAt(4).findViewById(R.id.homework_type)).getText().toString());

        // Flat position 2 is the second item under 今天, a web item, so it opens WebActivity with a
        // page address instead of a paper screen.
        clickRow(list, 2);
        Intent web = TestHost.nextStarted(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(URL + "/authApi/appApi?key=homeworkPage&penSendId=hw2002", web.getStringExtra("serverUrl"));
    }

    @Test
    public void answerPaperWithChoicesAndPhotosThenSubmit() throws Exception {
        HomeWorkActivity home = openHomework();
        // Flat position 1 is the first item under 今天, a paper with questions.
        clickRow(newList(home), 1);
        final PaperListActivity paper = TestHost.follow(home);
        final ViewPager pager = (ViewPager) paper.findViewById(R.id.contentViewpager);
        // The option grid of question 1 becomes visible only once its content has loaded.
        TestHost.until(() -> page(pager, 0) != null
                && page(pager, 0).findViewById(R.id.paper_content_gridview).getVisibility() == View.VISIBLE);
        assertEquals("一元一次方程课后练习", ((TextView) paper.findViewById(R.id.title)).getText().toString());
        // The number strip has one entry per question, three here.
        assertEquals(3, ((ViewGroup) paper.findViewById(R.id.numViewpager)).getChildCount());
        tapOption(page(pager, 0), 1);

        // Question 2 loads when its number is tapped: a photo answer through the action sheet and the camera.
        tapNumber(paper, 1);
        // Question 2 is a photo question, so its photo button shows instead of an option grid.
        TestHost.until(() -> page(pager, 1) != null
                && page(pager, 1).findViewById(R.id.paper_content_btn).getVisibility() == View.VISIBLE);
        page(pager, 1).findViewById(R.id.paper_content_btn).performClick();
        // The action sheet items have only text, so 拍照 is found in the dialog's window by its
        // text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        returnPicture(paper);
        // The picture is uploaded at once; its success toast is awaited before the thumbnail is
        // checked.
        waitToast("提交图片成功");
        assertEquals(View.VISIBLE, page(pager, 1).findViewById(R.id.paper_content_img).getVisibility());
        // The recycled page of question 3 (not loaded yet) shows no option grid of another question.
        assertTrue(page(pager, 2) == null
                || page(pager, 2).findViewById(R.id.paper_content_gridview).getVisibility() != View.VISIBLE);

        // The viewer's delete clears the picture and the answer.
        page(pager, 1).findViewById(R.id.paper_content_img).performClick();
        // Tapping the thumbnail opens the photo viewer; image_position is 1, the index of this
        // question.
        Intent view = TestHost.nextStarted(paper);
        assertEquals(PhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("image_position", -1));
        // photo_go is the viewer's delete. Its tap reaches back into the paper, which brings the
        // photo button back and empties the stored answer at index 1.
        Robolectric.buildActivity(PhotoActivity.class, view).setup().get().findViewById(com.telrolin.R.id.photo_go).performClick();
        TestHost.until(() -> page(pager, 1).findViewById(R.id.paper_content_btn).getVisibility() == View.VISIBLE);
        assertNull(paper.answerJsonEntityList.get(1));

        page(pager, 1).findViewById(R.id.paper_content_btn).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The earlier success toast is cleared so the wait below sees the new upload's toast and
        // not the old one.
        ShadowToast.reset();
        returnPicture(paper);
        waitToast("提交图片成功");

        tapNumber(paper, 2);
        TestHost.until(() -> page(pager, 2) != null
                && page(pager, 2).findViewById(R.id.paper_content_gridview).getVisibility() == View.VISIBLE);
        tapOption(page(pager, 2), 0);

        // go3 is the submit button.
        paper.findViewById(R.id.go3).performClick();
        waitToast("提交成功");
        assertTrue(paper.isFinishing());
        // new_data: the submitted paper leaves the new list and joins the results, graded.
        TestHost.until(() -> newList(home).getExpandableListAdapter().getChildrenCount(0) == 1);
        AbsListView results = tabList(home, 1, R.id.rb_homework_result);
        // The submitted paper becomes the first result row.
        TestHost.until(() -> "一元一次方程课后练习".equals(rowText(results, 0)));
        clickRow(results, 0);
        @SuppressWarnings("unchecked")
        List<ResultsDetailEntity.EntityListEntity> graded =
                (List<ResultsDetailEntity.EntityListEntity>) TestHost.nextStarted(home).getSerializableExtra("entityList");
        // The graded list follows question order: the chosen option right, the photo answer not
        // yet graded, the last choice wrong.
        assertEquals("正确", graded.get(0).getEntityTable().getCorrectStatus());
        assertEquals("未批改", graded.get(1).getEntityTable().getCorrectStatus());
        assertEquals("错误", graded.get(2).getEntityTable().getCorrectStatus());
    }

    @Test
    public void submitAndBackRules() {
        HomeWorkActivity home = openHomework();
        // Flat position 4 is the only item under 昨天.
        clickRow(newList(home), 4);
        PaperListActivity paper = TestHost.follow(home);
        final ViewPager pager = (ViewPager) paper.findViewById(R.id.contentViewpager);
        TestHost.until(() -> page(pager, 0) != null
                && page(pager, 0).findViewById(R.id.paper_content_gridview).getVisibility() == View.VISIBLE);
        // Back with nothing answered finishes at once, with no confirm dialog.
        paper.onBackPressed();
        assertTrue(paper.isFinishing());

        clickRow(newList(home), 4);
        paper = TestHost.follow(home);
        final ViewPager pager2 = (ViewPager) paper.findViewById(R.id.contentViewpager);
        TestHost.until(() -> page(pager2, 0) != null
                && page(pager2, 0).findViewById(R.id.paper_content_gridview).getVisibility() == View.VISIBLE);
        // Submitting with no answer gives only a toast and sends nothing.
        paper.findViewById(R.id.go3).performClick();
        assertEquals("请至少做完一个题目再提交", ShadowToast.getTextOfLatestToast());

        tapOption(page(pager2, 0), 2);
        // Multiple choice keeps every tapped option; a judgement question has its two buttons.
        tapNumber(paper, 1);
        TestHost.until(() -> page(pager2, 1) != null
                && page(pager2, 1).findViewById(R.id.paper_content_gridview).getVisibility() == View.VISIBLE);
        // Taps on a multiple-choice question keep every letter in option order: options 0 and 2
        // give "AC".
        tapOption(page(pager2, 1), 0);
        tapOption(page(pager2, 1), 2);
        assertEquals("AC", paper.answerJsonEntityList.get(1).getAnswerChooses());
        tapNumber(paper, 2);
        TestHost.until(() -> page(pager2, 2) != null
                && ((ViewGroup) page(pager2, 2).findViewById(R.id.paper_content_gridview)).getChildCount() == 2);
        tapOption(page(pager2, 2), 1);
        assertEquals("B", paper.answerJsonEntityList.get(2).getAnswerChooses());
        paper.findViewById(R.id.go3).performClick();
        // With only some questions answered, submit asks first; button 2 cancels.
        assertEquals("作业未完成，是否提交？", answerDialog(2));
        paper.onBackPressed();
        // Back with answers asks before leaving; cancelling keeps the screen open.
        assertEquals("你确定要退出当前界面？", answerDialog(2));
        assertFalse(paper.isFinishing());
        paper.findViewById(R.id.go3).performClick();
        // Confirming submits the answers given so far.
        assertEquals("作业未完成，是否提交？", answerDialog(1));
        waitToast("提交成功");
        assertTrue(paper.isFinishing());

        // A screen still open on the submitted paper: the server refuses, the screen stays.
        PaperListActivity again = Robolectric.buildActivity(PaperListActivity.class, paper.getIntent()).setup().get();
        final ViewPager pager3 = (ViewPager) again.findViewById(R.id.contentViewpager);
        TestHost.until(() -> page(pager3, 0) != null
                && page(pager3, 0).findViewById(R.id.paper_content_gridview).getVisibility() == View.VISIBLE);
        tapOption(page(pager3, 0), 2);
        again.findViewById(R.id.go3).performClick();
        answerDialog(1);
        waitToast("作业已提交，不能重复提交");
        assertFalse(again.isFinishing());
    }

    /** A gateway that answers every request with an HTML error page (502), not JSON. */
    static String gateway() throws Exception {
        // Port 0 lets the system pick a free port, which the returned address carries.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // A 502 status with an HTML body, so a client that parses the body as JSON gets an
            // error.
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void waitProgressGone() {
        // The latest dialog is the loading progress dialog; the wait ends only once the failed
        // load has closed it.
        TestHost.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorPageInsteadOfJson() throws Exception {
        String gateway = gateway();
        // The report screen facing the gateway has to close its progress dialog despite the error
        // page.
        Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("key_homework_server_url", gateway)
                .putExtra("paperId", "tp1001").putExtra("type", "4").putExtra("isHomeWork", true)).setup();
        waitProgressGone();

        // The question list fails: submit sends no empty answers and the screen stays.
        PaperListActivity paper = Robolectric.buildActivity(PaperListActivity.class, new Intent()
                .putExtra("paper_type", "newHomework").putExtra("penSendId", "hw2001")
                .putExtra("key_homework_server_url", gateway)).setup().get();
        waitProgressGone();
        // The failed load left no questions, so nothing is answered and submit gives the toast.
        paper.findViewById(R.id.go3).performClick();
        assertEquals("请至少做完一个题目再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(paper.isFinishing());

        HomeWorkActivity home = openHomework();
        ViewPager pages = (ViewPager) home.findViewById(R.id.view_pager);
        ((android.support.v4.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(0).getArguments()
                .putString("key_homework_server_url", gateway);
        // After the gateway's address is put into the new-homework page's arguments, tapping row 2
        // must also end with its progress dialog closed.
        clickRow(newList(home), 2);
        waitProgressGone();
    }

    /** Opens the results page and the analysis of the seeded submission of 正数和负数练习. */
    static AnalyticalActivity openAnalysis() {
        HomeWorkActivity home = openHomework();
        AbsListView results = tabList(home, 1, R.id.rb_homework_result);
        // Nothing is submitted in this test, so the seeded result is the first row.
        assertEquals("正数和负数练习", rowText(results, 0));
        clickRow(results, 0);
        Intent it = TestHost.nextStarted(home);
        assertEquals("hw1901", it.getStringExtra("PenSendID"));
        // The row passes one question id per question, joined by hyphens, four here.
        assertEquals("et191-et192-et193-et194", it.getStringExtra("entityTableIds"));
        final AnalyticalActivity analysis = Robolectric.buildActivity(AnalyticalActivity.class, it).setup().get();
        // analysis.list holds loaded questions by index; index 0 is set once the first one
        // arrives.
        TestHost.until(() -> analysis.list.get(0) != null);
        return analysis;
    }

    @Test
    public void resultsToAnalysis() {
        final AnalyticalActivity analysis = openAnalysis();
        ViewPager pager = (ViewPager) analysis.findViewById(R.id.contentViewpager);
        TestHost.until(() -> page(pager, 0) != null);
        // Question 1 was answered A, which is also the right answer.
        assertEquals("A", ((TextView) page(pager, 0).findViewById(R.id.your_text)).getText().toString());
        assertEquals("A", ((TextView) page(pager, 0).findViewById(R.id.right_text)).getText().toString());
        TextView second = (TextView) ((ViewGroup) analysis.findViewById(R.id.numViewpager)).getChildAt(1)
                .findViewById(R.id.paper_num_btn);
        // Number 2 uses the error colour, marking a wrong answer.
        assertEquals(analysis.getResources().getColor(R.color.paper_number_error), second.getCurrentTextColor());

        tapNumber(analysis, 2);
        // Question 3 loads only when its number is tapped; its answer area gets views once the
        // answer content arrives.
        TestHost.until(() -> analysis.list.get(2) != null && page(pager, 2) != null
                && ((ViewGroup) page(pager, 2).findViewById(R.id.my_web_layout)).getChildCount() > 0);
        page(pager, 2).findViewById(R.id.test_my_web_text).performClick();
        Intent answer = TestHost.nextStarted(analysis);
        // The label opens the answer viewer with question 3's id, the third in the joined list.
        assertEquals("et193", answer.getStringExtra("entityTableId"));
        Activity image = Robolectric.buildActivity(WebImageActivity.class, answer).setup().get();
        // The viewer shows the answer picture inline, as base64 PNG data loaded into its WebView.
        assertTrue(shadowOf((WebView) image.findViewById(R.id.web_view)).getLastLoadData().data.contains("data:image/png;base64,"));

        page(pager, 2).findViewById(R.id.knowledge_explain_btn).performClick();
        // The explanation address is built from the user, question and homework ids.
        assertEquals(URL + "/authApi/appApi?key=explain&userId=u1001&entityTableId=et193&penSendId=hw1901",
                TestHost.nextStarted(analysis).getStringExtra("serverUrl"));
    }

    static void fling(Activity screen, float fromX, float toX) {
        // Three events 10 ms apart along y = 200: down at fromX, a move to the midpoint, up at
        // toX. From 20 to 300 is a rightward fling, which asks for the previous question; from 300
        // to 20 asks for the next.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void errorBookSwipesWithEndsChecked() {
        HomeWorkActivity home = openHomework();
        AbsListView book = tabList(home, 2, R.id.rb_error_book);
        // The book groups wrong answers by subject and teacher with their count.
        assertEquals("数学（李老师）  错题 3 道", rowText(book, 0));
        clickRow(book, 0);
        final ErrorAnalyticalActivity error = TestHost.follow(home);
        // The first wrong question shown is number 2, the first one answered wrong.
        TestHost.until(() -> "2".equals(text(error, R.id.id)));
        assertEquals("正数和负数练习", text(error, R.id.name));
        assertEquals("D", text(error, R.id.your_text));
        assertEquals("C", text(error, R.id.really_text));
        // A rightward fling on the first wrong question finds none before it.
        fling(error, 20, 300);
        assertEquals("没有上一题了", ShadowToast.getTextOfLatestToast());

        fling(error, 300, 20);
        // The next wrong question is number 3.
        TestHost.until(() -> "3".equals(text(error, R.id.id)));
        error.findViewById(R.id.test_my_web_text).performClick();
        assertEquals("et193", TestHost.nextStarted(error).getStringExtra("entityTableId"));
        error.findViewById(R.id.knowledge_explain_btn).performClick();
        assertTrue(TestHost.nextStarted(error).getStringExtra("serverUrl").endsWith("entityTableId=et193&penSendId=hw1901"));

        // Question 4 has no answer of mine: its label opens nothing (not question 3's answer).
        fling(error, 300, 20);
        TestHost.until(() -> "4".equals(text(error, R.id.id)));
        error.findViewById(R.id.test_my_web_text).performClick();
        assertNull(shadowOf(error).getNextStartedActivity());
        fling(error, 300, 20);
        // Number 4 is the last wrong question, so a further fling finds nothing.
        assertEquals("没有下一题了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consolidationPaperToReport() {
        AnalyticalActivity analysis = openAnalysis();
        ViewPager apager = (ViewPager) analysis.findViewById(R.id.contentViewpager);
        TestHost.until(() -> page(apager, 0) != null);
        // Question 1's consolidate button starts a practice paper on its topic.
        page(apager, 0).findViewById(R.id.knowledge_consolidate_btn).performClick();
        final WorkPracticeListActivity train = TestHost.follow(analysis);
        TestHost.until(() -> "巩固练习：正数和负数".equals(text(train, R.id.title)));
        ViewPager pager = (ViewPager) train.findViewById(R.id.contentViewpager);
        // Page 2 showing three options means all three pages are laid out before options are
        // tapped.
        TestHost.until(() -> page(pager, 2) != null && ((ViewGroup) page(pager, 2).findViewById(R.id.paper_content_gridview)).getChildCount() == 3);
        tapOption(page(pager, 0), 1);
        tapOption(page(pager, 1), 1);
        tapOption(page(pager, 2), 2);
        // With every question answered, the button reads 提交 and submits.
        assertEquals("提交", text(train, R.id.go3));
        train.findViewById(R.id.go3).performClick();
        // Submitting opens the report and finishes the practice screen.
        final Activity report = TestHost.follow(train);
        assertTrue(train.isFinishing());
        // The score 20 comes from the server's grading of the answers.
        TestHost.until(() -> "20".equals(text(report, R.id.report_result)));
        assertEquals("练习名称：巩固练习：正数和负数", text(report, R.id.report_title));
        AdapterView<?> numbers = (AdapterView<?>) report.findViewById(R.id.horizontal_listview);
        TestHost.until(() -> numbers.getChildCount() == 3);
        int blue = report.getResources().getColor(R.color.actionsheet_blue);
        // Number 1 is drawn in blue and number 2 is not, so the report colours each number by its
        // grading.
        assertEquals(blue, ((TextView) numbers.getChildAt(0).findViewById(R.id.item_id)).getCurrentTextColor());
        assertFalse(blue == ((TextView) numbers.getChildAt(1).findViewById(R.id.item_id)).getCurrentTextColor());
        // Tapping number 2 opens the practice analysis of this paper at index 1.
        clickRow(numbers, 1);
        final PracticeAnalyticalActivity analyze = TestHost.follow(report);
        assertEquals("tp1001", analyze.getIntent().getStringExtra("paperId"));
        assertEquals(1, analyze.getIntent().getIntExtra("selectedId", -1));
        // The analysis of the consolidation paper comes from the server: one number per question.
        TestHost.until(() -> ((ViewGroup) analyze.findViewById(R.id.numViewpager)).getChildCount() == 3);
    }
}
