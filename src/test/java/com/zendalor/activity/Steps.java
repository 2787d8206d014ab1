/*
 * Shared test steps for the activity tests: tapping bottom tabs and service tiles, and counting
 * list rows without header or footer rows. Also finding a row's view on screen, running a screen
 * started for a result and returning its result to the asker, and reaching the server's state and
 * pages. The server's State class is loaded through the system class loader, and its static map
 * and list methods are called by reflection. Tests therefore edit the very objects the server
 * reads, synchronising on that class.
 */
package com.zendalor.activity;

import static com.zendalor.TestHost.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.zendalor.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Small steps the tests of this package share: tabs, list rows, results, the server's state and pages. */
final class Steps {
    private Steps() {}

    /** Taps tab i of the bottom bar and returns its activity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(MainActivityGroup group, int i) {
        ((RadioGroup) group.findViewById(R.id.activity_group_radioGroup)).getChildAt(i).performClick();
        until(() -> true);
        // The group keys its embedded activities as "tab" plus the bar index. The cast is
        // unchecked, so a wrong T fails only where the caller assigns the result.
        return (T) group.getLocalActivityManager().getActivity("tab" + i);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, resume and its first layout.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static MainServiceActivity service(MainActivityGroup group) {
        return (MainServiceActivity) group.getLocalActivityManager().getActivity("tab0");
    }

    static com.zendalor.widget.DraggableGridViewPager grid(Activity service) {
        return (com.zendalor.widget.DraggableGridViewPager) service.findViewById(R.id.gridview_pager);
    }

    static com.telrolin.application.PreferenceConfig prefs() {
        return com.telrolin.application.BaseApplication.getApplication().getPreferenceConfig();
    }

    /** Taps tile i of the service grid. */
    static void tile(com.zendalor.widget.DraggableGridViewPager grid, int i) {
        // Uses the grid's i-th child as the tapped view; the click listener gets position i and id
        // 0.
        grid.performItemClick(grid.getChildAt(i), i, 0);
    }

    /** The resource a view's background or image was made from. */
    static int drawn(android.graphics.drawable.Drawable d) {
        // Robolectric records the resource a drawable was created from, so tests can compare with
        // R.drawable values.
        return shadowOf(d).getCreatedFromResId();
    }

    /** Rows held by a list (no header or footer rows). */
    static int rows(ListView list) {
        // A list with no adapter counts as 0 rows. Otherwise 22 positions with one header and one
        // footer give 20 rows.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps row i of a list (after its header rows, as a finger would). */
    static void tapRow(ListView list, int i) {
        // No view is passed, so a listener that reads the view gets null; the position is shifted
        // past the headers.
        list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
    }

    /** The view of row i of a list on screen. */
    static View row(ListView list, int i) {
        int at = i + list.getHeaderViewsCount();
        // If the row is off screen, it is selected and checked again on the next pass, after
        // layout has run; only a row inside the visible range ends the wait.
        until(() -> {
            if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
                list.setSelection(at);
                return false;
            }
            return true;
        });
        // A ListView's children are only its visible rows, so position 5 with first visible
        // position 3 is child 2.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** Opens the screen that from started for a result, lets act() finish it, and hands its result back to from. */
    static <T extends Activity> T forResult(Activity from, Class<T> screen, java.util.function.Consumer<T> act) {
        // The plain started intent is taken first. The for-result entries are then read until
        // one's intent matches it by filterEquals, which ignores extras, to learn its request
        // code.
        Intent request = nextStarted(from);
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(from).getNextStartedActivityForResult();
        } while (!asked.intent.filterEquals(request));
        // The screen is built from the same intent, so it sees the extras the asker sent.
        T opened = Robolectric.buildActivity(screen, request).setup().get();
        act.accept(opened);
        // act has to finish the screen, or this wait does not end.
        until(opened::isFinishing);
        // The result goes to the activity that asked, as the system hands it over: a tab's through its group (by its id there).
        Activity host = from.getParent() != null ? from.getParent() : from;
        // dispatchActivityResult is the framework's route for results. The embedded id tells the
        // group which of its tabs receives it; for a plain activity it is passed as is.
        ReflectionHelpers.callInstanceMethod(host, "dispatchActivityResult",
                from(String.class, ReflectionHelpers.getField(from, "mEmbeddedID")), from(int.class, asked.requestCode),
                from(int.class, shadowOf(opened).getResultCode()), from(Intent.class, shadowOf(opened).getResultIntent()),
                from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
        until(() -> true);
        return opened;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The class name of the screen an intent opens. */
    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A map or list of the replacement server's live state (State.map / State.list), to change under lock(). */
    @SuppressWarnings("unchecked")
    static <T> T state(String kind, String key) throws Exception {
        // kind names a static method of State, "map" or "list", which is called with key.
        return (T) lock().getMethod(kind, String.class).invoke(null, key);
    }

    /** The server's lock (its State class, loaded by the system class loader). */
    static Class<?> lock() throws Exception {
        // The system class loader is used instead of the test's own, so the class and its static
        // state are the ones the server uses.
        return ClassLoader.getSystemClassLoader().loadClass("stubserver.State");
    }

    /** What the server answers a GET of url (as a browser or another device would ask). */
    static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // A status of 400 or more still gives its body, read from the error stream, so callers
            // can check an error page's text.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Failures are rethrown unchecked, so conditions passed to until can call get.
            throw new IllegalStateException(e);
        }
    }
}
