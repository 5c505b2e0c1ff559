/*
 * Fills a list with one row per broadcaster bean. Each row shows a stream screenshot loaded from
 * the API base URL, the live title, the viewer count, and the broadcaster name with an icon chosen
 * by broadcaster type. A row view passed back as convertView is reused, and its children are
 * looked up through ViewHolderUtil.findViewCached. The adapter takes the popup window's callback
 * interface at construction.
 */
package com.welvalix.ggame.adapter.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.SideImage;
import com.welvalix.ggame.customview.live.LiveAboutListPopWindow;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveAboutListAdapter extends BaseAdapter {

    private String TAG = LiveCoverAdapter.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mInflater;
    /**
     * Held by reference; a null list yields a count of 0.
     */
    private List<LiveBokerBean> mLiveBokerBeanList;
    private int mClickPos = -1;
    private LiveAboutListPopWindow.LiveAboutListInterface mLiveAboutListInterface;

    public LiveAboutListAdapter(Context context, List<LiveBokerBean> lives, LiveAboutListPopWindow.LiveAboutListInterface liveInterface) {
        this.mContext = context;
        this.mLiveBokerBeanList = lives;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mLiveAboutListInterface = liveInterface;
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
            convertView = mInflater.inflate(R.layout.live_about_list_item, null);
        }

        Logger.debug(TAG, "=>getView()=>getLiveScreenShot()=>" + ServerUrls.portApiBaseUrl + mLiveBokerBeanList.get(position).getLiveScreenShot());
        SideImage coverImageView = (SideImage) ViewHolderUtil.findViewCached(convertView, R.id.si_base_item);
        // No display options are passed, so the loader's configured defaults apply to this
        // screenshot.
        ImageLoader.getInstance().displayImage(ServerUrls.portApiBaseUrl + mLiveBokerBeanList.get(position).getLiveScreenShot(), coverImageView);

        ((TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_live_title)).setText(mLiveBokerBeanList.get(position).getBokerLiveTitle());

        ((TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_person_number)).setText(mLiveBokerBeanList.get(position).getPersonNumber() + "");

        ((TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_boker_name)).setText(mLiveBokerBeanList.get(position).getBokerName());

        // Both branches assign the drawable, so setBounds below never sees null.
        // setCompoundDrawables draws with the drawable's current bounds, which stay empty unless
        // set. Type 2 gets the small game icon; any other value, including unknown ones, gets the
        // white voice-tube icon.
        Drawable drawable = null;
        if(mLiveBokerBeanList.get(position).getBokerType() == 2) {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_live_game_small);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_voice_tube_white);
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_boker_name)).setCompoundDrawables(drawable, null, null, null);

        final LiveBokerBean liveBokerBean = mLiveBokerBeanList.get(position);

        return convertView;
    }

    public void setmClickPos(int mClickPos) {
        this.mClickPos = mClickPos;
    }


}
