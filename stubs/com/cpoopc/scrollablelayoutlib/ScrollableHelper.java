/* Stand-in for the (not served) cpoopc ScrollableLayout library: keeps the page whose view
 * decides whether the layout's header may scroll back in. */
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer mCurrentScrollableContainer;

	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		this.mCurrentScrollableContainer = scrollableContainer;
	}

	/** True when the current page's scrollable view shows its top (or there is none). */
	public boolean isTop() {
		View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
		return view == null || !view.canScrollVertically(-1);
	}
}
