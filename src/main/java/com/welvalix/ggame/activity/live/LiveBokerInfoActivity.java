/*
 * Shows a boker's profile: avatar, personal details, an album strip, a strip of games and a value
 * chart. It builds on LiveBaseActivity: initIntent reads the boker id, and afterOnCreate binds the
 * content views and calls requestTask, which fetches the profile through LiveDataHelper with
 * mHandler. The BOKER_INFO reply stores the bean and calls showView, which fills every area from
 * it. The shared title bar is hidden and the layout's own back image is used instead. Album items
 * open a popup that is created once, game items open the game detail screen, and the room text
 * opens DirectMediaActivity for the same boker.
 */
package com.welvalix.ggame.activity.live;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.live.LiveBokerInfoBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.customview.CircularImage;
import com.welvalix.ggame.customview.live.BrokenLineView;
import com.welvalix.ggame.customview.live.LiveBokeAlbumPopWindow;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveBokerInfoActivity extends LiveBaseActivity {

    // =======头像区========
    private ImageView mIvUserHeaderBg;
    /**
     * Round avatar, loaded with the same image as the header background.
     */
    private CircularImage mIvUserHeader;
    private TextView mTvSign;
    private ImageView mIvBack;

    // =======信息区========
    private TextView mLiveBokerName;
    private TextView mLiveGuildName;
    private TextView mLiveBokerAge;
    private TextView mLiveBokerHeight;
    private TextView mLiveBokerMeasurement;
    private TextView mLivePersonValue;
    private TextView mLiveBokerRoom;

    // =======相册区========
    private LinearLayout mLlBokerAlbum;

    // =======游戏区========
    private LinearLayout mLlBokerGame;

    // =======人气区========
    private BrokenLineView mBreakLine;

    private LiveBokeAlbumPopWindow mLiveBokeAlbumPopWindow;

    /**
     * Boker id from the "BOKER_ID" extra, 0 when the extra is missing; it is used for both the
     * info request and the room link.
     */
    private int mBokerId;

    private LiveBokerInfoBean mLiveBokerInfoBean;

    /**
     * The Handler is created on the main thread during construction, so showView runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // boker info loaded
                case LiveDataHelper.BOKER_INFO:
                    // The bean must be stored before showView, which reads it through the field
                    // rather than taking a parameter.
                    hideProgressBar();
                    mLiveBokerInfoBean = (LiveBokerInfoBean) msg.obj;
                    showView();
                    break;
            }

        }
    };

    @Override
    protected void afterOnCreate() {

        // These lookups work here because LiveBaseActivity has already inflated this screen's
        // layout into the content slot before calling afterOnCreate.
        mIvUserHeaderBg = (ImageView) findViewById(R.id.iv_user_header_bg);
        mIvUserHeader = (CircularImage) findViewById(R.id.iv_user_header);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvSign = (TextView) findViewById(R.id.tv_sign);

        mLiveBokerName = (TextView) findViewById(R.id.live_boker_name);
        mLiveGuildName = (TextView) findViewById(R.id.live_guild_name);
        mLiveBokerAge = (TextView) findViewById(R.id.live_boker_age);
        mLiveBokerHeight = (TextView) findViewById(R.id.live_boker_height);
        mLiveBokerMeasurement = (TextView) findViewById(R.id.live_boker_measurement);
        mLivePersonValue = (TextView) findViewById(R.id.live_person_value);
        mLiveBokerRoom = (TextView) findViewById(R.id.live_boker_room);

        mLlBokerAlbum = (LinearLayout) findViewById(R.id.ll_boker_album);
        mLlBokerGame = (LinearLayout) findViewById(R.id.ll_boker_game);

        mBreakLine = (BrokenLineView) findViewById(R.id.break_line);

        // These views use the base onClick, whose default branch forwards to viewOnClick below.
        mIvBack.setOnClickListener(this);
        mTvSign.setOnClickListener(this);

        mLiveBokerRoom.setOnClickListener(this);

        // The request starts only after every view is bound, since the reply fills them.
        requestTask();

    }

    @Override
    protected void requestTask() {
        getBokerInfo();
    }

    @Override
    protected void responseTask() {

    }

    @Override
    protected void setTitleBar() {
        // With the shared title bar gone, iv_back in this screen's layout takes over the back
        // action.
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initIntent() {
        // initIntent runs during the base onCreate, before afterOnCreate, so mBokerId is set
        // before the request is made.
        mBokerId = getIntent().getIntExtra("BOKER_ID", 0);
    }

    @Override
    protected int setMainContentView() {
        return R.layout.activity_live_boker_info;
    }

    @Override
    protected void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.live_boker_room:
                // Passes the same BOKER_ID key that LiveActivityListActivity uses to open the
                // room.
                Intent intent = new Intent(this, DirectMediaActivity.class);
                intent.putExtra("BOKER_ID", mBokerId);
                startActivity(intent);
                break;
        }
    }

    public void showView() {

        // The content root is made visible here, once data has arrived.
        mRootView.setVisibility(View.VISIBLE);
        // ========头像区===========
        ImageLoader.getInstance().displayImage(AppConfig.fileUploadBaseUrl + mLiveBokerInfoBean.getBokerImg(), mIvUserHeaderBg,
                AppConfig.iconOptions);
        // The header background and the avatar both load getBokerImg prefixed with
        // fileUploadBaseUrl.
        ImageLoader.getInstance().displayImage(AppConfig.fileUploadBaseUrl + mLiveBokerInfoBean.getBokerImg(), mIvUserHeader,
                AppConfig.iconOptions);

        // ========信息区===========
        mLiveBokerName.setText(mLiveBokerInfoBean.getBokerName());
        mLiveGuildName.setText(mLiveBokerInfoBean.getBokerGuildName());
        // 确保不为null
        if (mLiveBokerInfoBean.getBokerAge() != null && !mLiveBokerInfoBean.getBokerAge().equals("")) {
            mLiveBokerAge.setText(mLiveBokerInfoBean.getBokerAge() + "");
        } else {
            // A null or empty age shows as "0".
            mLiveBokerAge.setText("0");
        }

        // Height and value are converted by concatenating with an empty string, with no fallback
        // for missing data.
        mLiveBokerHeight.setText(mLiveBokerInfoBean.getBokerHeight() + "");
        if (mLiveBokerInfoBean.getBokerMeasurement() != null && !mLiveBokerInfoBean.getBokerMeasurement().equals("")) {
            mLiveBokerMeasurement.setText(mLiveBokerInfoBean.getBokerMeasurement());
        } else {
            // A null or empty measurement falls back to "0,0,0".
            mLiveBokerMeasurement.setText("0,0,0");
        }
        mLivePersonValue.setText(mLiveBokerInfoBean.getBokerValue() + "");

        // ========相册区===========
        if (mLiveBokerInfoBean.getLiveAlbumBeanList() != null) {
            // Each album entry gets its own inflated item with a 15-pixel left margin, appended to
            // the horizontal strip in list order.
            for (int i = 0; i < mLiveBokerInfoBean.getLiveAlbumBeanList().size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 0, 0, 0);
                View item = getLayoutInflater().inflate(R.layout.live_boker_info_album_item, null);
                item.setLayoutParams(params);

                ImageView ivAlbum = (ImageView) item.findViewById(R.id.iv_album);

                // Album images resolve against portApiBaseUrl, while the header uses
                // fileUploadBaseUrl and game icons use uploadsBaseUrl.
                ImageLoader
                        .getInstance()
                        .displayImage(ServerUrls.portApiBaseUrl
                                        + mLiveBokerInfoBean.getLiveAlbumBeanList().get(i).getAlbumImg(), ivAlbum,
                                AppConfig.iconMemoryOptions);

                // Items are appended without clearing the container, so each call to showView adds
                // a full set.
                mLlBokerAlbum.addView(item);

                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Every album item opens the same popup over the whole album, whichever
                        // picture was tapped.
                        showAlbumPopWindow();

                    }
                });

            }
        }

        // ========游戏区===========
        if (mLiveBokerInfoBean.getLivebokerGameBeanList() != null) {
            for (int i = 0; i < mLiveBokerInfoBean.getLivebokerGameBeanList().size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 0, 0, 0);
                View item = getLayoutInflater().inflate(R.layout.live_boker_info_game_item, null);
                item.setLayoutParams(params);
                ImageView ivGame = (ImageView) item.findViewById(R.id.iv_game);
                TextView tvGame = (TextView) item.findViewById(R.id.tv_game);

                // The game icon falls back to gameDefaultOptions, and the game name goes under it.
                ImageLoader.getInstance().displayImage(ServerUrls.uploadsBaseUrl + mLiveBokerInfoBean.getLivebokerGameBeanList().get(i).getGameIcon(),
                        ivGame, AppConfig.gameDefaultOptions);
                tvGame.setText(mLiveBokerInfoBean.getLivebokerGameBeanList().get(i).getGameName());
                mLlBokerGame.addView(item);

                // The anonymous listener needs an effectively final copy, because the loop
                // variable i changes.
                final int finalI = i;
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GameBean gameBean = new GameBean();
                        // Only the id and name are copied into the GameBean passed to the game
                        // detail screen.
                        gameBean.setGameId(mLiveBokerInfoBean.getLivebokerGameBeanList().get(finalI).getGameId());
                        gameBean.setGameName(mLiveBokerInfoBean.getLivebokerGameBeanList().get(finalI).getGameName());
                        JumpUtil.startGameDetail(LiveBokerInfoActivity.this, gameBean);
                    }
                });

            }
        }
        // ========人气区===========
        if (mLiveBokerInfoBean.getLiveBokerValueBeanList() != null) {
            // The chart is refreshed only when the value list is present; otherwise it keeps its
            // initial state.
            mBreakLine.refresh(mLiveBokerInfoBean.getLiveBokerValueBeanList());
        }

    }

    public void getBokerInfo() {
        // A logged-out viewer requests with user id 0, as the activity list does.
        if (GlobalApplication.getInstance().isLoggedIn()) {
            LiveDataHelper.getInstance().getBokerInfo(GlobalApplication.loginUser.getUserId(), mBokerId, this, mHandler);
        } else {
            LiveDataHelper.getInstance().getBokerInfo(0, mBokerId, this, mHandler);
        }

    }

    public void showAlbumPopWindow() {
        // The popup is built on first use from the current bean's album list, and later taps reuse
        // that same instance.
        if (mLiveBokeAlbumPopWindow == null) {
            mLiveBokeAlbumPopWindow = new LiveBokeAlbumPopWindow(LiveBokerInfoActivity.this,
                    mLiveBokerInfoBean.getLiveAlbumBeanList());
        }
        // The popup is anchored to the content root with zero offsets.
        mLiveBokeAlbumPopWindow.showPopupWindow(mRootView, 0, 0);
    }

}
