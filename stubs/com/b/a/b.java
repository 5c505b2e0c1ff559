/* Stand-in for an obfuscated analytics agent (com.b.a.b, Umeng-like; not served): every call is
 * a no-op. Names as the app calls them: c(Context) init, a(boolean) debug flag,
 * b(Context)/a(Context) resume/pause, a(String) page start/end, d(Context) on process kill. */
package com.b.a;

import android.content.Context;

public class b {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }

    public static void d(Context context) {
    }

    public static void a(String page) {
    }

    public static void a(boolean debug) {
    }
}
