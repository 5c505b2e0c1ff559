/*
 * Lists nearby users below one header row: getCount adds one to the list size and item rows read
 * items.get(position - 1), so position 0 is always the header. The adapter registers itself as
 * click listener on the header and row widgets, and onClick dispatches by view id to open a user
 * profile or the message list. The header is inflated afresh on every call, while item rows are
 * recycled through an ItemHolder tag. The itemHolder and headerHolder fields are overwritten on
 * each getView and only hold the most recently bound row.
 */
package com.welvalix.ggame.adapter.found;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.MsgListActivity;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.bean.userAround.UserAroundBean;
import com.welvalix.ggame.common.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoundAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<UserAroundBean> items;
    ItemHolder itemHolder = null;
    HeaderHolder headerHolder;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public FoundAdapter(Context context,List<UserAroundBean> items){
        this.context = context;
        this.items = items;
        // Prints the initial list size to standard output.
        System.out.println("==>"+(items == null ? 0 : items.size()));
    }
    @Override
    public int getCount() {
        // A null list gives no rows at all, not even the header; an empty list gives only the
        // header.
        return items == null ? 0 : items.size() + 1;
    }
    @Override
    public Object getItem(int position) {
        // Indexes the list without the header offset that getView applies.
        return items == null ? null : items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return items == null ? 0:position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position ==0){
            // The header never reuses convertView, so it is rebuilt each time position 0 is shown.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_found_header_view,parent,false);

            headerHolder = new HeaderHolder();
            headerHolder.background = (ImageView)convertView.findViewById(R.id.ff_bg);
            headerHolder.userIcon = (ImageView)convertView.findViewById(R.id.ff_user_icon);
            headerHolder.userName = (TextView)convertView.findViewById(R.id.ff_user_name);
            headerHolder.userName.setText("吐你一口水");


            headerHolder.background.setOnClickListener(this);
            headerHolder.userIcon.setOnClickListener(this);
            headerHolder.userName.setOnClickListener(this);

            imageLoader.displayImage("www.baidu.com",headerHolder.userIcon, AppConfig.launcherRgbOptions);
            imageLoader.displayImage("www.baidu.com",headerHolder.background, AppConfig.iconMemoryOptions);

        }else{
            // The header view carries no tag, so this check stops a header handed back as
            // convertView from being treated as an item row.
            if(convertView == null || convertView.getTag() == null){
                convertView =LayoutInflater.from(context).inflate(R.layout.fragment_found_item_view,parent,false);
                itemHolder = new ItemHolder();
                itemHolder.icon = (ImageView)convertView.findViewById(R.id.found_item_user_icon_iv);
                itemHolder.uploadIcon = (ImageView)convertView.findViewById(R.id.found_item_user_upload_iv);
                itemHolder.nameText = (TextView)convertView.findViewById(R.id.found_item_user_name_tv);
                itemHolder.talkText = (TextView)convertView.findViewById(R.id.found_item_user_talk_tv);
                itemHolder.uploadTimeText = (TextView)convertView.findViewById(R.id.found_item_user_uploadTime_tv);

                // The tag must be set before reuse, since the else branch casts it straight to
                // ItemHolder.
                convertView.setTag(itemHolder);
                itemHolder.icon.setOnClickListener(this);
                itemHolder.uploadIcon.setOnClickListener(this);
                itemHolder.nameText.setOnClickListener(this);
                itemHolder.talkText.setOnClickListener(this);
            }else{
                itemHolder = (ItemHolder)convertView.getTag();
            }

            imageLoader.displayImage("www.baidu.com",itemHolder.icon, AppConfig.launcherRgbOptions);
            imageLoader.displayImage("www.baidu.com",itemHolder.uploadIcon, AppConfig.iconMemoryOptions);
            // Shifted by one for the header: position 1 shows items.get(0), position 2 shows
            // items.get(1).
            itemHolder.talkText.setText(items.get(position - 1).getUserTalk());
        }

        return convertView;
    }
    private class ItemHolder{
        private ImageView icon;
        private ImageView uploadIcon;
        private TextView nameText;
        private TextView talkText;
        private TextView uploadTimeText;
    }

    private class HeaderHolder{
        private ImageView background;
        private ImageView userIcon;
        private TextView userName;
    }

    @Override
    public void onClick(View v) {
        // Other registered views, such as the header background and name or the row's upload icon
        // and talk text, fall through with no action.
        switch(v.getId()){
            case R.id.found_item_user_icon_iv :
            case R.id.found_item_user_name_tv :
                Intent  intent = new Intent(context,UserInfoActivity.class);
                // Every profile click passes the same fixed user_ID, whichever row was tapped.
                intent.putExtra("user_ID","100000088");
                context.startActivity(intent);
                break;
            case R.id.ff_user_icon:
                context.startActivity(new Intent(context,MsgListActivity.class));
                break;
        }
    }
}
