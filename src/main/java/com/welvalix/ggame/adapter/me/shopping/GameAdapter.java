/*
 * Lists GameBean entries, each row showing a remote cover image, the game name, its introduction
 * and a progress-style button. The button's label is set to the same fixed text for every row.
 * Images load through the shared Universal Image Loader instance, so the row is returned before
 * the picture arrives. Rows are inflated fresh unless the offered view already carries a tag.
 */
package com.welvalix.ggame.adapter.me.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.me.shopping.GameBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.customview.SideImage;
import com.welvalix.ggame.widget.AnimDownloadProgressButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameAdapter extends BaseAdapter {

	private List<GameBean> list;

	private Holder holder;

	private LayoutInflater inflater;

	private Context context;

	public GameAdapter(Context context, List<GameBean> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position.
		return (list != null) ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Only a tagged view is reused with its holder. Any other view leads to a new inflation
		// and new view lookups.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_shopping_game, null);
			holder.btn = (AnimDownloadProgressButton) convertView
					.findViewById(R.id.game_down_load);
			holder.iv = (SideImage) convertView
					.findViewById(R.id.si_horizontal_base_item);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_horizontal_base_item_name);
			holder.tvDescribe = (TextView) convertView
					.findViewById(R.id.tv_horizontal_base_item_describe);
		}
		// The address is a fixed base followed by the bean's image value, so getImg must give a
		// path relative to that base. Display settings come from AppConfig.gameDefaultOptions.
		ImageLoader.getInstance().displayImage("https://assets.example:8553/files/" + list.get(position).getImg(), holder.iv, AppConfig.gameDefaultOptions);
		holder.tvName.setText(list.get(position).getGamename());
		holder.tvDescribe.setText(list.get(position).getIntroduce());
		// The button serves only as a label here, and this adapter never updates its download
		// progress.
		holder.btn.setCurrentText("兑换");
		return convertView;
	}

	private class Holder {
		private SideImage iv;
		private TextView tvName;
		private TextView tvDescribe;
		private AnimDownloadProgressButton btn;
	}
}
