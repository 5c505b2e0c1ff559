/*
 * Shows the live game categories in a grid and opens the streamer list for a tapped category.
 * afterOnCreate finds the grid and calls requestTask, which asks LiveDataHelper for the game list
 * with mHandler as the reply target. The LIVE_GAME_LIST reply stores the list, and createGameView
 * builds the adapter and click handler from it.
 */
package com.welvalix.ggame.activity.live;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.LiveTypedGameAdapter;
import com.welvalix.ggame.bean.live.LiveGameTypeModel;
import com.welvalix.ggame.helper.live.LiveDataHelper;

import java.util.List;

/**
 * 直播游戏分类列表活动
 */
public class LiveTypedGameActivity extends LiveBaseActivity {

	private GridView mGridView;

	List<LiveGameTypeModel> mLiveGameTypeModelList;

	@Override
	public void afterOnCreate() {
		hideProgressBar();
		mGridView = (GridView) findViewById(R.id.gv_game);
		requestTask();
	}

	@Override
	protected void requestTask() {
		getLiveGameList();
	}

	@Override
	protected void responseTask() {

	}

	@Override
	protected void setTitleBar() {
		mTitle.setText(getResources().getString(R.string.game));
	}

	@Override
	protected int setMainContentView() {
		return R.layout.activity_live_typed_game_list;
	}

	@Override
	protected void viewOnClick(View v) {

	}

	public void createGameView() {
		// The adapter and the click handler share mLiveGameTypeModelList, so a tapped position
		// maps to the same model. Each reply builds a new adapter.
		LiveTypedGameAdapter liveTypedGameAdapter = new LiveTypedGameAdapter(
				this, mLiveGameTypeModelList);
		mGridView.setAdapter(liveTypedGameAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(LiveTypedGameActivity.this,
						LiveGameBokerListActivity.class);
				// The name goes under title and the id under gameType, the keys
				// LiveGameBokerListActivity is started with.
				intent.putExtra("title", mLiveGameTypeModelList.get(position)
						.getLiveGameName());
				intent.putExtra("gameType", mLiveGameTypeModelList.get(position)
						.getLiveGameId());
				startActivity(intent);
			}
		});
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case LiveDataHelper.LIVE_GAME_LIST:
				// A reply object that is not a List is ignored, which leaves the grid empty.
				if (msg.obj instanceof List) {
					mLiveGameTypeModelList = (List<LiveGameTypeModel>) msg.obj;
					createGameView();
				}

				break;
			}
		}
	};

	public void getLiveGameList() {
		LiveDataHelper.getInstance().getLiveGameList(this, mHandler);
	}

}
