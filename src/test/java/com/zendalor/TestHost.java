package com.zendalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
            ClassLoader.getSystemClassLoader().loadClass("stubserver.Server").getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the paused main looper until cond holds; loopj does the I/O on its own threads meanwhile. */
    public static void until(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }
}
