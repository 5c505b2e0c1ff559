/*
 * Pages through an event's pictures and videos, one inflated page per entry. Each page shows a
 * still image, plus a play marker for videos. A tap either opens the video player with the entry's
 * video url or opens the image pager on that single picture. The adapter adds and removes pages in
 * the container itself, and the page view doubles as the key object.
 */
package com.welvalix.ggame.adapter.event;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.event.MyEventVideoPlayActivity;
import com.welvalix.ggame.bean.event.VideoImageBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.util.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilyPicShowAdapter extends PagerAdapter {

    private List<VideoImageBean> list;
    private Context context;
    public FamilyPicShowAdapter(List<VideoImageBean> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        // There is no null check here, so the list must be non-null before the pager asks for its
        // count.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.family_show_item,container,false);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_show_pic);
        ImageView ivVideo = (ImageView) view.findViewById(R.id.iv_play_video);
        if (list.get(position).isVideo()){
            ivVideo.setVisibility(View.VISIBLE);
            // Video stills are fetched from the media prefix plus imgurl; picture entries use
            // imgurl as a full url.
            ImageLoader.getInstance().displayImage("https://media.example:8553/api/"+list.get(position).getImgurl(), ivPic, AppConfig.rgb565Options);
        }else {
            ivVideo.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(list.get(position).getImgurl(), ivPic, AppConfig.rgb565Options);
        }
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isVideo()){//跳转到 播放界面
                    Intent intent = new Intent(context, MyEventVideoPlayActivity.class);
                    intent.putExtra("video_url",list.get(position).getVideourl());
                    context.startActivity(intent);
                }else {//跳转到 图片界面
                    ArrayList<String> lists = new ArrayList<String>();
                    lists.add(list.get(position).getImgurl());
                    // The pager receives a one-element list, so index 0 is the tapped picture.
                    JumpUtil.startImagePager(context,0,lists);
                }
            }
        });

        // Inflated with attachToRoot false and added here, so the returned view is the one
        // isViewFromObject matches by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
