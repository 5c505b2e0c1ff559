/*
 * BaseAdapter listing GuildTightBean entries, each shown as a circular avatar and a nickname in
 * item_who_tightme_listview. getView inflates a row once, keeps its two views in a ViewHolder
 * stored as the row's tag, and on reuse reads them back from the tag. getItem goes through
 * getGuildTight, which indexes the list given to the constructor.
 */
package com.welvalix.ggame.adapter.friendcircle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.guild.GuildTightBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.customview.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GuildTightAdapter extends BaseAdapter {


    private String logTag = "LvWhoTigthMeAdapter";
    private Context context;
    /**
     * Held by reference with no setter. getCount fails if it is null.
     */
    private List<GuildTightBean> guildTights;
    private ImageLoader imageLoader;


    public GuildTightAdapter(Context context, List<GuildTightBean> guildTights) {
        this.context = context;
        this.guildTights = guildTights;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {

        return this.guildTights.size();
    }

    /**
     * Typed accessor; getItem wraps it, so both throw the same way for an index outside the list.
     */
    public GuildTightBean getGuildTight(int position) {

        return this.guildTights.get(position);
    }

    @Override
    public Object getItem(int position) {

        return this.getGuildTight(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // The holder is stored as the row's tag on the first pass, so recycled rows skip the
        // findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's XML layout params are not applied.
            view = View.inflate(context, R.layout.item_who_tightme_listview, null);
            holder.avatar = (CircularImage) view.findViewById(R.id.item_tight_user_avatar);
            holder.name = (TextView) view.findViewById(R.id.tv_item_name_tight);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(guildTights.get(position).getUserNickName());
        // Images load asynchronously into the holder's avatar view, so a recycled row may show the
        // previous image until the new one arrives.
        imageLoader.displayImage(guildTights.get(position).getAvatarUrl(), holder.avatar, AppConfig
                .launcherRgbOptions);
        return view;
    }

    static class ViewHolder {
        public CircularImage avatar;
        public TextView name;
    }
}
