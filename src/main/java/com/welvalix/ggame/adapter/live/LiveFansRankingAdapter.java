/*
 * Binds a list of FansRankingBean entries to rows of a fan ranking list, one row per entry in list
 * order, so the row position is the rank. The list reference is held, not copied, and can be
 * swapped through the setter; getView reads it by position for the fan value, avatar and user
 * name. The top three rows show a medal image, and every later row shows its rank as text.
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
import com.welvalix.ggame.bean.live.FansRankingBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveFansRankingAdapter extends BaseAdapter {
    private String TAG = LiveFansRankingAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * May be null; getCount then reports zero rows, so no row is built from it.
     */
    private List<FansRankingBean> mFansRankingBeanlist;
    private Context mContext;
    private int mClickPos = -1;

    public LiveFansRankingAdapter(Context context,
                                  List<FansRankingBean> list) {
        mContext = context;
        mFansRankingBeanlist = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mFansRankingBeanlist != null ? mFansRankingBeanlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; callers that need the entry read it through
        // getmFansRankingBeanlist().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.live_fans_ranking_list_item, null);
        }
        ((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_ranking)).setVisibility(View.GONE);
        ((ImageView) ViewHolderUtil.findViewCached(view, R.id.iv_ranking)).setVisibility(View.VISIBLE);

        // Positions 0, 1 and 2 pick the first, second and third medal; any other position shows
        // position + 1 as text, so position 4 reads "5".
        if (position == 0) {
            ((ImageView) ViewHolderUtil.findViewCached(view, R.id.iv_ranking)).setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ranking_first));
        } else if (position == 1) {
            ((ImageView) ViewHolderUtil.findViewCached(view, R.id.iv_ranking)).setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ranking_second));
        } else if (position == 2) {
            ((ImageView) ViewHolderUtil.findViewCached(view, R.id.iv_ranking)).setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ranking_third));
        } else {
            ((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_ranking)).setVisibility(View.VISIBLE);
            ((ImageView) ViewHolderUtil.findViewCached(view, R.id.iv_ranking)).setVisibility(View.GONE);
            ((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_ranking)).setText((position + 1) + "");
        }
        ((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_value)).setText("" + mFansRankingBeanlist.get(position).getUserFanValue());
        // The avatar URL is AppConfig.fileUploadBaseUrl with the entry's image path appended,
        // loaded into the header view with AppConfig.iconOptions.
        ImageLoader.getInstance().displayImage(AppConfig.fileUploadBaseUrl + mFansRankingBeanlist.get(position).getUserImg(),
                (ImageView) ViewHolderUtil.findViewCached(view, R.id.si_user_header), AppConfig.iconOptions);
        ((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_user_name)).setText(mFansRankingBeanlist.get(position).getUserName());
        return view;
    }

    public List<FansRankingBean> getmFansRankingBeanlist() {
        return mFansRankingBeanlist;
    }

    /**
     * Only swaps the reference; the list redraws after the caller calls notifyDataSetChanged on
     * this adapter.
     */
    public void setmFansRankingBeanlist(List<FansRankingBean> mFansRankingBeanlist) {
        this.mFansRankingBeanlist = mFansRankingBeanlist;
    }
    public void setmClickPos(int clickPos) {
        this.mClickPos = clickPos;
    }
}
