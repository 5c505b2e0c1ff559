/*
 * Shows one participant's entry as a paged gallery of its video and images, with a flower count
 * and a button to give a flower. initeVales reads "SignUp_ID" and requests the detail; when it
 * arrives on mHandler, initViewPager filters the media by status and builds the pager. Each
 * successful gift increments count and the shown flower number, and lowers the current user's
 * local flower balance by one. Leaving through back or the title's left button returns result code
 * 20 with count as "no", so the caller can reload its ranking.
 */
package com.welvalix.ggame.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.event.FamilyPicShowAdapter;
import com.welvalix.ggame.bean.event.EventHotVideoBean;
import com.welvalix.ggame.bean.event.MyEventDetailBean;
import com.welvalix.ggame.bean.event.VideoImageBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.helper.event.EventHelper;
import com.welvalix.ggame.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class EventHappyFamilyShow extends BaseActivity implements View.OnClickListener, TitleBarCallback {

    /**
     * Sign-up id from the intent; it is used both to load the detail and as the gift target.
     */
    private String familyAsid;
    private ImageView mLeft;
    private ImageView mRight;
    private ImageView mLikeIt;
    /**
     * Filled by initViewPager; the pager, the arrows and the "(n/total)" counter all read its
     * size.
     */
    private List<VideoImageBean> video_image_list;
    private MyEventDetailBean familyWorksBean;
    private ViewPager mPicShow;
    private FamilyPicShowAdapter adapter;
    private TextView mLikeCount;
    private TextView mPicNo;
    private ActivityTitleView mvTitle;
    private EventHotVideoBean.ActsignuplistBean worksBean;
    /**
     * Flowers given during this visit only; returned to the caller as "no".
     */
    private int count;
    /**
     * Shown flower total: starts from the server value and is incremented on each successful gift.
     */
    private int numberOfFlowers;

    public EventHappyFamilyShow() {
        video_image_list=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.happy_family_show);
        // initeVales starts the request before findView, which relies on the response being
        // delivered through the handler's queue after onCreate has bound the views.
        initeVales();
        findView();
        setView();
        setListener();
    }

    /**
     * A flower count that is null or not numeric is counted as 0.
     */
    private void initViewPager(){
        numberOfFlowers = ParseUtil.parseIntSafe(familyWorksBean.getObtainflowers());
        // A video with status "1" is shown to everyone. Status "0" is shown only when the current
        // user's phone equals the entry's phone, so the owner also sees their own status-"0"
        // media. Any other status, or a null one, is skipped.
        if(familyWorksBean.getVideo()!=null&&familyWorksBean.getVideo().getStatus()!=null){
            if(familyWorksBean.getVideo().getStatus().equals("1")){
                VideoImageBean videoImageBean=new VideoImageBean();
                videoImageBean.setVideo(true);
                videoImageBean.setImgurl(familyWorksBean.getVideo().getVideoimg());
                videoImageBean.setVideourl(familyWorksBean.getVideo().getVideourl());
                video_image_list.add(videoImageBean);
            }else if(familyWorksBean.getVideo().getStatus().equals("0")&&GlobalApplication.getInstance().getCurrentUser().getPhone().equals(familyWorksBean.getPhone())){
                VideoImageBean videoImageBean=new VideoImageBean();
                videoImageBean.setVideo(true);
                videoImageBean.setImgurl(familyWorksBean.getVideo().getVideoimg());
                videoImageBean.setVideourl(familyWorksBean.getVideo().getVideourl());
                video_image_list.add(videoImageBean);

            }
        }
        // Each image follows the same status rule as the video and is added after it, in server
        // order.
        if(familyWorksBean.getImgs()!=null&&familyWorksBean.getImgs().size()>0){
            for (int i=0; i<familyWorksBean.getImgs().size(); i++) {
                if(familyWorksBean.getImgs().get(i).getStatus()!=null){
                    if (familyWorksBean.getImgs().get(i).getStatus().equals("1")) {
                        VideoImageBean videoImageBean=new VideoImageBean();
                        videoImageBean.setVideo(false);
                        videoImageBean.setImgurl(familyWorksBean.getImgs().get(i).getImgurl());
                        video_image_list.add(videoImageBean);
                    } else if (familyWorksBean.getImgs().get(i).getStatus().equals("0") && GlobalApplication.getInstance().getCurrentUser().getPhone().equals(familyWorksBean.getPhone())) {
                        VideoImageBean videoImageBean=new VideoImageBean();
                        videoImageBean.setVideo(false);
                        videoImageBean.setImgurl(familyWorksBean.getImgs().get(i).getImgurl());
                        video_image_list.add(videoImageBean);
                    }
                }
            }
        }

        // The name is compared with the literal text "null" and gets a generic title from
        // resources; otherwise the title is the name followed by "的幸福家庭" ("'s happy family").
        if (familyWorksBean.getName().equals("null")){
            mvTitle.setTitle(getResources().getString(R.string.event_selected_work));
        }else {
            mvTitle.setTitle(familyWorksBean.getName()+"的幸福家庭");
        }
        mPicShow.setAdapter(new FamilyPicShowAdapter(video_image_list, EventHappyFamilyShow.this));
        mPicShow.setCurrentItem(0);
        // The right arrow appears only when there is more than one item; the left arrow keeps its
        // initial state until a page change.
        if(video_image_list.size()>1){
            mRight.setVisibility(View.VISIBLE);
        }
        mPicShow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageScrollStateChanged(int old) {

            }
            // The first page hides the left arrow, the last page hides the right arrow, and middle
            // pages show both. The counter is 1-based; for example position 2 of 5 shows "(3/5)".
            // The initial "(1/N)" is set by the handler because this callback does not fire for
            // the starting page.
            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    mLeft.setVisibility(View.INVISIBLE);
                    mRight.setVisibility(View.VISIBLE);
                }else if(position==video_image_list.size()-1){
                    mRight.setVisibility(View.INVISIBLE);
                    mLeft.setVisibility(View.VISIBLE);
                }else {
                    mRight.setVisibility(View.VISIBLE);
                    mLeft.setVisibility(View.VISIBLE);
                }
                mPicNo.setText("("+(position+1)+"/"+video_image_list.size()+")");
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_left:
                int old =  mPicShow.getCurrentItem();
                // Arrow taps are bounded, so the pager never moves before the first item or past
                // the last one.
                if(old!=0){
                    mPicShow.setCurrentItem(old - 1);
                }


                break;
            case R.id.iv_go_right:
                int old2 =  mPicShow.getCurrentItem();
                if(old2!=video_image_list.size()-1){
                    mPicShow.setCurrentItem(old2 + 1);
                }
                break;
            case R.id.iv_you_like_it:
                // The owner of the entry cannot give flowers to it and only gets a toast.
                if (GlobalApplication.getInstance().getCurrentUser().getPhone().equals(familyWorksBean.getPhone())){
                    Toast.makeText(EventHappyFamilyShow.this,getResources().getString(R.string.event_sorry_sorry),Toast.LENGTH_SHORT).show();
                    return;
                }
                giveGiftToSomeone();

                break;

        }
    }

    /**
     * 赠送礼物
     */
    public void giveGiftToSomeone(){
        // Sends a gift with the fixed value "1"; success arrives on mHandler as GIVE_GIFT.
        EventHelper.getInstance().giveGiftToSomeone(familyAsid,"1",EventHappyFamilyShow.this,mHandler);
    }

    public void getFamilyWorksById(String id) {
        EventHelper.getInstance().getMyEventDetail(id,this,mHandler);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case EventHelper.GET_MY_EVENT_DETAIL:
                    // The instanceof check ignores a null or other object in msg.obj, leaving the
                    // screen unfilled.
                    if(msg.obj instanceof MyEventDetailBean){
                        familyWorksBean = (MyEventDetailBean) msg.obj;
                        initViewPager();
                        mLikeCount.setText(""+numberOfFlowers);
                        // Shows "(0)" when no item passed the status filter; otherwise "(1/N)",
                        // because the pager starts on its first page.
                        if(video_image_list.size()==0){
                            mPicNo.setText("(0)");
                        }else {
                            mPicNo.setText("(1/"+video_image_list.size()+")");
                        }
                    }
                    break;
                case EventHelper.GIVE_GIFT:
                    count++;
                    mLikeCount.setText(""+ ++numberOfFlowers);
                    // Lowers only the locally held flower balance of the current user by one per
                    // successful gift.
                    GlobalApplication.getInstance().getCurrentUser().setFlowerCount(GlobalApplication.getInstance().getCurrentUser().getFlowerCount()-1);
                    break;
            }
        }
    };

    public void initeVales() {
        familyAsid=getIntent().getStringExtra("SignUp_ID");
        getFamilyWorksById(familyAsid);
    }

    public void findView() {
        mPicShow = (ViewPager) findViewById(R.id.vp_show_pic);
        mLeft= (ImageView) findViewById(R.id.iv_go_left);
        mRight= (ImageView) findViewById(R.id.iv_go_right);
        mLikeIt= (ImageView) findViewById(R.id.iv_you_like_it);
        mLikeCount= (TextView) findViewById(R.id.tv_like_count);
        mPicNo= (TextView) findViewById(R.id.tv_pic_no);
        mvTitle= (ActivityTitleView) findViewById(R.id.act_event_show_img_video_mv_title);
        mLeft.setOnClickListener(EventHappyFamilyShow.this);
        mRight.setOnClickListener(EventHappyFamilyShow.this);
        mLikeIt.setOnClickListener(EventHappyFamilyShow.this);

    }


    public void setView() {
        mvTitle.setIvLeftShow(true);
        mvTitle.setCallBack(this);
        if (video_image_list.size()==1){
            mRight.setVisibility(View.INVISIBLE);
            mLeft.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener() {

    }

    @Override
    public void leftClick() {
        // Same result as onBackPressed, so both exits report the gift count to
        // EventDetailActivity.
        Intent intent=new Intent();
        intent.putExtra("no",count);
        setResult(20,intent);
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void searchClick() {

    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        intent.putExtra("no",count);
        setResult(20,intent);
        finish();
    }
}
