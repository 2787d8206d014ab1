/*
 * Shared plumbing for the Robolectric tests. It reaches the server class through the system class
 * loader, runs the paused main looper until a condition holds, and follows started activities by
 * building them with Robolectric. signedIn combines these: it writes the stored preferences,
 * starts the launcher, follows it into the main group and waits until the first tab shows server
 * data, so startServer must have run before it.
 */
package com.zendalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;
import com.zendalor.activity.LoginActivity;
import com.zendalor.activity.MainActivityGroup;

import org.robolectric.Robolectric;
import java.util.function.BooleanSupplier;

/** The host side of the tests: the replacement server (stubs/server) and a wait loop for HTTP callbacks. */
public final class TestHost {
    private TestHost() {}

    /** Starts the server once per JVM (loaded by the system class loader, so it outlives each Robolectric sandbox) and re-seeds it. */
    public static void startServer() {
        call("ensureStarted");
        call("reset");
    }

    private static void call(String method) {
        try {
            // Going through the system class loader reaches the single copy shared by all
            // sandboxes; both methods are static and take no arguments, hence invoke(null).
            ClassLoader.getSystemClassLoader().loadClass("stubserver.Server").getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the array keeps
        // the one the lambda polled; a second call would return the next intent or null.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to start another one and opens that one as the system would (created, started, resumed). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity activity) {
        Intent next = nextStarted(activity);
        try {
            // Requires an explicit component in the intent, whose class name is loaded and built
            // as the next screen.
            Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the app at its launcher as a user who has bound an account before (the preferences a binding stores,
     * with a token the server's seed holds) and waits until the service tab is filled from the server.
     */
    public static MainActivityGroup signedIn(String userName, String accessToken) {
        PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
        prefs.setString("accessToken", accessToken);
        prefs.setString("user_name", userName);
        MainActivityGroup group = follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // tab0 is the service tab. It exists once follow returns, but its grid and user name fill
        // only after the server answers.
        final Activity service = group.getLocalActivityManager().getActivity("tab0");
        until(() -> ((ViewGroup) service.findViewById(R.id.gridview_pager)).getChildCount() > 0
                && ((TextView) service.findViewById(R.id.user_name)).getText().length() > 0);
        return group;
    }

    /** Runs the paused main looper until cond holds; loopj does the I/O on its own threads meanwhile. */
    public static void until(BooleanSupplier cond) {
        // The limit is 15 seconds of wall-clock time, because the HTTP callbacks come from real
        // threads, not from the looper's clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Idling runs every task posted to the main looper so far, including callbacks the I/O
            // threads have posted; the 10 ms sleep gives those threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }
}
