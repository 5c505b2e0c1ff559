/*
 * Feeds a grid of event entries, binding each one to a cover image, a caption and a count. getView
 * picks the cover in two ways. For an entry whose phone matches the logged-in user, it shows the
 * video cover whenever a video url exists. For anyone else, it shows the video cover only when the
 * video status is not "0". Otherwise it falls back to one of the entry's images. The caption is
 * either the entry's name with a suffix or a numbered placeholder string, with an icon drawn to
 * its left.
 */
package com.welvalix.ggame.adapter.event;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.event.EventHotVideoBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.customview.SideImage;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventVideoCoverAdapter extends BaseAdapter {

    /**
     * Backing entries, read by position in getView; a null list gives a count of 0.
     */
    private List<EventHotVideoBean.ActsignuplistBean> videoList;
    private Context mContext;
    private int mClickPos = -1;

    private String TAG = EventVideoCoverAdapter.class.getSimpleName();
    private LayoutInflater mInflater;

    public EventVideoCoverAdapter(Context context, List<EventHotVideoBean.ActsignuplistBean> videoList) {
        this.mContext = context;
        this.videoList = videoList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return videoList != null ? videoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry, so callers of getItem get an Integer
        // equal to the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root parameters are not applied from
            // the grid; recycled views skip inflation.
            view = mInflater.inflate(R.layout.event_allworks_gridview_item, null);
        } else {
            view = convertView;
        }
        SideImage mImageView = (SideImage) ViewHolderUtil.findViewCached(view, R.id.si_base_item);
        // Entries whose phone matches the current user's phone are treated as the user's own:
        // their video cover shows regardless of the video status. A guest owns none.
        if (GlobalApplication.getInstance().getCurrentUser() != null
                && GlobalApplication.getInstance().getCurrentUser().getPhone().equals(videoList.get(position).getPhone())) {
            if (videoList.get(position).getVideo() != null && videoList.get(position).getVideo().getUrl() != null) {
                // The video cover path is the video's img appended to a fixed media prefix,
                // whereas the image fallbacks below are loaded as full urls.
                ImageLoader.getInstance().displayImage("https://media.example:8553/api/" + videoList.get(position).getVideo().getImg(), mImageView, AppConfig.iconNoCacheOptions);
            } else {
                // Falls back to the first image with no status check; an empty image list loads
                // no url.
                String imgUrl = videoList.get(position).getImgs().isEmpty() ? null : videoList.get(position).getImgs().get(0).getImgurl();
                ImageLoader.getInstance().displayImage(imgUrl, mImageView, AppConfig.iconNoCacheOptions);
            }
        } else {
            // Other users see the video cover only when a url exists and the video status is
            // anything but "0".
            if (videoList.get(position).getVideo() != null && videoList.get(position).getVideo().getUrl() != null
                    && !videoList.get(position).getVideo().getStatus().equals("0")) {
                ImageLoader.getInstance().displayImage("https://media.example:8553/api/" + videoList.get(position).getVideo().getImg(), mImageView, AppConfig.iconNoCacheOptions);
            } else {
                // first image with status "1", otherwise the first image
                int pos = 0;
                // Without any image at status "1" pos stays 0; an empty image list loads no url.
                for (int i = 0; i < videoList.get(position).getImgs().size(); i++) {
                    // Example: image statuses "0", "1", "1" stop the loop at i = 1, so pos is 1
                    // and the second image is shown.
                    if (videoList.get(position).getImgs().get(i).getStatus().equals("1")) {
                        pos = i;
                        break;
                    }
                }

                String imgUrl = videoList.get(position).getImgs().isEmpty() ? null : videoList.get(position).getImgs().get(pos).getImgurl();
                ImageLoader.getInstance().displayImage(imgUrl, mImageView, AppConfig.iconNoCacheOptions);
            }
        }
        // The name is compared with the literal text "null"; a match shows the placeholder string
        // followed by the 1-based position, e.g. position 2 gives 3.
        if (!videoList.get(position).getName().equals("null")) {
            TextView name = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_boker_name);
            name.setText(videoList.get(position).getName() + "的家庭");
        } else {
            TextView name = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_boker_name);
            name.setText(mContext.getResources().getString(R.string.event_selected_work) + (position + 1));
        }
        TextView tvNumber = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_person_number);
        tvNumber.setText(videoList.get(position).getObtainflowers());
        // The icon is loaded on each getView call. setCompoundDrawables draws with the drawable's
        // current bounds, so they are set to its minimum size first; otherwise the drawable would
        // have no size.
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_voice_tube);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Same id as the caption view, so the icon sits to the left of the name text.
        TextView textFamilyName = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_boker_name);
        textFamilyName.setCompoundDrawables(drawable, null, null, null);
        return view;
    }

    public void setmClickPos(int mClickPos) {
        this.mClickPos = mClickPos;
    }
}
