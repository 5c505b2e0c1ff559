package com.test.cp.myscrolllayout;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The sample's start: the image-header and the pager-header fragments, one above the other.
 */
public class MainActivity extends FragmentActivity {

    /**
     * All content comes from the activity_scrolllayout layout, so this class keeps no state of its
     * own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolllayout);
    }
}
