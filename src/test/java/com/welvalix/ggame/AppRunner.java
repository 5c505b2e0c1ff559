package com.welvalix.ggame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Drives the app as its host would: the stand-in server, activity starts, the main looper. */
public final class AppRunner {

    static {
        // Robolectric ends each test's app with Application.onTerminate, where the app exits its
        // process (GlobalApplication.exitApp): on this host that would be the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Exit is refused only when a frame from the app's common package is on the stack.
                // Every other exit and permission check passes.
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.welvalix.ggame.common.")) {
                        throw new SecurityException("the app's exit ends its own run, not the host");
                    }
                }
            }
        });
    }

    private AppRunner() {
    }

    /** Starts the stand-in app server (once) before the app's classes read ServerUrls. */
    public static AppServer server() {
        try {
            return AppServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many times the app has asked the stand-in server for this path. */
    public static int requested(String path) {
        AppServer server = server();
        // The requests list is written from the server thread.
        synchronized (server) {
            return Collections.frequency(server.requests, path);
        }
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline uses wall time, not the shadow clock that the loop advances.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            // Small clock steps with a bounded number of tasks: a view that re-posts itself with
            // no delay (ultra-ptr's scroll checker) would keep idleFor from ever returning.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // At most 100 tasks per step, so a looper that never idles still lets the condition
            // and the deadline be checked.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                // Gives the server and network threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the app and the server run for a while. */
    public static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The timeout is longer than the pause so the deadline cannot end it early.
        AppRunner.waitFor(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    /** Starts the activity that the intent names, through its whole start-up. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // A start idles the main looper (runs every message due) without moving the clock,
            // so a view still scrolling on a screen behind (ultra-ptr's scroll checker re-posts
            // itself until its Scroller ends, e.g. GameDetailActivity's header) would make it
            // spin for ever: after a second the clock moves on, as it does on a device.
            Thread clock = new Thread(() -> {
                try {
                    // For the first second the clock stays still, as on an ordinary start.
                    Thread.sleep(1000);
                    while (true) {
                        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                        Thread.sleep(10);
                    }
                } catch (InterruptedException done) {
                    // the start is over
                }
            });
            clock.start();
            try {
                return Robolectric.buildActivity(type, intent).setup().get();
            } finally {
                // Stopped and joined before returning, so the clock moves only during a start.
                clock.interrupt();
                clock.join();
            }
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher activity of the manifest, started as the home screen would. */
    public static Activity launchApp() {
        server();
        newRequestQueue();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    /**
     * A launch is a new process on a device, so the app's shared Volley queue (a static) starts
     * anew: the last test's queue may still hold requests whose replies went to a main looper that
     * has been reset, and Volley then holds back every later request to the same URL.
     */
    private static void newRequestQueue() {
        try {
            java.lang.reflect.Field instance = com.welvalix.ggame.net.RequestQueueManager.class.getDeclaredField("instance");
            java.lang.reflect.Field queue = com.welvalix.ggame.net.RequestQueueManager.class.getDeclaredField("queue");
            instance.setAccessible(true);
            queue.setAccessible(true);
            Object old = instance.get(null);
            // The first launch has no queue yet, so there is nothing to stop.
            if (old != null) {
                ((com.android.volley.RequestQueue) queue.get(old)).stop();
                // Cleared so the static no longer holds the stopped queue.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's start as a person goes through it: the launcher (splash), then the guide, whose
     * "skip" a person taps, then the main screen. Returns the activity reached.
     */
    public static Activity walkToMain() {
        Activity splash = launchApp();
        Activity guide = next(30000);
        View skip = guide.findViewById(R.id.tv_jump);
        // Without a skip view, the guide is the activity returned.
        if (skip == null) {
            return guide;
        }
        skip.performClick();
        return next(10000);
    }

    /**
     * Makes phone/password an account on the stand-in server, then logs in through the app's
     * LoginActivity as a person would; returns it once GlobalApplication.loginUser is set.
     */
    public static Activity loginAs(String phone, String password) {
        server();
        // The password is stored through the app's own PasswordEncoder so the app's login matches
        // it.
        stubserver.Accounts.addUser(phone, "user" + phone, com.welvalix.ggame.util.PasswordEncoder.encode(password));
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(),
                com.welvalix.ggame.activity.LoginActivity.class));
        ((android.widget.TextView) login.findViewById(R.id.cet_login_username)).setText(phone);
        ((android.widget.TextView) login.findViewById(R.id.cet_login_password)).setText(password);
        login.findViewById(R.id.btn_login_button).performClick();
        // Waits for this phone's user, not just any user from an earlier login.
        waitFor(() -> com.welvalix.ggame.common.GlobalApplication.getInstance().loginUser != null
                && phone.equals(com.welvalix.ggame.common.GlobalApplication.getInstance().loginUser.getUserName()), 20000);
        return login;
    }

    /** Waits until the app asks for another activity, then starts it. */
    public static Activity next(long timeoutMs) {
        final Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent. getNextStartedActivity takes each started
        // intent only once.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMs);
        return launch(started[0]);
    }

    /** The visible views under root, one line each, indented by depth. */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Views that are not visible are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
