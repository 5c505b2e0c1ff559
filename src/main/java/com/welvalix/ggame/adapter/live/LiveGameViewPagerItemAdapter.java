/*
 * Supplies the grid cells of one page in a paged game-type picker. Each instance gets the whole
 * game list plus its page index and page size, and maps its local positions to absolute list
 * indexes as index * pageItemCount + position. getCount sizes the page, with the last page holding
 * the remainder, and getView fills a cell from the matching LiveGameTypeModel. The cell at the
 * last slot of the final allowed page is replaced by a fixed "more" tile.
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
import com.welvalix.ggame.bean.live.LiveGameTypeModel;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.net.ServerUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveGameViewPagerItemAdapter extends BaseAdapter {
    private String TAG = LiveGameViewPagerItemAdapter.class.getSimpleName();
    private Context mContext;
    private List<LiveGameTypeModel> mLiveGameTypeModelList;
    private int mIndex;//当前Pager页的索引
    private int mPageItemCount;//每个Pager页的Item数量
    private int mTotalSize;
    /**
     * Number of pages shown; together with mPageItemCount it fixes which absolute slot becomes the
     * "more" tile.
     */
    private int mMaxPageSize;

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }

    public LiveGameViewPagerItemAdapter(Context context,
                                        List<LiveGameTypeModel> list,
                                        int index, int pageItemCount, int maxPageSize) {
        mContext = context;
        mIndex = index;
        mPageItemCount = pageItemCount;
        mLiveGameTypeModelList = list;
        mMaxPageSize = maxPageSize;
        // A null list is replaced with an empty one, so mTotalSize and getCount can always read
        // it.
        if (mLiveGameTypeModelList == null) {
            mLiveGameTypeModelList = new ArrayList<>();
        }
        mTotalSize = mLiveGameTypeModelList.size();
    }

    @Override
    public int getCount() {
        // Page sizing: with 10 items and 8 per page, maxSize is 1, so page 0 reports 8 and page 1
        // reports 10 - 8 = 2. mPageItemCount must be non-zero or this division throws.
        int maxSize = mTotalSize / mPageItemCount;
        if (mIndex == maxSize) {
            return mTotalSize - mPageItemCount * mIndex;
        } else {
            return mPageItemCount;
        }
    }

    @Override
    public Object getItem(int position) {
        // Same absolute index as getView uses, so page 1 with 8 per page maps position 0 to list
        // entry 8.
        int pos = mIndex * mPageItemCount + position;

        return mLiveGameTypeModelList.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_live_game_type, null);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_game_image);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_game_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int pos = mIndex * mPageItemCount + position;

        // With 8 items per page and 2 pages, absolute slot 15 shows the "more" tile instead of
        // list entry 15.
        if (pos + 1 == mPageItemCount * mMaxPageSize) {
            viewHolder.tv_name.setText(mContext.getResources().getString(R.string.more));
            viewHolder.iv_icon.setImageResource(R.mipmap.icon_live_game_more);
        } else {
            ImageLoader.getInstance().displayImage(ServerUrls.portApiBaseUrl + mLiveGameTypeModelList.get(pos).getLiveGameImg(),
                    viewHolder.iv_icon, AppConfig.gameDefaultOptions);
            viewHolder.tv_name.setText(mLiveGameTypeModelList.get(pos).getLiveGameName());
        }

        return convertView;
    }
}
