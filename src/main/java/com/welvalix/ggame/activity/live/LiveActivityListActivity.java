/*
 * Shows a list of live activities under a banner of ads, and lets the user order an activity, sign
 * a boker in to one or open a boker's room. onCreate binds the views and starts two LiveDataHelper
 * requests, handing each the activity and mHandler; results come back as messages told apart by
 * msg.what. The detail-list message builds the adapter. The order and sign-in replies flip a flag
 * on matching rows and refresh the list. Rows call back through LiveActivityInterface, whose
 * methods forward to the helper or start DirectMediaActivity.
 */
package com.welvalix.ggame.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.LiveActivityAdapter;
import com.welvalix.ggame.bean.AdverBean;
import com.welvalix.ggame.bean.live.LiveActivityDetailBean;
import com.welvalix.ggame.bean.live.LiveActivityDetailBean2;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.PosterBannerView;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.welvalix.ggame.net.ServerUrls;

import java.util.List;

public class LiveActivityListActivity extends Activity implements View.OnClickListener,LiveActivityAdapter.LiveActivityInterface{

    /**
     * Tag for the Logger.debug calls in the two create methods below.
     */
    private String TAG = LiveActivityListActivity.class.getSimpleName();

    private TextView mTitle;
    private TextView mBack;

    private ListView mListView;
    private LiveActivityAdapter mLiveActivityAdapter;
    private LiveActivityDetailBean mLiveActivityDetailBean;
    private List<LiveActivityDetailBean2> mLiveActivityDetailBean2List;

    private PosterBannerView mPbvBannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_activity_list);

        mTitle = (TextView)findViewById(R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.live_activity_title));

        mBack = (TextView)findViewById(R.id.tv_title_exit);
        mBack.setOnClickListener(this);

        mPbvBannerAd = (PosterBannerView)findViewById(R.id.pbv_banner_ad);

        mListView = (ListView)findViewById(R.id.lv_activity);

        // Both requests run at once, and their replies can reach mHandler in either order; the
        // banner and the list are built independently.
        getActivityBannerList();
        getActivityDetailList();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that runs this field initializer,
     * the main thread for an Activity, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int activityId;
            switch (msg.what){
                // activity list loaded
                case LiveDataHelper.ACTIVITY_DETAIL_LIST:
                    // The bean and its row list are both kept: the list feeds the adapter and the
                    // order/sign-in cases, and the bean supplies the boker flag and id.
                    mLiveActivityDetailBean = (LiveActivityDetailBean)msg.obj;
                    mLiveActivityDetailBean2List = mLiveActivityDetailBean.getLiveActivityDetailBean2();
                    createLiveActivityListView();
                    break;
                // user ordered an activity
                case LiveDataHelper.USER_ORDER_ACTIVITY:
                    // msg.obj carries the activity id boxed as an Integer, unboxed here; the same
                    // applies to the sign-in case below.
                    activityId = (Integer)msg.obj;
                    // The loop has no break, so every row with a matching id is flagged; if rows 2
                    // and 5 both have id 7, both are updated.
                    for(int i=0;i<mLiveActivityDetailBean2List.size();i++){
                        if(activityId == mLiveActivityDetailBean2List.get(i).getActivityId()){
                            mLiveActivityDetailBean2List.get(i).setUserOrder(true);
                        }
                    }
                    // This case and the sign-in case read the list and the adapter built by the
                    // detail-list case, so they assume that message came first.
                    mLiveActivityAdapter.notifyDataSetChanged();
                    break;
                // boker signed in to an activity
                case LiveDataHelper.BOKER_SIGNIN_ACTIVITY:
                    activityId = (Integer)msg.obj;
                    for(int i = 0;i<mLiveActivityDetailBean2List.size();i++){
                        if(activityId == mLiveActivityDetailBean2List.get(i).getActivityId()){
                            mLiveActivityDetailBean2List.get(i).setBokerSignIn(true);
                        }
                    }
                    mLiveActivityAdapter.notifyDataSetChanged();
                    break;
                // banner ads loaded
                case LiveDataHelper.ACTIVITY_BANNER_LIST:
                    createLiveAdBannerView((List<AdverBean>)msg.obj);
                    break;
            }
        }
    };

    private void createLiveActivityListView(){
        Logger.debug(TAG, "=>createLiveActivityListView");
        // A new adapter is built each time the list arrives; this activity is passed both as the
        // context and as the LiveActivityInterface the rows call back into.
        mLiveActivityAdapter = new LiveActivityAdapter(this,mLiveActivityDetailBean2List,this,mLiveActivityDetailBean.isBoker(),mLiveActivityDetailBean.getBokerId());
        mListView.setAdapter(mLiveActivityAdapter);
    }

    private void createLiveAdBannerView(List<AdverBean> adBannerList){
        Logger.debug(TAG,"=>createLiveAdBannerView");
        // Banner images are shown with the live_banner item layout and resolved against
        // portApiBaseUrl.
        mPbvBannerAd.fillBanner(this,adBannerList, R.layout.live_banner, AppConfig.bannerOptions, ServerUrls.portApiBaseUrl);
    }

    public void userOrderActivity(int activityId){
        // The handler's USER_ORDER_ACTIVITY case expects the ordered activity id back in msg.obj.
        LiveDataHelper.getInstance().userOrderActivity(GlobalApplication.loginUser.getUserId(), activityId, this, mHandler);
    }

    public void bokerSignInActivity(int activityId){
        // The matching reply is BOKER_SIGNIN_ACTIVITY, again with the activity id in msg.obj.
        LiveDataHelper.getInstance().bokerSignInActivity(GlobalApplication.loginUser.getUserId(),activityId,this,mHandler);
    }

    public void getActivityBannerList(){
        LiveDataHelper.getInstance().getActivityBannerList(this,mHandler);
    }

    public void getActivityDetailList(){
        // A logged-out user requests the list with user id 0 instead of a real id.
        if(GlobalApplication.getInstance().isLoggedIn()) {
            LiveDataHelper.getInstance().getActivityDetailList(GlobalApplication.loginUser.getUserId(), this, mHandler);
        }else{
            LiveDataHelper.getInstance().getActivityDetailList(0, this, mHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back text in the title bar is the only view registered with this listener.
            case R.id.tv_title_exit:
                finish();
                break;
        }
    }

    @Override
    public void userOrder(int activityId) {
        // Adapter callback; it only forwards to the public request method.
        userOrderActivity(activityId);
    }

    @Override
    public void bokerSignIn(int activityId) {
        bokerSignInActivity(activityId);
    }

    @Override
    public void gotoBokerRoom(int bokerId) {
        Intent intent = new Intent(LiveActivityListActivity.this,DirectMediaActivity.class);
        // "BOKER_ID" is the extra key that the room screen reads; LiveBokerInfoActivity uses the
        // same key.
        intent.putExtra("BOKER_ID",bokerId);
        startActivity(intent);
    }
}
