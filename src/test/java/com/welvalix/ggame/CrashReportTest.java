/*
 * Checks the crash path from a thread's uncaught exception to the crash server: while that server
 * refuses, the agent's handler keeps the report and passes the exception on to the handler set
 * before it; at the next launch, with the server accepting, the kept report goes up along with the
 * start statistics. The app server and a CrashServer start once for the class. received scans the
 * crash server's entries for one with a given type whose content holds a given text.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.testin.agent.crash.CrashHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.CrashServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /**
     * Shared by the class's one test, which turns accepting off and on to make the server refuse
     * and then take reports.
     */
    private static CrashServer crashServer;

    @BeforeClass
    public static void servers() throws Exception {
        AppRunner.server();
        crashServer = CrashServer.start();
    }

    /**
     * Returns the first entry whose type equals type and whose content contains text, or null; the
     * scan holds the entries list's monitor.
     */
    private JsonObject received(String type, String text) {
        synchronized (crashServer.entries) {
            for (JsonObject e : crashServer.entries) {
                if (type.equals(e.get("type").getAsString()) && e.get("content").getAsString().contains(text)) {
                    return e;
                }
            }
        }
        return null;
    }

    /** A crash while the crash server refuses is kept, reaches the previous handler, and goes up with the start statistics at the next start. */
    @Test
    public void crashIsKeptAndSentAtNextStart() throws Exception {
        // A fresh process: the agent's handler is made anew and takes the handler set before it.
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton makes the next launch build a new handler, which takes
        // whatever default handler is set at that moment.
        instance.set(null, null);
        AtomicReference<Throwable> previous = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Set before launchApp, so the agent's new handler finds this lambda as its predecessor;
        // previous then shows which crash reached it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
        try {
            crashServer.accepting = false;
            AppRunner.launchApp();
            RuntimeException crash = new IllegalStateException("crash-test");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            // Daemon, so a handler that never returns cannot keep the JVM alive; the join waits at
            // most 20 s, and isAlive tells whether the handler finished.
            thread.setDaemon(true);
            thread.start();
            thread.join(20000);
            assertFalse("crash handler still running", thread.isAlive());
            assertSame(crash, previous.get());

            crashServer.accepting = true;
            AppRunner.launchApp();
            // The second launch has to send both the kept report (type submit) and the start
            // statistics (type start, content holding the app key).
            AppRunner.waitFor(() -> received("submit", "crash-test") != null && received("start", "YOUR_TESTIN_APP_KEY") != null, 20000);
        } finally {
            // Restored in finally, so a failed assertion still leaves later tests with an
            // accepting server and the JVM's earlier default handler.
            crashServer.accepting = true;
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The submit entry's content is itself JSON, and its title begins with the exception's
        // toString.
        JsonObject report = JsonParser.parseString(received("submit", "crash-test").get("content").getAsString()).getAsJsonObject();
        assertTrue(report.get("title").getAsString().startsWith("java.lang.IllegalStateException: crash-test"));
        assertEquals("com.welvalix.ggame", report.get("package").getAsString());
        assertTrue(report.has("model") && report.has("os"));
    }
}
