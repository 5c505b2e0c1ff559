/*
 * Backs a list with one row per broadcaster storage bean. Each row shows an avatar fetched by
 * Universal Image Loader, plus a name and four labelled stats: value, guild, fans and peak
 * watchers. A row view passed back as convertView is reused, and its children are looked up with
 * ViewHolderUtil.findViewCached instead of a holder object. The list is held by reference and can
 * be swapped with setmLiveBokerStorageBeanList, which does not refresh the list view on its own.
 */
package com.welvalix.ggame.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.LiveBokerStorageBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BokerStorageAdapter extends BaseAdapter {

    private String TAG = BokerStorageAdapter.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mInflater;

    /**
     * Held by reference and may be null; getCount then reports 0, so getView is never asked for a
     * row.
     */
    private List<LiveBokerStorageBean> mLiveBokerStorageBeanList;
    /**
     * Overwritten on every getView call, so it only ever refers to the avatar of the row bound
     * most recently.
     */
    private ImageView imageView;

    public BokerStorageAdapter(Context context, List<LiveBokerStorageBean> lives) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mLiveBokerStorageBeanList = lives;
    }

    @Override
    public int getCount() {
        if(null != mLiveBokerStorageBeanList){
            return mLiveBokerStorageBeanList.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean, so anything calling getItem has to
        // index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent the root's layout_* attributes have nothing to resolve against,
            // so ListView's own default row params are used.
            convertView = mInflater.inflate(R.layout.live_boker_storage_info_item, null);
        }
        Logger.debug(TAG, mLiveBokerStorageBeanList.get(position).getBokerName());
        imageView = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.live_boker_img);
        // The avatar URL is AppConfig.fileUploadBaseUrl with the bean's relative image path
        // appended, displayed using the shared iconOptions.
        ImageLoader.getInstance().displayImage(AppConfig.fileUploadBaseUrl + mLiveBokerStorageBeanList.get(position).getBokerImg(), imageView, AppConfig.iconOptions);
        // Each stat view below is filled as a localized label, then ": ", then the raw value; a
        // fan count of 350 reads as the live_fans string followed by ": 350".
        Logger.debug(TAG, "=>getView imgURL :" + ServerUrls.portApiBaseUrl + mLiveBokerStorageBeanList.get(position).getBokerImg());
        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.live_boker_name)).setText(mLiveBokerStorageBeanList.get(position).getBokerName());
        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.live_boker_value)).setText(mContext.getResources().getString(R.string.personal_value)
                + ": " + mLiveBokerStorageBeanList.get(position).getBokerValue());
        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.live_boker_live_guild)).setText(mContext.getResources().getString(R.string.live_guild)
                        + ": " + mLiveBokerStorageBeanList.get(position).getGuildName());
        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.live_boker_fans)).setText(mContext.getResources().getString(R.string.live_fans)
                        + ": " + mLiveBokerStorageBeanList.get(position).getFansNumber());
        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.live_boker_max_whacher)).setText(mContext.getResources().getString(R.string.live_max_watcher)
                        + ": " + mLiveBokerStorageBeanList.get(position).getMaxOnlinePerson());

        return convertView;
    }

    public List<LiveBokerStorageBean> getmLiveBokerStorageBeanList() {
        return mLiveBokerStorageBeanList;
    }

    public void setmLiveBokerStorageBeanList(List<LiveBokerStorageBean> mLiveBokerStorageBeanList) {
        // Replaces the reference only; the owner still has to call notifyDataSetChanged for rows
        // to be rebuilt.
        this.mLiveBokerStorageBeanList = mLiveBokerStorageBeanList;
    }
}
