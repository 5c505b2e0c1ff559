/*
 * Fills a grid of live-stream covers with one cell per broadcaster bean. Each cell shows a
 * screenshot, title, viewer count and the broadcaster name with a type icon. Tapping a cell opens
 * DirectMediaActivity for that broadcaster when the bean has a stream source, and shows a
 * live-not-started toast otherwise. A cell view passed back as convertView is reused and its
 * children are fetched through ViewHolderUtil.findViewCached. A new click listener replaces the
 * old one on every bind.
 */
package com.welvalix.ggame.adapter.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.live.DirectMediaActivity;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.SideImage;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveCoverAdapter extends BaseAdapter {

    private String TAG = LiveCoverAdapter.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mInflater;
    /**
     * Held by reference; a null list yields a count of 0.
     */
    private List<LiveBokerBean> mLiveBokerBeanList;
    private int mClickPos = -1;

    public LiveCoverAdapter(Context context, List<LiveBokerBean> lives) {
        this.mContext = context;
        this.mLiveBokerBeanList = lives;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        if(null != mLiveBokerBeanList){
            return mLiveBokerBeanList.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_cover_gridview_item, null);
        }

        Logger.debug(TAG, "=>getView()=>getLiveScreenShot()=>" + ServerUrls.portApiBaseUrl + mLiveBokerBeanList.get(position).getLiveScreenShot());
        SideImage coverImageView = (SideImage) ViewHolderUtil.findViewCached(convertView, R.id.si_base_item);

        // For live type 1 the screenshot string goes to the loader unchanged, so it must already
        // be a full URI. Any other type is treated as a path appended to
        // ServerUrls.portApiBaseUrl. Both paths use iconNoCacheOptions.
        if(mLiveBokerBeanList.get(position).getLiveType() == 1) {
            ImageLoader.getInstance().displayImage(mLiveBokerBeanList.get(position).getLiveScreenShot(), coverImageView, AppConfig.iconNoCacheOptions);
        } else {
            ImageLoader.getInstance().displayImage(ServerUrls.portApiBaseUrl + mLiveBokerBeanList.get(position).getLiveScreenShot(), coverImageView, AppConfig.iconNoCacheOptions);
        }

        ((TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_live_title)).setText(mLiveBokerBeanList.get(position).getBokerLiveTitle());

        ((TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_person_number)).setText(mLiveBokerBeanList.get(position).getPersonNumber() + "");

        ((TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_boker_name)).setText(mLiveBokerBeanList.get(position).getBokerName());

        // Both branches assign the drawable, so setBounds never sees null. Type 1 gets the game
        // icon; every other type gets the voice-tube icon.
        Drawable drawable = null;
        if(mLiveBokerBeanList.get(position).getBokerType() == 1) {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_live_game_small);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_voice_tube);
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_boker_name)).setCompoundDrawables(drawable, null, null, null);

        // The bean is captured at bind time, so a tap uses this bean even if the list changes
        // before the user taps.
        final LiveBokerBean liveBokerBean = mLiveBokerBeanList.get(position);
        // The listener goes on the whole cell and is replaced on each bind, so a recycled cell
        // never opens the previous occupant's broadcaster.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty stream source shows the toast. Otherwise only the broadcaster id
                // is passed as the BOKER_ID extra, not the source itself.
                if (null != liveBokerBean.getLiveSrc() && !liveBokerBean.getLiveSrc().equals("")) {
                    Logger.debug(TAG, "=>initLivingView=>onItemClick");
                                    Intent intent = new Intent(mContext, DirectMediaActivity.class);
                    intent.putExtra("BOKER_ID", liveBokerBean.getBokerId());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.live_not_start), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    public void setmClickPos(int mClickPos) {
        this.mClickPos = mClickPos;
    }
}
