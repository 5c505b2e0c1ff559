/*
 * ListView adapter that shows one row per UserBean from group_member_item, filled with the
 * nickname, a gender background icon and the avatar. getItemLayout inflates a row only when no
 * convertView is given for reuse, then hands it to bindView to fill. bindView also installs a
 * click handler that opens UserInfoActivity for the row's user. The list is held by reference and
 * can be swapped through setUsers, which notifies the adapter.
 */
package com.welvalix.ggame.adapter.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GuildMemberAdapter extends BaseListAdapter<Object> {

    private String logTag = "GuildMemberAdapter";
    private boolean enabled = false;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * getCount and bindView read this directly, so a null list fails in getCount.
     */
    private List<UserBean> users;
    public GuildMemberAdapter(Context context, List<UserBean> users) {
        super(context);
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    /**
     * Only type 0 exists, so createItemView and getItemLayout always take the case 0 path.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Replaces the reference rather than copying it and refreshes at once.
     */
    public void setUsers(List<UserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    private View createItemView(int i) {
        View view = null;
        switch (getItemViewType(i)) {
            case 0:
                // Inflated with a null parent, so the root's layout params from the XML are not
                // applied.
                view = mInflater.inflate(R.layout.group_member_item, null);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return this.users.get(position);
    }


    @Override
    public long getItemId(int position) {

        // Row ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    protected View getItemLayout(View convertView, final int position, final ViewGroup parent) {
        int viewType = getItemViewType(position);

        // Reuses the recycled row when one is given and inflates only on the first pass.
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
     * Any exception, such as a position past the end of the list, is caught and logged, and the
     * row keeps whatever it showed before.
     */
    public void bindView(int position, View convertView) {
        try {
            final UserBean user = users.get(position);

            final ImageView userPortrait = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id
                    .cimg_group_member_item_portrait);
            final TextView userName = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_member_name);


            final ImageView imgMemberBg = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.img_member_bg);

            userName.setText(user.getUserNickName());
            // Only an exact match with the localized female label gets the women background. Any
            // other label, including an empty or null one, gets the man icon.
            if (context.getString(R.string.female).equals(user.getSexLabel())) {
                imgMemberBg.setImageResource(R.mipmap.icon_women);
            } else {
                imgMemberBg.setImageResource(R.mipmap.icon_me_man);
            }
            // The avatar loads asynchronously with the shared launcher display options.
            imageLoader.displayImage(user.getUserAvatarUrl(), userPortrait, AppConfig.appLauncherOptions);

            // The handler is replaced on every bind so a recycled row opens the user it is showing
            // now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A user id of 0 makes the row ignore taps. Otherwise the id is sent as a
                    // string extra, so 42 becomes "42".
                    if (user.getUserId() != 0) {
                        Intent i = new Intent(context, UserInfoActivity.class);
                        i.putExtra("user_ID", user.getUserId() + "");
                        context.startActivity(i);
                    }
                }
            });
        } catch (Exception e) {
            Logger.debug(logTag, "=>message response Exception:" + e);
            e.printStackTrace();
        }
    }
}
