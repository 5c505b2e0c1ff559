/*
 * Shows a ranking list with an avatar, id, nickname, rank and flower count per row. Rank is
 * derived from list order, so the list must already be sorted in the order the ranking should
 * appear. Avatars come from the upload base url plus each entry's path, loaded with options built
 * once in the constructor.
 */
package com.welvalix.ggame.adapter.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.event.RankModel;
import com.welvalix.ggame.common.AppConfig;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 排位集合适配器
 */
public class RankListDriverAdapter extends BaseAdapter {

	private Context context;
	private List<RankModel> list;
	private Holder holder;
	private LayoutInflater inflater;
    private DisplayImageOptions options;
	public RankListDriverAdapter(Context context, List<RankModel> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
        // Built once per adapter: images are cached in memory and on disk, decoded as RGB_565 at 2
        // bytes per pixel instead of 4 for ARGB_8888, and faded in over 200 ms. The app icon
        // stands in while loading, for an empty uri and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(200))
                .showImageForEmptyUri(R.mipmap.icon).showImageOnFail(R.mipmap.icon).showImageOnLoading(R.mipmap.icon).build();

    }

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_rank_list_driver, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_rank_list_driver_tv_name);
			holder.tvRank = (TextView) convertView.findViewById(R.id.item_rank_list_driver_tv_ranking);
			holder.tvId = (TextView) convertView.findViewById(R.id.item_rank_list_driver_tv_id);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.item_rank_list_driver_iv_head);
			holder.tvFlower = (TextView) convertView.findViewById(R.id.item_rank_list_driver_tv_flower);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(AppConfig.fileUploadBaseUrl + list.get(position).getHardurl(), holder.ivHead,options);
		holder.tvId.setText(list.get(position).getId());
		holder.tvName.setText(list.get(position).getNickname());
		// Rank is the 1-based position, e.g. the first row shows 1; concatenating with an empty
		// string makes setText take text, not an int resource id.
		holder.tvRank.setText((position+1) + "");
		// Same string conversion, so the count is shown as text rather than looked up as a
		// resource.
		holder.tvFlower.setText(list.get(position).getObtainflowers()+"");
		return convertView;
	}

	private class Holder {
		private TextView tvName;
		private TextView tvId;
		private TextView tvRank;
		private ImageView ivHead;
		private TextView tvFlower;
	}

}
