/*
 * ListView adapter for GuildBean rows that shows each guild's name, president, member count,
 * creation date and logo. A tap on the row opens GuildDetailActivity with the guild's id and name.
 * A tap on the join text opens a confirm popup through GuildJoinListener. On confirm it calls
 * AppServerApi.getGuildSummary with the guild id and shows the server's errMsg as a toast. Result
 * "0" stores the guild id on the logged-in user and signals GuildChangeHelper, result "6" routes
 * through JumpUtil.startGuildJoin, and a timeout shows a toast.
 */
package com.welvalix.ggame.adapter.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.helper.guild.GuildChangeHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class GuildSignAdapter extends BaseListAdapter<Object> {

    private String logTag = "GuildSignAdapter";
    private Context context;
    private ImageLoader imageLoader;

    /**
     * Held by reference. setGuilds swaps it and notifies the adapter, and getCount fails if it is
     * null.
     */
    private List<GuildBean> guilds;

    public GuildSignAdapter(Context context, List<GuildBean> guilds) {
        super(context);
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.context = context;

        this.guilds = guilds;
    }

    @Override
    public int getCount() {
        return this.guilds.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setGuilds(List<GuildBean> guilds) {
        this.guilds = guilds;
        notifyDataSetChanged();
    }

    private View createItemView(int i) {
        View view = null;
        switch (getItemViewType(i)) {
            case 0:
                view = mInflater.inflate(R.layout.guild_horizontal_base_item, null);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return this.guilds.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    protected View getItemLayout(View convertView, final int position, final ViewGroup parent) {
        int viewType = getItemViewType(position);

        // Inflates only when there is no recycled row to reuse.
        if (convertView == null)
            convertView = createItemView(position);

        switch (viewType) {
            case 0:
                bindView(position, convertView);
                break;
        }

        return convertView;
    }

    /**
     * Every failure while binding is caught and logged, leaving the row as it was.
     */
    public void bindView(int position, View convertView) {
        try {
            final GuildBean guild = guilds.get(position);

            final TextView name = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_horizontal_base_item_name);
            final TextView president = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_left_base);
            final TextView count = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_right_base);
            final TextView describe = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_horizontal_base_item_describe);
            TextView signGuild = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_guild_add);
            // A new listener is built on each bind and given the guild id, so a recycled row joins
            // the guild it now shows.
            signGuild.setOnClickListener(new GuildJoinListener(guild.getGuildId(), signGuild));

            ImageView logo = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.si_horizontal_base_item);

            name.setText(guild.getGuildName());
            president.setText(guild.getGuildPresident());
            // The member count gets a fixed text suffix.
            count.setText(guild.getGuildPeopleCount() + "成员");


            // The describe field shows the creation time formatted by DateUtil.formatMillisDay,
            // not a text description.
            describe.setText(DateUtil.formatMillisDay(guild.getCreateTime()));

            imageLoader.displayImage(guild.getGuildLogoUrl(), logo, AppConfig.launcherRgbOptions);

            // The detail screen receives both guild_ID and guild_name, so it can show the name
            // before loading anything.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GuildDetailActivity.class);
                    intent.putExtra("guild_ID", guild.getGuildId());
                    intent.putExtra("guild_name", guild.getGuildName());
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            Logger.debug(logTag, "=>message response Exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Its position field holds the guild id passed in at bind time, not a list index, and that id
     * is what the join request and the stored user guild id use.
     */
    private class GuildJoinListener implements View.OnClickListener {
        int position;
        private View view;

        public GuildJoinListener(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Errors while building or showing the popup are logged instead of crashing the click.
            try {
                showJoinDialog(v);
            } catch (Exception e) {
                Logger.errorWithException(logTag, "onclick error ", e);
                e.printStackTrace();
            }
        }


        private void showJoinDialog(View v) {

            final ModalConfirmPopup popup = new ModalConfirmPopup(context, context.getResources().getString(R
                    .string.ok), context.getResources().getString(R.string.are_you_sure_join_guild), context
                    .getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel));
            // Anchored to the bottom centre of the tapped view's window.
            popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Both buttons dismiss the popup, and only confirm sends the join request.
            popup.setCallback(new ModalConfirmPopup.ModalCallback() {
                @Override
                public void doConfirm() {
                    popup.dismiss();
                    joinGuild(position);
                }

                @Override
                public void doCancel() {
                    popup.dismiss();
                }
            });

        }


        /**
         * The position parameter is the guild id, sent to getGuildSummary and later stored on the
         * user.
         */
        public void joinGuild(final int position) {
            Logger.debug(logTag, "=>joinGuild ");
            AppServerApi.getInstance(context).getGuildSummary(position, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    try {
                        Logger.debug(logTag, "=>joinGuild onResponse:" + response);
                        JSONObject jsonObject = new JSONObject(response);

                        // getString throws when errMsg is absent. The catch below then skips both
                        // result branches, so the user's guild is not updated. When errMsg is
                        // present it is shown as a toast for every result, success included.
                        String errorMsg = jsonObject.getString("errMsg");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        Logger.debug(logTag, "=>joinGuild onResponse error:" + errorMsg);
                        // optString returns an empty string for a missing key and turns a number
                        // into text, so a numeric 0 result still matches "0".
                        if ("0".equals(jsonObject.optString("result"))) {
                            GlobalApplication.getInstance();
                            // Writes to the shared static login user, so every screen reading
                            // loginUser sees the new guild id.
                            GlobalApplication.loginUser.setGuildId(position);
                            GuildChangeHelper.getInstance().setChangeGuil(AppConfig.sortByLatest);
                        } else if ("6".equals(jsonObject.optString("result"))) {
                            JumpUtil.startGuildJoin(context, position);
                        }
                    } catch (Exception e) {
                        Logger.debug(logTag, "=>joinGuild response Exception:" + e);
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug(logTag, "=>getGuildMoldList VolleyError:" + error);
                    // Only a timeout is reported to the user; every other Volley error is just
                    // logged.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
