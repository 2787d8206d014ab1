/*
 * Robolectric tests of the background-picture screens and of MediaActivity's recording and photo
 * features, driven with real JPEG files and a subclass that records what MediaActivity hands back.
 * answer plays the camera or gallery side of a pending image request: it writes the file the app
 * asked for or registers a content Uri stream, then returns RESULT_OK. The grid helpers wait for
 * layout before tapping. The recording tests set the external storage state and the audioTime
 * limit to reach the missing-card, failure, cancel, back, limit and destroy paths.
 */
package com.zendalor.activity;

import static org.junit.Assert.*;
import static com.zendalor.activity.Steps.*;
import static com.zendalor.TestHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.zendalor.R;
import com.zendalor.entity.PhotoEntity;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Background pictures (SettingBackgroundActivity, PictureShowActivity), the voice note and photo base (MediaActivity). */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void setUp() {
        startServer();
    }

    /** A picture as a camera or a gallery holds it: a real JPEG file of w x h. */
    static File picture(File dir, int w, int h) throws IOException {
        File file = new File(dir, "shot_" + w + "x" + h + ".jpg");
        // The image is left at its default pixels; only its width and height matter to the checks
        // that decode it.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Answers the camera (ACTION_IMAGE_CAPTURE: the picture written to EXTRA_OUTPUT) or the gallery (a content Uri). */
    static void answer(Activity activity, File shot) throws IOException {
        // The shadow hands out each started intent once, so answer must come right after the
        // action that asked for a picture.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera case copies the picture to the path of the file Uri the app passed;
            // Files.copy throws if that file already exists.
            java.nio.file.Files.copy(shot.toPath(), new File(out.getPath()).toPath());
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            // The gallery case serves the picture as the stream behind a content Uri, as a media
            // provider would, and returns that Uri as the result data.
            shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(shot));
            result.setData(picked);
        }
        // Both cases deliver the same result intent, which stays empty for the camera because the
        // written file is the answer.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /** Taps cell i of the grid (once it is laid out). */
    static void tap(GridView grid, int i) {
        until(() -> grid.getChildCount() > i);
        // Fires the grid's item listener with the laid-out child, as a user's tap would.
        grid.performItemClick(grid.getChildAt(i), i, 0);
    }

    static void choose(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            // Every item whose visible title equals the given text gets its click listener called.
            if (menu.getMenu().getItem(i).getTitle().equals(title)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
    }

    static String url(GridView grid, int i) {
        return ((PhotoEntity) grid.getAdapter().getItem(i)).getUrl();
    }

    static String size(String url) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url.substring(7), bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    @Test
    public void backgroundPicturesFromCameraAndGalleryCroppedViewedAndSelected() throws IOException {
        MainActivityGroup group = signedIn("zhangsan", "token-zhangsan");
        MainSettingActivity setting = tab(group, 3);
        // The row is hidden in the settings; its listener still opens the screen.
        click(setting, R.id.background_layout);
        SettingBackgroundActivity background = follow(setting);
        assertEquals("背景设置", text(background, R.id.title));
        GridView grid = (GridView) background.findViewById(R.id.gridview);
        // Cell 0 is the add cell, present before any picture; tapping it opens the source menu.
        assertEquals(1, grid.getAdapter().getCount());
        File dir = background.getCacheDir();

        tap(grid, 0);
        choose("拍照");
        answer(background, picture(dir, 1200, 900));
        tap(grid, 0);
        choose("相册");
        answer(background, picture(dir, 600, 1600));
        // One picture from each source after the add cell makes 3 cells.
        assertEquals(3, grid.getAdapter().getCount());
        // Both cropped to the asked size (prefs width/height: 480 x 800 by default).
        assertEquals("480x800", size(url(grid, 1)));
        assertEquals("480x800", size(url(grid, 2)));
        String url = url(grid, 1);
        tap(grid, 1);
        PictureShowActivity show = follow(background);
        assertEquals(url, show.getIntent().getStringExtra("url"));
        ImageView picture = (ImageView) show.findViewById(R.id.picture_show_img);
        until(() -> picture.getDrawable() != null);
        // A tap on the picture closes the viewer.
        picture.performClick();
        assertTrue(show.isFinishing());

        // Selecting a picture tells the app which one.
        shadowOf(background.getApplication()).clearBroadcastIntents();
        grid.getChildAt(1).findViewById(R.id.select).performClick();
        Intent selected = shadowOf(background.getApplication()).getBroadcastIntents().get(0);
        assertEquals("set_background", selected.getAction());
        assertEquals(url, selected.getStringExtra("url"));
    }

    /** A screen built on MediaActivity: the recording panel of the app's layout, and what it hands back. */
    public static class RecordingActivity extends MediaActivity {
        /**
         * Collects every argument passed to videoOver, in order, including the nulls for cancelled
         * recordings.
         */
        final List<String> over = new ArrayList<String>();
        String image;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View panel = getLayoutInflater().inflate(R.layout.order_voice_panel, null);
            setContentView(panel);
            // init receives the inflated panel, the view that holds the recording controls
            // MediaActivity works with.
            init(panel);
        }

        @Override
        protected void videoOver(String fileUrl) {
            over.add(fileUrl);
        }

        @Override
        public void onReturnImageUri(String imageUrl) {
            // super runs first so that MediaActivity's own handling stays in place; the subclass
            // only keeps the returned string.
            super.onReturnImageUri(imageUrl);
            image = imageUrl;
        }
    }

    @Test
    public void recordingCountsDownStopsCancelsAndEndsAtTheLimit() throws Exception {
        RecordingActivity media = open(RecordingActivity.class);
        Button option = (Button) media.findViewById(R.id.order_voice_option_btn);
        View panel = media.findViewById(R.id.order_voice_layout);
        // With storage removed, the start button only shows a toast and audioState stays 0.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        option.performClick();
        assertEquals("没有SD卡，无法录音！", toast());
        assertEquals(0, media.audioState);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        option.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("停止", option.getText().toString());
        assertTrue(option.isSelected());
        // The count starts at 59 and drops once a second; reaching 00:58 shows the timer ticks
        // through the main looper.
        assertEquals("00:59", text(media, R.id.order_voice_time));
        until(() -> "00:58".equals(text(media, R.id.order_voice_time)));
        option.performClick();
        until(() -> media.over.size() == 1);
        File recorded = new File(media.over.get(0));
        assertTrue(recorded.length() > 0);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("开始", option.getText().toString());
        assertFalse(option.isSelected());

        // Cancel hands null; the next recording counts from 59 again.
        click(media, R.id.order_voice_cancel_btn);
        // Cancel passes null to videoOver instead of a file.
        assertNull(media.over.get(1));
        option.performClick();
        assertEquals("00:59", text(media, R.id.order_voice_time));
        // Back during a recording cancels it like the cancel button, adding a third null, and
        // keeps the screen open.
        media.onBackPressed();
        assertEquals(3, media.over.size());
        assertNull(media.over.get(2));
        assertFalse(media.isFinishing());

        // A short limit: ticks queued past the limit before a cancel are dropped.
        media.audioTime = 2;
        option.performClick();
        Thread.sleep(3500);
        click(media, R.id.order_voice_cancel_btn);
        until(() -> true);
        assertEquals(4, media.over.size());
        assertNull(media.over.get(3));
        // After the cancel, the state is back at 0 even though the limit had been passed.
        assertEquals(0, media.audioState);
        // Left alone, the recording ends at the limit and hands its file over.
        option.performClick();
        // Without a cancel, the limit ends the recording and videoOver receives a file that
        // exists.
        until(() -> media.over.size() == 5);
        assertTrue(new File(media.over.get(4)).exists());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void recordingThatCannotStartOrOutlivesItsScreenEnds() throws Exception {
        org.robolectric.android.controller.ActivityController<RecordingActivity> controller =
                org.robolectric.Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity media = controller.get();
        Button option = (Button) media.findViewById(R.id.order_voice_option_btn);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The record directory cannot be made (a file holds its name): nothing records, and the user is told.
        File blocker = new File(Environment.getExternalStorageDirectory(), "zendalor");
        assertTrue(blocker.createNewFile());
        option.performClick();
        assertEquals("录音失败！", toast());
        assertEquals(0, media.audioState);
        assertEquals("开始", option.getText().toString());

        // A recording running when the screen is destroyed ends with it: no more ticks.
        assertTrue(blocker.delete());
        option.performClick();
        assertEquals(1, media.audioState);
        // Destroying the screen while recording: the 1.5 second sleep lets ticks come due and
        // idling runs them, after which the state is 0 and the label shows its idle hint again.
        controller.pause().stop().destroy();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, media.audioState);
        assertEquals("点击“开始”录音，最长60秒", text(media, R.id.order_voice_time));
    }

    @Test
    public void photoSourcePickerAndExitConfirmation() throws IOException {
        RecordingActivity media = open(RecordingActivity.class);
        // showPopu opens the source dialog. Its choices are children 0 and 2 of the dialog view,
        // and child 1, between them, is not checked.
        media.showPopu();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup rows = (ViewGroup) shadowOf(picker).getView();
        assertEquals("相册", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("相机", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(0).performClick();
        assertFalse(picker.isShowing());
        // The first row asks the gallery, so answer takes the content Uri path.
        answer(media, picture(media.getCacheDir(), 300, 200));
        assertNotNull(media.image);
        assertTrue(new File(media.image.substring(7)).exists());

        media.onBackPressed();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出当前编辑？", ((TextView) confirm.findViewById(com.telrolin.R.id.message)).getText().toString());
        // button2 closes the dialog and keeps the screen; button1, after a second back, finishes
        // it.
        confirm.findViewById(com.telrolin.R.id.button2).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(media.isFinishing());
        media.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.telrolin.R.id.button1).performClick();
        assertTrue(media.isFinishing());
    }
}
