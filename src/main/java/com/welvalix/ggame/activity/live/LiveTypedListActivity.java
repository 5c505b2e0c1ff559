/*
 * Shows the typed live-list layout with a fixed title and looks up its grid. Its request, response
 * and click hooks do nothing, so no data is loaded or shown.
 */
package com.welvalix.ggame.activity.live;

import android.view.View;
import android.widget.GridView;

import com.welvalix.ggame.R;

/**
 * 类型主播活动
 */
public class LiveTypedListActivity extends LiveBaseActivity {

	private GridView mGridView;

	@Override
	public void afterOnCreate() {
		mGridView = (GridView) findViewById(R.id.gv_living);

	}

	@Override
	protected void requestTask() {

	}

	@Override
	protected void responseTask() {

	}

	@Override
	public void setTitleBar() {
		mTitle.setText("英雄联盟");
	}

	@Override
	protected int setMainContentView() {
		return R.layout.activity_live_typed_list;
	}

	@Override
	protected void viewOnClick(View v) {

	}

}
