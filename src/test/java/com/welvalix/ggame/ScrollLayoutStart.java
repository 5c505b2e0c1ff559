package com.welvalix.ggame;

import android.app.Activity;
import android.content.Intent;

import com.test.cp.myscrolllayout.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command of the scroll-layout sample (com.test.cp.myscrolllayout): runs its
 * MainActivity on Robolectric and prints what it shows. Not part of the test run (its name matches
 * no test pattern); run it with -Dtest=ScrollLayoutStart.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutStart {

    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Test
    public void start() {
        // The sample is launched the same way as the app's own screens.
        Activity sample = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        System.out.println("Started: " + sample.getClass().getName());
        // Prints from the decor view, so the whole window is described, not only the sample's
        // content view.
        System.out.print(AppRunner.describe(sample.getWindow().getDecorView()));
    }
}
