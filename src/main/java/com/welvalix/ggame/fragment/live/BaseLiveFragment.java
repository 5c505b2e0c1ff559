package com.welvalix.ggame.fragment.live;

import com.test.cp.myscrolllayout.fragment.base.BaseScrollableFragment;

/**
 * Common type for the live tabs, so each is a scrollable fragment.
 */
public abstract class  BaseLiveFragment extends BaseScrollableFragment {
}
