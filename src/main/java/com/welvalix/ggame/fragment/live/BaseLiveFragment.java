/*
 * Groups the live-stream list fragments under ScrollableFragment without adding any members.
 */
package com.welvalix.ggame.fragment.live;

import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

public abstract class  BaseLiveFragment extends ScrollableFragment {
}
