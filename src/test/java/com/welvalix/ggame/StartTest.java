/*
 * Checks the app's start: walking from the launcher reaches MainActivity with the game tab checked
 * and GameFragment in the content area. A second test checks that the guide screen shows its start
 * button only on its last page and its skip text only before that.
 */
package com.welvalix.ggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.welvalix.ggame.activity.MainActivity;
import com.welvalix.ggame.fragment.GameFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        // Starts the server once before the tests launch the app.
        AppRunner.server();
    }

    @Test
    public void launcherReachesTheGameTab() {
        Activity main = AppRunner.walkToMain();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_game)).isChecked());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_content) instanceof GameFragment);
    }

    @Test
    public void guideShowsItsStartButtonOnTheLastPageOnly() {
        AppRunner.launchApp();
        // The first screen after launch must be the guide, and next waits up to the given time for
        // it.
        Activity guide = AppRunner.next(30000);
        assertTrue(guide.findViewById(R.id.tv_jump).isShown());
        assertFalse(guide.findViewById(R.id.btn_launch).isShown());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppRunner.waitFor(() -> guide.findViewById(R.id.btn_launch).isShown(), 5000);
        assertFalse(guide.findViewById(R.id.tv_jump).isShown());
    }
}
