/*
 * Builds a scrolling screen of sections: a banner, a three-tile activity area, a game-type view, a
 * hot section, a family-event section and one section per category. Each section is filled from
 * its own network request. onActivityCreated looks up the views, wires the clicks and fires every
 * request. Each reply arrives as a Message at mHandler, which stores the list in a field and
 * rebuilds that section; the banner and category sections wait on each other through two success
 * flags and are drawn together by load. A pull on the scroll view waits about a second in an
 * AsyncTask, then asks again for the category, hot and event data. Flower counts changed in the
 * event detail screen come back through onActivityResult into the grid on screen.
 */
package com.welvalix.ggame.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.event.AllWorksActivity;
import com.welvalix.ggame.activity.event.EventHappyFamilyShow;
import com.welvalix.ggame.activity.live.BokerStorageActivity;
import com.welvalix.ggame.activity.live.ChooseVideo;
import com.welvalix.ggame.activity.live.DirectMediaActivity;
import com.welvalix.ggame.activity.live.LiveActivityListActivity;
import com.welvalix.ggame.activity.live.LiveBokerInfoActivity;
import com.welvalix.ggame.activity.live.LiveMoreActivity;
import com.welvalix.ggame.activity.live.LiveMyAttentionBokerActivity;
import com.welvalix.ggame.activity.live.LiveRecordActivity;
import com.welvalix.ggame.activity.live.LiveSearchActivity;
import com.welvalix.ggame.adapter.event.EventVideoCoverAdapter;
import com.welvalix.ggame.adapter.live.LiveCoverAdapter;
import com.welvalix.ggame.bean.AdverBean;
import com.welvalix.ggame.bean.event.EventHotVideoBean;
import com.welvalix.ggame.bean.live.LiveActivityBean;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.bean.live.LiveCoverBean;
import com.welvalix.ggame.bean.live.LiveGameTypeModel;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.PosterBannerView;
import com.welvalix.ggame.customview.live.LiveGameTypeView;
import com.welvalix.ggame.customview.live.LiveMenuPopWindow;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ParseUtil;
import com.welvalix.ggame.helper.event.EventHelper;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ossrs.sea.DirectActivity;

/**
 * Implements View.OnClickListener for the title icons and activity tiles, and
 * LiveMenuPopWindow.PopOnClickListener for the choices in the menu popup opened from the title
 * bar.
 */
public class LiveListFragment extends ProgressBaseFragment implements View.OnClickListener,LiveMenuPopWindow.PopOnClickListener {
    String TAG = LiveListFragment.class.getSimpleName();
    private View mRoot;
    private View mRlTitileBar;

    /**
     * Category sections drawn by createLiveVerticalView. It starts empty, and each category reply
     * replaces it with that reply's list.
     */
    private List<LiveCoverBean> mLiveCoverBeanList = new ArrayList<LiveCoverBean>();
    private List<LiveCoverBean> mLiveEventBeanList;
    /**
     * Hot sections. getMsgData clears it on a pull, and each hot reply replaces it.
     */
    private List<LiveCoverBean> mLiveHotCoverBeanList = new ArrayList<LiveCoverBean>();
    private List<LiveGameTypeModel> mLiveGameTypeModelList;
    /**
     * Null until the banner reply arrives. load only reads it once LIVE_BANNER_DATA_LOAD_SUCCESS
     * is set, and that flag is set in the same step as this assignment.
     */
    private List<AdverBean>mLiveAdverBeanList;
    /**
     * Null until the activity reply arrives. The champion tile's click reads it, and that listener
     * is only attached in createLiveActivity, after the list has been stored.
     */
    private List<LiveActivityBean>mLiveActivityBean;
    /**
     * The last family-event reply. The more label of the event section passes it on whole, and the
     * filter in handleMessage may have edited its sign-up entries in place.
     */
    private EventHotVideoBean bean;
    /**
     * Adapter of the event grid, kept so onActivityResult can redraw the grid after changing a
     * flower count.
     */
    private EventVideoCoverAdapter liveCoverAdapter;
    /**
     * The filtered list given to that adapter. onActivityResult edits one of its entries, chosen
     * by currentPosition.
     */
    private List<EventHotVideoBean.ActsignuplistBean> mSignUpList;

    private PullToRefreshScrollView mPullRefreshScrollview;

    private TextView mTitleBar;
    private ImageView mIvLive;

    private ImageView mIvLiveMenu;
    private ImageView mIvLiveSearch;
    private PosterBannerView mPbvBannerAd;
    private LinearLayout mLlytEvent;
    private LinearLayout mLlytHotLive;
    private LinearLayout mLlytTypedLive;

    private LinearLayout mLlytActivityArea;
    private LinearLayout mLlActivityArea;
    private LinearLayout mLlActivityRecord;
    private LinearLayout mLlActivityChampion;

    private ImageView mSiActivity;
    private TextView mTvActivityLeftTitle;
    private TextView mTvActivityLeftContent;
    private ImageView mLiveListActivityRightTopImage;
    private TextView mLiveActivityContentText;
    private TextView mLiveListActivityRightTopTitleText;
    private ImageView mLiveListActivityRightBottomImage;
    private TextView mTvLiveActivityRightBottomTitleText;
    private TextView mLiveActivityRightBottomContentText;

    private View mLytFoundGesture;
    private View mTempView;

    private LiveGameTypeView mLiveGameTypeView;
    /**
     * Index into mSignUpList of the entry most recently opened from the event grid.
     */
    private int currentPosition;
    /**
     * Flower count of that entry as read at click time; onActivityResult adds the returned count
     * to this base.
     */
    private int numberOfFlowers;
    /**
     * The last count returned by the detail screen.
     */
    private int count;


    /**
     * Set by the category reply. Together with the banner flag it gates load, and getMsgData
     * clears it on each pull.
     */
    private boolean LIVE_DATA_LOAD_SUCCESS = false;
    /**
     * Set by the banner reply and never cleared, since a pull does not ask for the banner again.
     */
    private boolean LIVE_BANNER_DATA_LOAD_SUCCESS = false;
    private boolean LIVE_DATA_HOT_LOAD_SUCCESS = false;
    private boolean LIVE_DATA_EVENT_LOAD_SUCCESS = false;
    private boolean LIVE_DATA_ACTIVITY_LOAD_SUCCESS = false;
    private boolean GAME_TYPE_MODEL_SUCCESS = false;
    /**
     * True from the moment a pull sends its requests until the category reply arrives. While true,
     * that reply takes a direct redraw that also stops the pull indicator.
     */
    private boolean LIVE_REFRASHING = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG,"=>onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.fragment_live_list, container, false);
        Logger.debug(TAG, "=>onCreateView");
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG,"=>onActivityCreated");
        // initView must run first: setViewVisible and setViewListener use the icons it looks up,
        // and the replies to requestTask draw into the views it finds, so the requests go last.
        initView();
        setData();
        setViewVisible();
        setViewListener();
        requestTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG,"=>onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "=>onPause");
    }

    /**
     * Looks up every view through mRoot, so it only works after onCreateView has set mRoot.
     */
    public void initView() {
        Logger.debug(TAG,"=>initView");
        mPullRefreshScrollview = (PullToRefreshScrollView) mRoot.findViewById(R.id.pull_refresh_scrollview);
        mLytFoundGesture = mRoot.findViewById(R.id.lyt_found_gesture);
        mTempView = mRoot.findViewById(R.id.temp_view);

        mPbvBannerAd = (PosterBannerView) mRoot.findViewById(R.id.pbv_banner_ad);

        mLlytActivityArea = (LinearLayout) mRoot.findViewById(R.id.llyt_activity_area);
        mLlytHotLive = (LinearLayout) mRoot.findViewById(R.id.llyt_hot_live);
        mLlytEvent = (LinearLayout) mRoot.findViewById(R.id.llyt_event);
        mLlytTypedLive = (LinearLayout) mRoot.findViewById(R.id.llyt_typed_live);

        mIvLiveMenu = (ImageView) mRoot.findViewById(R.id.iv_live_menu);
        mIvLiveSearch = (ImageView) mRoot.findViewById(R.id.iv_live_search);

        mTitleBar = (TextView) mRoot.findViewById(R.id.tv_title);
        mIvLive = (ImageView) mRoot.findViewById(R.id.iv_live);
        mRlTitileBar = mRoot.findViewById(R.id.title_bar);
        mLiveGameTypeView = (LiveGameTypeView) mRoot.findViewById(R.id.vp_game_type);

        mTitleBar.setText(getActivity().getResources().getString(R.string.live));
        mIvLive.setVisibility(View.VISIBLE);
        // Opens DirectActivity only for a logged-in user; a guest gets the login dialog, anchored
        // on this icon, instead.
        mIvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GlobalApplication.getInstance().isLoggedIn()){
                    Intent intent = new Intent(getActivity(), DirectActivity.class);
                    startActivity(intent);
                }else {
                    JumpUtil.showLoginDialog(getActivity(), mIvLive, 1);
                }
            }
        });

        mSiActivity = (ImageView) mRoot.findViewById(R.id.si_activity);
        mTvActivityLeftTitle = (TextView) mRoot.findViewById(R.id.tv_activity_left_title);
        mTvActivityLeftContent = (TextView) mRoot.findViewById(R.id.tv_activity_left_content);

        mLiveListActivityRightTopImage = (ImageView) mRoot.findViewById(R.id.live_list_activity_right_top_image);
        mLiveActivityContentText = (TextView) mRoot.findViewById(R.id.live_list_activity_right_top_content_text);
        mLiveListActivityRightTopTitleText = (TextView) mRoot.findViewById(R.id.live_list_activity_right_top_title_text);

        mLiveListActivityRightBottomImage = (ImageView) mRoot.findViewById(R.id.live_list_activity_right_bottom_image);
        mTvLiveActivityRightBottomTitleText = (TextView) mRoot.findViewById(R.id.tv_live_activity_right_bottom_title_text);
        mLiveActivityRightBottomContentText = (TextView) mRoot.findViewById(R.id.live_activity_right_bottom_content_text);

        mLlActivityArea = (LinearLayout) mRoot.findViewById(R.id.ll_activity_area);
        mLlActivityRecord = (LinearLayout) mRoot.findViewById(R.id.ll_activity_record);
        mLlActivityChampion = (LinearLayout) mRoot.findViewById(R.id.ll_activity_champion);


        //设置刷新的监听事件
        mPullRefreshScrollview.setOnRefreshListener(mOnListRefreshListener);
        // Only a pull down from the top of the scroll view starts a refresh.
        mPullRefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Draws the banner and category sections together, and only once both replies have arrived.
     * Example: if the banner reply comes first, this call logs and does nothing; the category
     * reply then calls it again with both flags true, and both sections are built. During a pull
     * the category reply skips this method.
     */
    public void load(){
        Logger.debug(TAG, LIVE_DATA_LOAD_SUCCESS+","+LIVE_BANNER_DATA_LOAD_SUCCESS+","+ LIVE_DATA_HOT_LOAD_SUCCESS+","+LIVE_DATA_ACTIVITY_LOAD_SUCCESS);
        if(LIVE_DATA_LOAD_SUCCESS&&LIVE_BANNER_DATA_LOAD_SUCCESS){
            // The content is shown and the placeholder view hidden only here, so the screen stays
            // on the placeholder until both replies are in.
            mLytFoundGesture.setVisibility(View.VISIBLE);
            mTempView.setVisibility(View.GONE);
            createLiveAdBannerView(mLiveAdverBeanList);
            createLiveVerticalView(mLiveCoverBeanList);
        }
    }

    /**
     * Sends six requests in a row without waiting. mHandler handles each reply on its own as it
     * comes, so the sections can fill in any order.
     */
    public void requestTask(){
        getLiveTypeList();
        getLiveBannerList();
        getLiveActivityList();
        getLiveHotList();
        getLiveGameList();
        getSpecialEventList();
    }

    public void setData() {
        Logger.debug(TAG,"=>setData");
    }

    /**
     * The menu and search icons are made visible here, and setViewListener then makes this
     * fragment their click listener.
     */
    public void setViewVisible() {
        mIvLiveMenu.setVisibility(View.VISIBLE);
        mIvLiveSearch.setVisibility(View.VISIBLE);
    }

    public void setViewListener() {
        Logger.debug(TAG,"=>setViewListener");
        mIvLiveMenu.setOnClickListener(this);
        mIvLiveSearch.setOnClickListener(this);
    }

    /**
     * Hands the list, item layout, display options and portApiBaseUrl to the banner view, which
     * does the drawing.
     */
    private void createLiveAdBannerView(List<AdverBean> adverBeanList){
        Logger.debug(TAG,"=>createLiveAdBannerView");
        mPbvBannerAd.fillBanner(getActivity(), adverBeanList, R.layout.poster_banner, AppConfig.bannerOptions, ServerUrls.portApiBaseUrl);
    }
    /**
     * Passes the game-type list, with its layout, image options and portApiBaseUrl, to the
     * game-type view on each game-list reply.
     */
    private void createLiveGameType(List<LiveGameTypeModel>mLiveGameTypeModelList){
        Logger.debug(TAG,"=>createLiveGameType");
        mLiveGameTypeView.initListenSpecialBanner(getActivity(), mLiveGameTypeModelList, R.layout.live_game_type_vp, AppConfig.gameDefaultOptions, ServerUrls.portApiBaseUrl);
    }

    /**
     * Fills the three-tile activity area from the activity reply and makes it visible.
     * activityType picks the tile: 1 goes to the left, 2 to the top right and 3 to the bottom
     * right, and any other type is ignored. When two entries share a type the later one wins,
     * since each writes over the same text and image. Example: types [2, 1, 2] leave the left tile
     * with the second entry and the top right with the third.
     */
    private void createLiveActivity(List<LiveActivityBean> mLiveActivityBean){
        Logger.debug(TAG,"=>createLiveActivity");
        mLlytActivityArea.setVisibility(View.VISIBLE);
        // A later activity reply registers the same listeners again, which just replaces them.
        mLlActivityArea.setOnClickListener(this);
        mLlActivityRecord.setOnClickListener(this);
        mLlActivityChampion.setOnClickListener(this);

        for (int i = 0; i < mLiveActivityBean.size(); i++) {
            if(mLiveActivityBean.get(i).getActivityType() == 1){
                mTvActivityLeftContent.setText(mLiveActivityBean.get(i).getActivityName());
                // Image URLs join portImBaseUrl with the entry's path, unlike the category covers,
                // which use portApiBaseUrl.
                ImageLoader.getInstance().displayImage(ServerUrls.portImBaseUrl + mLiveActivityBean.get(i).getActivityImg(), mSiActivity);
            }else if(mLiveActivityBean.get(i).getActivityType() == 2){
                mLiveListActivityRightTopTitleText.setText(mLiveActivityBean.get(i).getActivityName());
                ImageLoader.getInstance().displayImage(ServerUrls.portImBaseUrl + mLiveActivityBean.get(i).getActivityImg(), mLiveListActivityRightTopImage);
            }else if(mLiveActivityBean.get(i).getActivityType() == 3){
                mLiveActivityRightBottomContentText.setText(mLiveActivityBean.get(i).getActivityName());
                ImageLoader.getInstance().displayImage(ServerUrls.portImBaseUrl + mLiveActivityBean.get(i).getActivityImg(), mLiveListActivityRightBottomImage);
            }
        }

    }

    /**
     * Builds one titled section per cover bean into the event container, each with a grid of that
     * bean's entries. It calls removeAllViews first, so a second call replaces the sections
     * instead of stacking them.
     */
    private void createBestWorksView(List<LiveCoverBean> liveCoverBeanList) {
        Logger.debug(TAG,"=>createLiveHotView");
        mLlytEvent.removeAllViews();
        for (int i = 0; i < liveCoverBeanList.size(); i++) {
            final LiveCoverBean liveCoverBean = liveCoverBeanList.get(i);
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.live_vertical_layout, null);
            TextView liveTypeNameTv = (TextView) v.findViewById(R.id.tv_live_type_name);
            liveTypeNameTv.setText("作品精选");
            TextView moreTv = (TextView) v.findViewById(R.id.tv_live_more);
            ImageView liveTypeIv = (ImageView) v.findViewById(R.id.iv_live_type);
            Logger.debug(TAG, "=>createLiveHotView =>moreTv");
            moreTv.setVisibility(View.VISIBLE);
            Logger.debug(TAG, "=>createLiveHotView=>liveCoverBean.getLiveImgUrl()=>"+liveCoverBean.getLiveImgUrl());
            ImageLoader.getInstance().displayImage(ServerUrls.portApiBaseUrl+liveCoverBean.getLiveImgUrl(), liveTypeIv, AppConfig.liveGameOptions);
            GridView gv = (GridView) v.findViewById(R.id.gv_live_type_item);
            // The click handler below indexes the same list the adapter was given, using the
            // clicked position.
            gv.setAdapter(new LiveCoverAdapter(getActivity(), liveCoverBean.getLiveBokerBeanList()));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), DirectMediaActivity.class);
                    // The entry's id goes to DirectMediaActivity as BOKER_ID.
                    intent.putExtra("BOKER_ID", liveCoverBean.getLiveBokerBeanList().get(position).getBokerId());
                    startActivity(intent);
                }
            });

            mLlytEvent.addView(v);
        }
    }
    /**
     * Builds the single family-event section from the filtered sign-up list and replaces whatever
     * the event container held. The same list object is kept in mSignUpList and given to the
     * adapter.
     */
    private void createEventViewTest(final List<EventHotVideoBean.ActsignuplistBean> signUpList) {
        Logger.debug(TAG,"=>createLiveHotView");
        mLlytEvent.removeAllViews();
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.live_vertical_layout, null);
            TextView liveTypeNameTv = (TextView) v.findViewById(R.id.tv_live_type_name);
            liveTypeNameTv.setText("幸福家庭专区");
            TextView moreTv = (TextView) v.findViewById(R.id.tv_live_more);
            ImageView liveTypeIv = (ImageView) v.findViewById(R.id.iv_live_type);
            Logger.debug(TAG, "=>createLiveHotView =>moreTv");
            moreTv.setVisibility(View.VISIBLE);

            moreTv.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     Intent intent = new Intent(getActivity(),AllWorksActivity.class);
                     // Passes the whole last reply, not the filtered list, so the all-works screen
                     // gets every entry, including those hidden here, with any in-place edits the
                     // filter made.
                     intent.putExtra("bean",bean);
                     startActivity(intent);
                     Logger.debug(TAG,"=>createLiveVerticalView =>moreTv.setOnClickListener");
                 }
             });

            GridView gv = (GridView) v.findViewById(R.id.gv_live_type_item);
            mSignUpList = signUpList;
            liveCoverAdapter = new EventVideoCoverAdapter(getActivity(), signUpList);
            gv.setAdapter(liveCoverAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // An entry with no id is not opened; a toast with a string resource is shown
                    // instead.
                    if(signUpList.get(position)!=null&&signUpList.get(position).getId()!=null){
                        Logger.debug(TAG,"=>initLivingView=>onItemClick");
                          currentPosition = position;
                           Intent intent =new Intent(getActivity(),EventHappyFamilyShow.class);
                           // The flower count is stored as a string, so it is parsed here (a
                           // non-numeric value counts as 0); onActivityResult writes it back as
                           // text with the flowers added.
                           numberOfFlowers = ParseUtil.parseIntSafe(signUpList.get(position).getObtainflowers());
                           intent.putExtra("SignUp_ID", signUpList.get(position).getId());
                           intent.putExtra("video_bean",(Serializable) signUpList.get(position));
                           // Request code 100 is the one onActivityResult checks. The result comes
                           // back to this fragment because the fragment itself starts the
                           // activity.
                           startActivityForResult(intent, 100);
                       }else{
                           Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.live_not_start),Toast.LENGTH_SHORT).show();
                       }

                }
            });

            mLlytEvent.addView(v);

    }
    /**
     * Only request 100 with result 20 counts. The "no" extra defaults to 0, so a missing extra
     * leaves the count at its base value. Example: base 12 and no=5 shows 17.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100&&resultCode == 20){
            count = data.getIntExtra("no",0);
            mSignUpList.get(currentPosition).setObtainflowers(""+(numberOfFlowers+count));
            // The adapter holds the same list object that was just edited, so the redraw shows the
            // new count.
            liveCoverAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Same section builder as createLiveVerticalView, but it draws into the hot container and
     * always shows the more label. Each more label opens LiveMoreActivity with that category's id
     * as type and its name as title.
     */
    private void createLiveHotView(List<LiveCoverBean> liveCoverBeanList) {
        Logger.debug(TAG,"=>createLiveHotView");
        mLlytHotLive.removeAllViews();
        for (int i = 0; i < liveCoverBeanList.size(); i++) {
            final LiveCoverBean liveCoverBean = liveCoverBeanList.get(i);
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.live_vertical_layout, null);
            TextView liveTypeNameTv = (TextView) v.findViewById(R.id.tv_live_type_name);
            liveTypeNameTv.setText(liveCoverBean.getLiveCategoryName());
            TextView moreTv = (TextView) v.findViewById(R.id.tv_live_more);
            ImageView liveTypeIv = (ImageView) v.findViewById(R.id.iv_live_type);
            Logger.debug(TAG, "=>createLiveHotView =>moreTv");
            moreTv.setVisibility(View.VISIBLE);
            Logger.debug(TAG, "=>createLiveHotView=>liveCoverBean.getLiveImgUrl()=>"+liveCoverBean.getLiveImgUrl());
            ImageLoader.getInstance().displayImage(ServerUrls.portApiBaseUrl+liveCoverBean.getLiveImgUrl(), liveTypeIv, AppConfig.liveGameOptions);
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),LiveMoreActivity.class);
                    intent.putExtra("type", liveCoverBean.getLiveCategoryId());
                    intent.putExtra("title", liveCoverBean.getLiveCategoryName());
                    startActivity(intent);
                    Logger.debug(TAG,"=>createLiveVerticalView =>moreTv.setOnClickListener");
                }
            });
            GridView gv = (GridView) v.findViewById(R.id.gv_live_type_item);
            gv.setAdapter(new LiveCoverAdapter(getActivity(), liveCoverBean.getLiveBokerBeanList()));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), DirectMediaActivity.class);
                    intent.putExtra("BOKER_ID", liveCoverBean.getLiveBokerBeanList().get(position).getBokerId());
                    startActivity(intent);
                }
            });

            mLlytHotLive.addView(v);
        }
    }
    /**
     * Builds one section per category into the typed container; the more label keeps whatever
     * visibility the layout gives it. Because removeAllViews runs first, both the first load and a
     * pull's redraw replace the old sections. Example: a reply with three categories gives three
     * sections, each with its own title, cover image and grid, and handlers that capture that
     * category's bean.
     */
    private void createLiveVerticalView(List<LiveCoverBean> liveCoverBeanList) {
        Logger.debug(TAG,"=>createLiveVerticalView");
        mLlytTypedLive.removeAllViews();
        for (int i = 0; i < liveCoverBeanList.size(); i++) {
            final LiveCoverBean liveCoverBean = liveCoverBeanList.get(i);
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.live_vertical_layout, null);
            TextView liveTypeNameTv = (TextView) v.findViewById(R.id.tv_live_type_name);
            liveTypeNameTv.setText(liveCoverBean.getLiveCategoryName());
            TextView moreTv = (TextView) v.findViewById(R.id.tv_live_more);
            ImageView liveTypeIv = (ImageView) v.findViewById(R.id.iv_live_type);
            Logger.debug(TAG, "=>createLiveVerticalView =>moreTv");
            Logger.debug(TAG, "=>createLiveVerticalView=>liveCoverBean.getLiveImgUrl()=>"+liveCoverBean.getLiveImgUrl());
            // Cover paths are joined to portApiBaseUrl.
            ImageLoader.getInstance().displayImage(ServerUrls.portApiBaseUrl+liveCoverBean.getLiveImgUrl(), liveTypeIv, AppConfig.liveGameOptions);
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),LiveMoreActivity.class);
                    intent.putExtra("type", liveCoverBean.getLiveCategoryId());
                    intent.putExtra("title", liveCoverBean.getLiveCategoryName());
                    startActivity(intent);
                    Logger.debug(TAG,"=>createLiveVerticalView =>moreTv.setOnClickListener");
                }
            });
            GridView gv = (GridView) v.findViewById(R.id.gv_live_type_item);
            gv.setAdapter(new LiveCoverAdapter(getActivity(), liveCoverBean.getLiveBokerBeanList()));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), DirectMediaActivity.class);
                    intent.putExtra("BOKER_ID", liveCoverBean.getLiveBokerBeanList().get(position).getBokerId());
                    startActivity(intent);
                }
            });

            mLlytTypedLive.addView(v);
        }
    }

    /**
     * The popup's listener is this fragment, so its choices arrive at the callbacks below.
     */
    public void showMenuPopWindow(View anchor){
        LiveMenuPopWindow pw = new LiveMenuPopWindow(getActivity(), mIvLiveMenu);
        pw.showPopupWindow(anchor,0,0);
        pw.setmPopOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_live_menu://菜单
                // The menu is anchored on the title bar view, not on the icon that was tapped.
                showMenuPopWindow(mRlTitileBar);
                break;
            case R.id.iv_live_search:
                Intent intent = new Intent(getActivity(), LiveSearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_activity_area:
                Intent intent3 = new Intent(getActivity(), LiveActivityListActivity.class);
                getActivity().startActivity(intent3);
                break;
            case R.id.ll_activity_champion:
                // Starts LiveBokerInfoActivity once for each type-3 entry, with that entry's
                // action id as BOKER_ID. With no type-3 entry a tap does nothing; with two, it
                // opens two screens.
                for (int i = 0; i < mLiveActivityBean.size(); i++) {
                    if(mLiveActivityBean.get(i).getActivityType() == 3){
                        Intent intent2 = new Intent(getActivity(), LiveBokerInfoActivity.class);
                        intent2.putExtra("BOKER_ID", mLiveActivityBean.get(i).getActivityActionId());
                        getActivity().startActivity(intent2);
                    }
                }
                break;
        }
    }

    @Override
    public void attention() {
        Intent intent = new Intent(getActivity(), LiveMyAttentionBokerActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void historyRecord() {
        Intent intent = new Intent(getActivity(), LiveRecordActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void bokerStorage() {
        Intent intent = new Intent(getActivity(), BokerStorageActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void requestBoker() {

    }

    @Override
    public void uploadVideo() {
        Intent intent = new Intent(getActivity(), ChooseVideo.class);
        getActivity().startActivity(intent);
    }

    /**
     * The request methods below only pass mHandler to a helper; handleMessage matches msg.what
     * against that helper's constants.
     */
    public void getLiveTypeList(){
        LiveDataHelper.getInstance().getLiveList(getActivity(), mHandler);
    }
    public void getLiveBannerList(){
        LiveDataHelper.getInstance().getLiveBanner(getActivity(), mHandler);
    }
    public void getLiveActivityList(){
        LiveDataHelper.getInstance().getLiveActivityList(getActivity(), mHandler);
    }

    public void getLiveGameList(){
        LiveDataHelper.getInstance().getLiveGameList(getActivity(), mHandler);
    }
    public void getLiveHotList(){
        LiveDataHelper.getInstance().getLiveHot(getActivity(), mHandler);
    }
    /**
     * 获取热门活动列表
     */
    public void getLiveEventList() {
        EventHelper.getInstance().getEventHotVideos("1", "4", getActivity(), mHandler);
    }
    public void getSpecialEventList(){
        EventHelper.getInstance().getSpecialEventList("4", 1, 4, getActivity(), mHandler);
    }
    /**
     * Runs when a pull finishes. It clears the category and hot lists and the last reply's sign-up
     * entries, then asks again for the event, category and hot data. The banner, activity and
     * game-type data are not requested again.
     */
    private void getMsgData(){
        mLiveCoverBeanList.clear();
        mLiveHotCoverBeanList.clear();
        if(bean!=null&&bean.getActsignuplist()!=null){
            // The event grid shows a separate list built in handleMessage, so clearing this one
            // does not empty the grid on screen.
            bean.getActsignuplist().clear();
        }

        getSpecialEventList();
        LIVE_DATA_LOAD_SUCCESS =false;
        LIVE_DATA_HOT_LOAD_SUCCESS = false;
        LIVE_DATA_EVENT_LOAD_SUCCESS = false;

        // Set before the category request, so its reply, whenever it is handled, takes the refresh
        // branch in handleMessage.
        LIVE_REFRASHING = true;
        getLiveTypeList();
        getLiveHotList();
    }
    /**
     * Built with no looper argument, so messages are handled on the looper of the thread that
     * constructs the fragment. Every case checks msg.obj with instanceof first, so a reply with a
     * null or wrongly typed payload changes no state.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "=>handleMessage=>msg.what=>" + msg.what);
            // A reply that comes after the fragment has left its activity draws nothing.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case LiveDataHelper.LIVE_DATA_SUCCESS:
                    // The else branch covers the first load, where load still has to wait for the
                    // banner.
                    if(msg.obj instanceof List){
                        LIVE_DATA_LOAD_SUCCESS = true;
                        mLiveCoverBeanList = (List<LiveCoverBean>) msg.obj;
                        if(LIVE_REFRASHING){
                            mPullRefreshScrollview.onRefreshComplete();
                            LIVE_REFRASHING = false;
                            createLiveVerticalView(mLiveCoverBeanList);
                        } else{
                            load();
                        }
                    }
                    break;
                case LiveDataHelper.LIVE_BANNER_DATA_SUCCESS:
                    if(msg.obj instanceof List){
                        LIVE_BANNER_DATA_LOAD_SUCCESS =true;
                        mLiveAdverBeanList = (List<AdverBean>) msg.obj;
                        load();
                    }
                    break;
                case LiveDataHelper.LIVE_GAME_LIST:
                    if(msg.obj instanceof List){
                        GAME_TYPE_MODEL_SUCCESS =true;
                        mLiveGameTypeModelList = (List<LiveGameTypeModel>) msg.obj;
                        // Each game-list reply rebuilds the game-type view.
                        createLiveGameType(mLiveGameTypeModelList);
                    }
                    break;
                case LiveDataHelper.LIVE_DATA_ACTIVITY_SUCCESS:
                    if(msg.obj instanceof List){
                        LIVE_DATA_ACTIVITY_LOAD_SUCCESS =true;
                        mLiveActivityBean = (List<LiveActivityBean>) msg.obj;
                        createLiveActivity(mLiveActivityBean);
                    }
                    break;
                case LiveDataHelper.LIVE_DATA_HOT_SUCCESS:
                    if(msg.obj instanceof List){
                        LIVE_DATA_HOT_LOAD_SUCCESS =true;
                        mLiveHotCoverBeanList = (List<LiveCoverBean>) msg.obj;
                        // The hot section redraws on every hot reply, at start and during a pull
                        // alike.
                        createLiveHotView(mLiveHotCoverBeanList);
                    }
                    break;

                case EventHelper.FAMILY_ZONE:
                    if (msg.obj instanceof EventHotVideoBean) {
                        LIVE_DATA_EVENT_LOAD_SUCCESS = true;
                        bean = (EventHotVideoBean) msg.obj;
                        // Entries that are not the user's own are kept only when their video has
                        // status "1", or failing that, when at least one image does. Null entries
                        // are skipped.
                        if(bean!=null){
                            List<EventHotVideoBean.ActsignuplistBean> signUpList = new ArrayList<>();
                            if(bean.getActsignuplist()!=null&&bean.getActsignuplist().size()>0){
                                int signUpListSize = bean.getActsignuplist().size();
                                for (int i = 0; i < signUpListSize; i++) {
                                    if(bean.getActsignuplist().get(i)!=null){
                                        // An entry belonging to the current user is always kept,
                                        // whatever the state of its video or images. This compares
                                        // phone numbers; a guest owns no entry.
                                        if(GlobalApplication.getInstance().isLoggedIn()&&bean.getActsignuplist().get(i).getPhone()!=null&&bean.getActsignuplist().get(i).getPhone().equals(GlobalApplication.getInstance().getCurrentUser().getPhone())){
                                            signUpList.add(bean.getActsignuplist().get(i));
                                        }else {
                                            EventHotVideoBean.ActsignuplistBean signUp = bean.getActsignuplist().get(i);
                                            // A video with no URL is removed from the entry in
                                            // place, so the entry can still qualify by its images.
                                            // Example: an entry whose video has status "1" but no
                                            // URL, with images of status "0" and "1", loses its
                                            // video and fails the video test. It is then added
                                            // once when the second image matches, and the break
                                            // stops any further checks.
                                            if(signUp!=null&&signUp.getVideo()!=null&&signUp.getVideo().getUrl()==null){
                                                signUp.setVideo(null);
                                            }
                                            // signUp cannot be null here, since null entries were
                                            // skipped above.
                                            if(signUp.getVideo()!=null&&signUp.getVideo().getStatus()!=null&&signUp.getVideo().getStatus().equals("1")){
                                                signUpList.add(signUp);
                                            }else if(signUp.getImgs()!=null&&signUp.getImgs().size()>0){
                                                int img = signUp.getImgs().size();
                                                for (int j = 0; j < img; j++) {
                                                    if(signUp.getImgs().get(j).getStatus()!=null&&signUp.getImgs().get(j).getStatus().equals("1")){
                                                        signUpList.add(signUp);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // Runs even when the reply has no entries, so the section is still
                            // drawn, with an empty grid.
                            createEventViewTest(signUpList);
                        }

                    }

                    break;
            }
        }
    };
    //下拉刷新时的处理事件
    private PullToRefreshBase.OnRefreshListener<ScrollView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            Logger.debug(TAG,"=>mOnListRefreshListener onRefresh");
            new RefreshListTask().execute();

        }
    };

    /**
     * 获取列表数据的AyncTask
     */
    private class RefreshListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return refreshInBackground(params);
        }

        protected Void refreshInBackground(Void... params) {
            try {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
                // Keeps the pull indicator visible for at least about a second before new requests
                // go out from the main thread.
                Thread.sleep(1000);
            } catch (Exception e) {
                // An interrupt or any other exception only ends the wait early; the refresh still
                // goes ahead.
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            onRefreshFinished(res);
        }

        ;

        protected void onRefreshFinished(Void res) {
            Logger.debug(TAG, "=>RefreshDetailsListTask...onPostExecute");
            // A pull that ends after the fragment has left its activity asks for nothing.
            if (getActivity() != null) {
                getMsgData();
            }
            super.onPostExecute(res);
        }

    }

}
