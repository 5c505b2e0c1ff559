package com.welvalix.ggame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: runs the app from its launcher on Robolectric with the stand-ins,
 * walks splash -> guide -> main, prints what it reaches and saves target/start.png. Not part of
 * the test run (its name matches no test pattern); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Starts the server before the app's classes read ServerUrls.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Test
    public void start() throws IOException {
        Activity reached = AppRunner.walkToMain();
        // Null when the reached screen has no loading view, which the wait treats as done.
        View loading = reached.findViewById(R.id.pb_loading);
        try {
            // the game tab's first replies, then the screenshot shows the games
            AppRunner.waitFor(() -> loading == null || !loading.isShown(), 20000);
        } catch (AssertionError stillLoading) {
            // The screenshot is still taken.
            System.out.println("Still loading after 20 s");
        }
        View root = reached.getWindow().getDecorView();
        System.out.println("Reached: " + reached.getClass().getName());
        System.out.print(AppRunner.describe(root));
        // A fixed 480x800 layout, so the picture does not depend on the host.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory. The target directory must exist, or the stream
        // throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
