/*
 * Shows the current user's entry in an event: the user's avatar with a blurred copy as background,
 * the nickname, the event notice, a ranking of participants, and actions to view, edit or add
 * works. onCreate reads the EventModel extra, binds the views, then starts two EventHelper
 * requests whose results come back as Messages to mHandler. The detail result builds the bean's
 * media list and may lock the upload button. The ranking result fills the list adapter. judgeState
 * gates the actions that need an open event and an approved sign-up, using a sign-up status that
 * the detail response overwrites. Returning from the works screen with result code 20 and a
 * nonzero "no" value reloads the ranking from scratch.
 */
package com.welvalix.ggame.activity.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.event.RankListDriverAdapter;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.bean.event.GetRankListBean;
import com.welvalix.ggame.bean.event.ImageBean;
import com.welvalix.ggame.bean.event.MyEventDetailBean;
import com.welvalix.ggame.bean.event.RankModel;
import com.welvalix.ggame.bean.event.VideoImageBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.customview.CircularImage;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.helper.event.EventHelper;
import com.welvalix.ggame.util.BlurUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ListViewUtil;
import com.welvalix.ggame.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends BaseActivity implements View.OnClickListener, TitleBarCallback {

    private ActivityTitleView mvTitle;
    private Handler mHandler;
    private CircularImage ivHead;
    private TextView tvName;
    private TextView tvRule;
    private TextView tvNote;
    private TextView tvChangeInfo;
    private TextView tvAd;
    private Button btnAddNote;
    private ListView lvList;
    private RankListDriverAdapter adapter;
    private ImageView ivHeadBg;
    private DisplayImageOptions options;
    private List<RankModel> list;
    private EventModel eventModel;
    private MyEventDetailBean bean;
    private List<VideoImageBean> listContent;
    private ScrollView scrv;

    /**
     * Opens the works screen for the tapped participant. The row id is used as an index into list,
     * so this relies on the adapter's item ids matching list positions. The result comes back
     * through onActivityResult, which checks only the result code, not request code 2.
     */
    AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(EventDetailActivity.this,EventHappyFamilyShow.class);
            intent.putExtra("SignUp_ID",list.get((int)id).getId());
            startActivityForResult(intent,2);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_event_detail);
        // Order matters: initeVales must run first because it reads eventModel and creates
        // mHandler, which setView and both requests use; findView must precede setView and
        // setListener.
        initeVales();
        findView();
        setView();
        setListener();
        getDetail();
        getRanklist();


    }

    public void initeVales() {
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .build();
        eventModel = (EventModel) getIntent().getSerializableExtra("EventModel");
        // Created with no Looper argument during onCreate, so it binds to the main thread and
        // handleMessage can touch views directly.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){
                    case EventHelper.GET_MY_EVENT_DETAIL:
                        // Kept in the field because the edit and upload actions in onClick pass it
                        // on to later screens.
                        bean = (MyEventDetailBean) msg.obj;
                        if(bean!=null){
                            setDetailsToView(bean);
                            // Rebuilt on every detail response, with the video first and then the
                            // images, so a video, when present, is always at index 0.
                            listContent= new ArrayList<>();
                            eventModel.setAsstatus(bean.getStatus());
                            if(bean.getVideo()!=null&&bean.getVideo().getVideourl()!=null){
                                VideoImageBean videoImageBean=new VideoImageBean();
                                // The video thumbnail path is relative and gets a fixed server
                                // prefix here, while image URLs are used exactly as returned.
                                videoImageBean.setImgurl("https://api.example:8553/api/"+bean.getVideo().getVideoimg());
                                videoImageBean.setVideo(true);
                                videoImageBean.setVideourl(bean.getVideo().getVideourl());
                                videoImageBean.setTitle(bean.getVideo().getTitle());
                                videoImageBean.setIntroduce(bean.getVideo().getIntroduce());
                                listContent.add(videoImageBean);
                            }
                            if(bean.getImgs()!=null&&bean.getImgs().size()!=0){
                                // Inside this loop, bean names each ImageBean and hides the field;
                                // after the loop, bean again refers to the detail bean.
                                for(ImageBean bean:bean.getImgs()){
                                    VideoImageBean imageBean=new VideoImageBean();
                                    imageBean.setVideo(false);
                                    imageBean.setImgurl(bean.getImgurl());
                                    listContent.add(imageBean);
                                }
                            }
                            bean.setListContent(listContent);
                            // Three or more items, for example one video plus two images, mark the
                            // uploads as complete. setClickable(false) only holds because
                            // setListener already ran in onCreate; setting a click listener
                            // afterwards would make the button clickable again.
                            if(null!=listContent&&listContent.size()>=3){
                                btnAddNote.setBackgroundColor(getResources().getColor(R.color.black));
                                btnAddNote.setClickable(false);
                                btnAddNote.setText("作品已经上传完成");
                                btnAddNote.setTextColor(getResources().getColor(R.color.WHITE));
                            }
                            // Runs after Asstatus has been copied from the response, so the check
                            // uses the server's sign-up status. When blocked, judgeState also
                            // shows its toast, and this text overrides the "complete" text set
                            // above.
                            if (!judgeState()) {
                                btnAddNote.setBackgroundColor(getResources().getColor(R.color.black));
                                btnAddNote.setClickable(false);
                                btnAddNote.setText("报名信息正在审核，不能上传作品");
                                btnAddNote.setTextColor(getResources().getColor(R.color.WHITE));
                            }
                            // Copies the event's needchar value into the bean so that screens
                            // receiving the bean also get it.
                            bean.setList(eventModel.getNeedchar());
                        }


                        break;
                    case EventHelper.GET_EVENT_RANKLIST:
                        GetRankListBean getRankListBean = (GetRankListBean) msg.obj;
                            if (getRankListBean!=null){
                                // The list survives across responses and is only appended to;
                                // onActivityResult nulls it before refetching so rows are not
                                // duplicated.
                                if (list==null){
                                    list=new ArrayList<RankModel>();
                                }
                                if (getRankListBean.getActsignuplist()!=null&&getRankListBean.getActsignuplist().size()>0){
                                    for (RankModel model:getRankListBean.getActsignuplist()) {
                                        // Keeps only participants whose flower count string is
                                        // present and not exactly "0"; for example "0" is skipped
                                        // and "3" is kept.
                                        if (model.getObtainflowers()!=null&&!model.getObtainflowers().equals("0")){
                                            list.add(model);
                                        }
                                    }
                                }
                                // The first response creates and attaches the adapter; later ones
                                // only notify it. In both cases the ListView height is recomputed
                                // from its children because it sits inside a ScrollView, then the
                                // view scrolls to y = 20.
                                if (adapter==null){
                                    adapter =new RankListDriverAdapter(EventDetailActivity.this,list);
                                    lvList.setAdapter(adapter);
                                    ListViewUtil.setListViewHeightByChildren(lvList);
                                    scrv.smoothScrollTo(0, 20);
                                }else {
                                    adapter.notifyDataSetChanged();
                                    ListViewUtil.setListViewHeightByChildren(lvList);
                                    scrv.smoothScrollTo(0, 20);
                                }

                            }
                        break;
                }
            }
        };
    }

    public void findView() {
        mvTitle= (ActivityTitleView) findViewById(R.id.act_event_driver_detail_mv_title);
        ivHead= (CircularImage) findViewById(R.id.iv_user_header);
        tvName= (TextView) findViewById(R.id.act_event_driver_details_tv_name);
        tvRule=(TextView)findViewById(R.id.act_event_driver_details_tv_rule);
        tvNote=(TextView)findViewById(R.id.act_event_driver_details_tv_note);
        tvChangeInfo=(TextView)findViewById(R.id.act_event_driver_details_tv_change_info);
        tvAd=(TextView)findViewById(R.id.act_event_driver_details_tv_ad);
        btnAddNote=(Button)findViewById(R.id.act_event_driver_details_btn_add_note);
        lvList=(ListView)findViewById(R.id.act_event_driver_details_lv_list);
        scrv= (ScrollView) findViewById(R.id.scrv);
        ivHeadBg= (ImageView) findViewById(R.id.iv_user_header_bg);
    }

    public void setListener() {
        tvNote.setOnClickListener(EventDetailActivity.this);
        tvRule.setOnClickListener(EventDetailActivity.this);
        tvChangeInfo.setOnClickListener(EventDetailActivity.this);
        btnAddNote.setOnClickListener(EventDetailActivity.this);
        lvList.setOnItemClickListener(itemClick);
    }

    public void setView() {
        mvTitle.setIvLeftShow(true);
        mvTitle.setIvRightShow(true);
        mvTitle.setRightImg(R.mipmap.icon_share);
        mvTitle.setCallBack(this);

        // Both views load the current user's avatar; the background view replaces its image with a
        // blurred copy once loading succeeds.
        ImageLoader.getInstance().displayImage(GlobalApplication.getInstance().getCurrentUser().getAvatarUrl(), ivHead, AppConfig.appLauncherOptions);
        ImageLoader.getInstance().displayImage(GlobalApplication.getInstance().getCurrentUser().getAvatarUrl(), ivHeadBg,AppConfig.iconOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage!=null){
                    Bitmap bmp= BlurUtil.stackBlur(loadedImage,5,false);
                    if (bmp!=null)
                    ivHeadBg.setImageBitmap(bmp);
                }

            }
        });
        tvName.setText(GlobalApplication.getInstance().getCurrentUser().getNickName());
        if (eventModel!=null){
            mvTitle.setTitle(eventModel.getName());
        }
        tvAd.setText(eventModel.getNotice());
    }

    private void setDetailsToView(MyEventDetailBean bean){


    }

    /**
     * 获取详情
     */
    private void getDetail(){
        // The detail is fetched by the sign-up id (asid), not the event id; the result arrives on
        // mHandler as GET_MY_EVENT_DETAIL.
        EventHelper.getInstance().getMyEventDetail(eventModel.getAsid(),EventDetailActivity.this,mHandler);
    }

    /**
     * 获取排行榜
     */
    private void getRanklist(){
        // The ranking is fetched by event id; the result arrives as GET_EVENT_RANKLIST and its
        // rows are appended to list.
        EventHelper.getInstance().getEventRanklist(eventModel.getId(),1,20,EventDetailActivity.this,mHandler);
    }


    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
        // The event id is parsed with Integer.parseInt, so a non-numeric id throws
        // NumberFormatException here.
        JumpUtil.shareContent(this,5, Integer.parseInt(eventModel.getId()),eventModel.getName(),eventModel.getDetails(),eventModel.getImg(),mvTitle);
    }

    @Override
    public void searchClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_event_driver_details_tv_rule:
                 Intent intent1=new Intent(this,AllEventIntroActivity.class);
                 intent1.putExtra("EVENT_ID", eventModel.getId());
                 intent1.putExtra("FROM_WHERE","detail");
                 startActivity(intent1);
                 break;
            // Opens the user's own works by sign-up id, but only when judgeState allows it.
            case R.id.act_event_driver_details_tv_note:
                if (judgeState()) {
                    Intent intent6 = new Intent(EventDetailActivity.this, EventHappyFamilyShow.class);
                    intent6.putExtra("SignUp_ID", eventModel.getAsid());
                    startActivity(intent6);
                }
                break;
            // Not gated by judgeState; bean stays null until the detail response arrives, so an
            // early tap passes a null extra.
            case R.id.act_event_driver_details_tv_change_info:
                Intent intent8=new Intent(EventDetailActivity.this,EnrollEventActivity.class);
                intent8.putExtra("MyEventDetailBean",bean);
                intent8.putExtra("EventModel",eventModel);
                startActivity(intent8);
                break;
            // Gated by judgeState. It is also unreachable once the handler has set the button to
            // not clickable.
            case R.id.act_event_driver_details_btn_add_note:
                if (judgeState()) {
                    Intent intent7 = new Intent(EventDetailActivity.this, MyEventImageAndVideoShowActivity.class);
                    intent7.putExtra("EventModel", eventModel);
                    intent7.putExtra("MyEventDetailBean", bean);
                    startActivity(intent7);
                }
                break;
        }
    }

    /**
     * 检查活动和报名状态，可以继续操作时返回 true
     */
    private boolean judgeState() {
        // Checks run in order: event status "1" (ended), event status "2" (deleted), then sign-up
        // status "0" (under review). Each of these shows a toast and returns false. For example,
        // status "0" with Asstatus "1" returns true. A null eventModel also returns true.
        boolean fun = false;
        if (eventModel != null) {
            if (eventModel.getStatus().equals("1")) {
                ToastUtil.showToast(this, "活动已经结束");
            } else if (eventModel.getStatus().equals("2")) {
                ToastUtil.showToast(this, "活动已删除");
            } else if (eventModel.getAsstatus().equals("0")) {
                ToastUtil.showToast(this, "报名信息还在审核中，请等待。");
            } else {
                fun = true;
            }
        } else {
            fun = true;
        }
        return fun;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 comes from EventHappyFamilyShow on back or title-left, with "no" holding
        // the number of flowers given there. A nonzero count clears list and adapter so the
        // refetch builds a fresh adapter with the updated counts.
        if (resultCode==20){
            if (data!=null){
                int i=data.getIntExtra("no",0);
                if (i!=0){
                    list=null;
                    adapter=null;
                    getRanklist();
                }
            }
        }
    }


}
