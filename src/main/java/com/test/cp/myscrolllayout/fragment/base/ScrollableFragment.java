/*
 * Abstract base that only combines a support Fragment with the ScrollableContainer contract, so
 * subclasses must provide getScrollableView.
 */
package com.test.cp.myscrolllayout.fragment.base;

import android.support.v4.app.Fragment;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

public abstract class ScrollableFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
