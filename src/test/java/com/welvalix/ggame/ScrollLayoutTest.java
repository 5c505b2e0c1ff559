/*
 * Launches the scroll-layout sample's MainActivity under Robolectric and checks the text dump that
 * AppRunner.describe makes of each header fragment: both headers must show their tabs, and the
 * image header must show its picture and a filled pager.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.test.cp.myscrolllayout.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scroll-layout sample's start (com.test.cp.myscrolllayout). */
@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

    /**
     * Runs once for the class, so the server is started before any activity below is launched.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Test
    public void startShowsBothHeadersOverTheirFourTabs() {
        Activity sample = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // describe turns a view subtree into text, and the assertions match on its quoted texts
        // and its "#id" markers, so each header is checked only within its own subtree.
        String image = AppRunner.describe(sample.findViewById(R.id.imageHeaderFragment));
        String pager = AppRunner.describe(sample.findViewById(R.id.pagerHeaderFragment));
        for (String header : new String[]{image, pager}) {
            // Each header must list the ListView and WebView tab labels and a text1 view reading
            // "0".
            assertTrue(header, header.contains("\"ListView\"") && header.contains("\"WebView\"")
                    && header.contains("TextView #text1 \"0\""));
        }
        assertTrue(image, image.contains("ImageView #imageHeader"));
        // A pager with no children means its adapter produced no page at all.
        assertTrue(((ViewPager) sample.findViewById(R.id.imagepager)).getChildCount() > 0);
    }
}
