/* Stand-in for the (not served) handmark PullToRefresh library: pull-to-refresh around a
 * ListView. As in the library, the ListView's first header is the (here empty) pull-down
 * frame, so list positions count it. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView view = new ListView(context, attrs);
		view.setId(android.R.id.list);
		view.addHeaderView(new FrameLayout(context), null, false);
		return view;
	}
}
