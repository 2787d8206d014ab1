package com.zendalor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zendalor.R;
import com.zendalor.TestHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Small steps the tests of issue 3 share: tabs, list rows, results, the server's state and pages. */
final class Steps {
    private Steps() {}

    static final int[] TABS = {R.id.activity_group_radioButton0, R.id.activity_group_radioButton1,
            R.id.activity_group_radioButton2, R.id.activity_group_radioButton3};

    /** Taps tab i of the bottom bar and returns its activity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(MainActivityGroup group, int i) {
        ((RadioButton) group.findViewById(TABS[i])).performClick();
        TestHost.until(() -> true);
        return (T) group.getLocalActivityManager().getActivity("tab" + i);
    }

    /** Rows held by a list (no header or footer rows). */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps row i of a list (after its header rows, as a finger would). */
    static void tapRow(ListView list, int i) {
        list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
    }

    /** The view of row i of a list on screen. */
    static View row(ListView list, int i) {
        int at = i + list.getHeaderViewsCount();
        TestHost.until(() -> {
            if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
                list.setSelection(at);
                return false;
            }
            return true;
        });
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** Opens the screen that from started for a result, lets act() finish it, and hands its result back to from. */
    static <T extends Activity> T forResult(Activity from, Class<T> screen, java.util.function.Consumer<T> act) {
        Intent request = TestHost.nextStarted(from);
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(from).getNextStartedActivityForResult();
        } while (!asked.intent.filterEquals(request));
        T opened = Robolectric.buildActivity(screen, request).setup().get();
        act.accept(opened);
        TestHost.until(opened::isFinishing);
        // The result goes to the activity that asked, as the system hands it over: a tab's through its group (by its id there).
        Activity host = from.getParent() != null ? from.getParent() : from;
        ReflectionHelpers.callInstanceMethod(host, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, ReflectionHelpers.getField(from, "mEmbeddedID")),
                ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(opened).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(opened).getResultIntent()),
                ReflectionHelpers.ClassParameter.from(ComponentCaller.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        TestHost.until(() -> true);
        return opened;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A map or list of the replacement server's live state (State.map / State.list), to change under lock(). */
    @SuppressWarnings("unchecked")
    static <T> T state(String kind, String key) {
        try {
            return (T) lock().getMethod(kind, String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's lock (its State class, loaded by the system class loader). */
    static Class<?> lock() {
        try {
            return ClassLoader.getSystemClassLoader().loadClass("stubserver.State");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the server answers a GET of url (as a browser or another device would ask). */
    static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
