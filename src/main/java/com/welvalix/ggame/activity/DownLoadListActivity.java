/*
 * Hosts DownloadManagerFragment in a container under a title bar whose exit button finishes the
 * activity.
 */
package com.welvalix.ggame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.fragment.download.DownloadManagerFragment;

public class DownLoadListActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_load_list);
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing one, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			DownloadManagerFragment fragment = new DownloadManagerFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		}
		setupViews();
	}

	private void setupViews() {
		setupTitleBar();

	}

	private void setupTitleBar() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		TextView exit = (TextView) findViewById(R.id.tv_title_exit);
		// The exit button is made visible here and is the only view this activity listens to.
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(this);
		title.setText(getString(R.string.download_game_manger));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit:
			finish();
			break;

		default:
			break;
		}

	}

}
