/*
 * Static helpers that drive the app's screens under Robolectric: tapping a bottom tab and fetching
 * the activity hosted for it, waiting for pager pages, reading and tapping rows of a
 * pull-to-refresh list, firing its refresh listener directly, and calling the server over plain
 * HTTP. The list helpers all go through adapter(), so their row indexes count data rows only,
 * while tap() adds one for the header. Waiting goes through TestHost.until, which idles the main
 * looper, so these helpers must run on the test thread.
 */
package com.zendalor;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalor.activity.MainActivityGroup;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.util.ReflectionHelpers;

/** What the message and contact tests do on the screens: tabs, pager pages, pull-to-refresh list rows, and the server. */
final class Screens {
    private Screens() {}

    /**
     * Indexed by tab number: tab(group, 2) clicks the third radio button and then looks up the
     * local activity registered as "tab2".
     */
    static final int[] TABS = {R.id.activity_group_radioButton0, R.id.activity_group_radioButton1,
            R.id.activity_group_radioButton2, R.id.activity_group_radioButton3};

    /** Taps the bottom tab and returns its activity. */
    static Activity tab(MainActivityGroup group, int index) {
        group.findViewById(TABS[index]).performClick();
        return group.getLocalActivityManager().getActivity("tab" + index);
    }

    /** The view of the pager page that was built index-th (pages are built in order as they come into reach). */
    static View page(Activity host, int index) {
        final android.view.ViewGroup pager = (android.view.ViewGroup) host.findViewById(R.id.content_frame_viewpager);
        // Pager children are added only as pages come into reach, so the loop waits for at least
        // index + 1 children; child order is build order, which need not match page position.
        TestHost.until(() -> pager.getChildCount() > index);
        return pager.getChildAt(index);
    }

    static PullToRefreshListView list(View in) {
        return (PullToRefreshListView) in.findViewById(R.id.main_pull_refresh_view);
    }

    static ListAdapter adapter(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        // The inner ListView wraps the real adapter in a HeaderViewListAdapter when it has
        // headers, and unwrapping keeps the pull-to-refresh header out of counts and positions.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Rows of the list, -1 while it has no adapter. */
    static int rows(PullToRefreshListView list) {
        // Returning -1 separates a list not yet bound from an empty one (0) when waiting on a row
        // count.
        return adapter(list) == null ? -1 : adapter(list).getCount();
    }

    static View row(PullToRefreshListView list, int index) {
        // Builds a fresh row from the adapter with no recycled view, so it works even before the
        // list has laid out any children.
        return adapter(list).getView(index, null, list.getRefreshableView());
    }

    static String text(PullToRefreshListView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }

    /** A tap on a row (position + 1: the list's pull-to-refresh header comes first). */
    static void tap(PullToRefreshListView list, int index) {
        // Data row 0 is position 1 in the wrapped list.
        list.getRefreshableView().performItemClick(null, index + 1, 0);
    }

    /** The user pulls the list down (the listener the pull-to-refresh view calls once pulled). */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list) {
        ((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(list, "mOnRefreshListener"))
                .onRefresh(list);
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /** GET or (with a form body) POST to the replacement server, as another client of it would. */
    static JSONObject call(String url, String form) {
        return JSON.parseObject(new String(bytes(url, form), StandardCharsets.UTF_8));
    }

    static byte[] bytes(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // A non-null form turns the request into a POST, because setDoOutput makes
            // HttpURLConnection send the body; with null the request stays a GET.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the input stream sends the request, and HttpURLConnection throws here for
            // error statuses, so a 4xx or 5xx answer ends in the IllegalStateException below.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                in.transferTo(all);
                return all.toByteArray();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
