/*
 * Binds a list of LiveGameTypeModel entries to rows that show each game's image and name, one row
 * per entry. The image URL is the game image path appended to ServerUrls.portApiBaseUrl, and it is
 * loaded asynchronously through the shared ImageLoader with AppConfig.gameDefaultOptions.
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
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveTypedGameAdapter extends BaseAdapter {
    private Context mContext;
    private List<LiveGameTypeModel> mLiveGameTypeModelList;
    private LayoutInflater mInflater;


    public LiveTypedGameAdapter(Context context,
                                List<LiveGameTypeModel> list) {
        mContext = context;
        mLiveGameTypeModelList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView only runs when entries exist.
        return mLiveGameTypeModelList != null ? mLiveGameTypeModelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are inflated only when no recycled view is passed in; both fields are rewritten
        // below, so a reused row carries nothing over from its previous entry.
        if (view == null) {
            view = mInflater.inflate(R.layout.activity_live_typed_game_list_item, null);
        }

        ImageLoader.getInstance().displayImage(ServerUrls.portApiBaseUrl + mLiveGameTypeModelList.get(position).getLiveGameImg(),
                (ImageView) ViewHolderUtil.findViewCached(view, R.id.iv_game_type), AppConfig.gameDefaultOptions);
        ((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_game_type_name)).setText(mLiveGameTypeModelList.get(position).getLiveGameName());
        return view;
    }
}
