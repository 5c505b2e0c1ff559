/*
 * Shows the user's submitted works for an event in a horizontal Gallery, and lets an empty slot
 * start a photo or video upload. The work list comes from the MyEventDetailBean extra. While it
 * holds fewer than three entries, a trailing null is kept as an "add" slot. The adapter, arrow
 * buttons, position text and click handler all index into that same list. Tapping the null slot
 * opens a bottom menu that starts an upload screen for a result, and onActivityResult puts the
 * returned item into that slot and refreshes the Gallery.
 */
package com.welvalix.ggame.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.event.ImageVideoAdapter;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.bean.event.MyEventDetailBean;
import com.welvalix.ggame.bean.event.VideoImageBean;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.customview.BottomMenuDialog;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.util.JumpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyEventImageAndVideoShowActivity extends BaseActivity implements TitleBarCallback {
    private Context context;
    private ActivityTitleView mvTitle;
    private ImageView ivLeft, ivRight;
    private Gallery gv;
    private TextView tvChange, tvDel, tvPosiiton, tvInstruction;
    private ImageVideoAdapter adapter;
    /**
     * Shared with ImageVideoAdapter. It may end with one null entry, which every reader treats as
     * the upload slot rather than a work.
     */
    private List<VideoImageBean> list;
    private BottomMenuDialog mSettingPopWin;
    private EventModel eventModel;
    private MyEventDetailBean myEventDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_show_img_video);
        initeVales();
        findView();
        setView();
        setListener();

    }

    /*初始化的数据*/
    public void initeVales() {
        context = MyEventImageAndVideoShowActivity.this;
        eventModel = (EventModel) getIntent().getSerializableExtra("EventModel");
        myEventDetailBean = (MyEventDetailBean) getIntent().getSerializableExtra("MyEventDetailBean");
        list = myEventDetailBean.getListContent();
        // The placeholder is appended only below three entries. Two works give [A, B, null] of
        // size 3, while three works give no placeholder, which matches the three-work limit in the
        // instruction text.
        if(list!=null && list.size() < 3)
            list.add(null);
    }

    public void findView() {
        mvTitle = (ActivityTitleView) findViewById(R.id.act_event_show_img_video_mv_title);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        gv = (Gallery) findViewById(R.id.gv_content);
        tvChange = (TextView) findViewById(R.id.tv_changge);
        tvDel = (TextView) findViewById(R.id.tv_delete);
        tvPosiiton = (TextView) findViewById(R.id.tv_posiiton);
        tvInstruction= (TextView) findViewById(R.id.tv_instructions);

    }

    public void setView() {
        mvTitle.setTitle("我的作品");
        mvTitle.setIvLeftShow(true);
        mvTitle.setCallBack(this);
        // The adapter wraps this same list object, so later changes to list appear once
        // notifyDataSetChanged is called.
        adapter = new ImageVideoAdapter(this,list);
        gv.setAdapter(adapter);
        tvInstruction.setText("此活动最多上传三个作品,\n三个作品中最多只能有一个是视频。\n上传的作品，我们审核通过后才会公开。\n作品上传后不能修改删除。");
    }

    public void setListener() {
        ivRight.setOnClickListener(click);
        ivLeft.setOnClickListener(click);
        gv.setOnItemSelectedListener(selectedList);
        gv.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }

    @Override
    public void searchClick() {
    }

    /**
     * Offers a photo or video upload. The request codes 1 and 2 are what onActivityResult later
     * compares with the child's result code. The dialog is dismissed before the switch, so it
     * closes whichever row is tapped.
     */
    private void settingCoverPage(View view) {
        mSettingPopWin = new BottomMenuDialog(this,
                "上传照片",
                "上传视频",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSettingPopWin.dismiss();
                        Intent it;
                        switch (v.getId()) {
                            case R.id.tv_setting_one:
                                it = new Intent(MyEventImageAndVideoShowActivity.this, UploadEventImageActivity.class);
                                it.putExtra("EventModel", eventModel);
                                MyEventImageAndVideoShowActivity.this.startActivityForResult(it, 1);
                                break;
                            case R.id.tv_setting_two:
                                it = new Intent(MyEventImageAndVideoShowActivity.this, UploadEventVideoActivity.class);
                                it.putExtra("EventModel", eventModel);
                                MyEventImageAndVideoShowActivity.this.startActivityForResult(it, 2);
                                break;
                        }
                    }
                });
        mSettingPopWin.showAtLocation(view,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    // Each arrow moves the selection by one slot. The left arrow does nothing at
                    // position 0 and the right arrow does nothing at list.size() - 1, so the
                    // selection stays inside the list.
                    int seSelect = gv.getSelectedItemPosition();
                    if (seSelect != 0)
                        gv.setSelection(seSelect - 1);
                    break;
                case R.id.iv_right:
                    int seSelect1 = gv.getSelectedItemPosition();
                    if (seSelect1 != list.size() - 1)
                        gv.setSelection(seSelect1 + 1);
                    break;

            }

        }
    };
    AdapterView.OnItemSelectedListener selectedList = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // With three entries, position 0 hides the left arrow, position 2 hides the right
            // arrow, and position 1 shows both. The single-entry check below runs last, so it
            // overrides these branches and hides both.
            if (position == 0) {
                ivLeft.setVisibility(View.INVISIBLE);
                ivRight.setVisibility(View.VISIBLE);
            } else if (position == list.size() - 1) {
                ivRight.setVisibility(View.INVISIBLE);
                ivLeft.setVisibility(View.VISIBLE);
            } else {
                ivRight.setVisibility(View.VISIBLE);
                ivLeft.setVisibility(View.VISIBLE);
            }
            if(list.size() == 1){
                ivRight.setVisibility(View.INVISIBLE);
                ivLeft.setVisibility(View.INVISIBLE);
            }
            // The count includes the placeholder, so one work plus the empty slot shows "(1/2)".
            tvPosiiton.setText("(" + (position + 1) + "/" + list.size() + ")" + "（滑动切换内容,）");


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            //图片为空
            if (list.get((int) id) == null) {
                settingCoverPage(tvChange);
                //选择的图片为视频
            } else if (list.get(position).isVideo()) {
               //如果是本地的视频的话，视频为截图
                if (list.get(position).isLocation()) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("file://" + list.get(position).getImgurl());
                    JumpUtil.startImagePager(MyEventImageAndVideoShowActivity.this, 0, strings);
                    //网络视频，跳转播放
                } else {
                    Intent intent = new Intent(context, MyEventVideoPlayActivity.class);
                    intent.putExtra("url", list.get(position).getVideourl());
                    intent.putExtra("video_url", list.get(position).getVideourl());
                    context.startActivity(intent);
                }
                //选择图片不为空
            } else {
                ArrayList<String> strings = new ArrayList<>();
                if (list.get(position).isLocation()) {
                    strings.add("file://" + list.get(position).getImgurl());
                } else {
                    strings.add(list.get(position).getImgurl());
                }

                JumpUtil.startImagePager(MyEventImageAndVideoShowActivity.this, 0, strings);
            }
        }
    };

    /*上传活动是否可以上传video*/
    private boolean enableUpVideo() {
        // Returns false as soon as any non-null entry has a video URL. It returns true for a null
        // or empty list, or for one holding only images and the placeholder.
        if (list != null && list.size() > 0) {
            for (VideoImageBean b : list) {
                //不是空的
                if (b != null && b.getVideourl() != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is accepted only when the child's result code equals the request code and the
        // list still ends in the placeholder. For example, UploadEventImageActivity returns 1 for
        // request 1. A cancel or a mismatched code leaves the list unchanged.
        if (requestCode == resultCode && list.get(list.size() - 1) == null) {
            // The placeholder is replaced: [A, null] becomes [A, B] and then [A, B, null], while
            // [A, B, null] becomes [A, B, C] with no new placeholder because the size has reached
            // three.
            list.remove(list.size() - 1);
            list.add((VideoImageBean) data.getSerializableExtra("VideoImageBean")); //设置新图像

            if (list.size() < 3) //添加一张空图像
                list.add(null);
            adapter.notifyDataSetChanged();
            // Selection returns to the first slot after the refresh.
            gv.setSelection(0);
        }
    }
}
