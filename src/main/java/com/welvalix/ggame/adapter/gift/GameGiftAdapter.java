/*
 * Backs a list of games that offer gifts. Each row shows the game's name, a gift-count line whose
 * number is colored through HTML, and the game logo loaded by ImageLoader, and tapping a row opens
 * GiftDetailActivity for that game. getItemLayout reuses the recycled view or inflates one through
 * createView, then bindView fills it from the bean at that position. setGifts swaps the backing
 * list and asks the list to redraw.
 */
package com.welvalix.ggame.adapter.gift;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.gift.GiftDetailActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.gift.GameGiftBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameGiftAdapter extends BaseListAdapter<Object> {

    private String logTag = "BlackUserAdapter";
    private ImageLoader imageLoader;
    private Context context;
    private List<GameGiftBean> gifts;

    /**
     * Read once in the constructor; bindView passes it to String.format with one argument, the
     * colored HTML count.
     */
    private String totalGiftFormat;


    public GameGiftAdapter(Context context, List<GameGiftBean> gifts) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.gifts = gifts;

        totalGiftFormat = context.getResources().getString(R.string.total_gift);
    }

    @Override
    public int getCount() {
        // The list must be non-null: neither the constructor nor setGifts checks it, so a null
        // list throws here.
        return gifts.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it show only
     * after another notifyDataSetChanged.
     */
    public void setGifts(List<GameGiftBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private View createView(int position) {
        View view = null;
        switch (getItemViewType(position)) {
            case 0:
                view = mInflater.inflate(R.layout.game_gift_item, null);
                break;
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items are inserted or removed.
        return position;
    }

    @Override
    protected View getItemLayout(View convertView, int position, ViewGroup parent) {
        final int type = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            view = createView(position);
        }
        switch (type) {
            case 0:
                bindView(position, view);
                break;
        }
        return view;
    }

    public void bindView(int pos, View convertView) {
        try {

            final GameGiftBean gift = gifts.get(pos);
            ImageView portraitImageView = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.cimg_gift_game_item_portrait);

            TextView tv_game_name = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_gift_game_name);
            tv_game_name.setText(gift.getGameName());

            Logger.debug(logTag, "=>totalGift =" + totalGiftFormat);
            // For a typeNum of 5 this builds <font color='#FF4B66'>5</font>; Html.fromHtml then
            // renders only the number in that color inside the formatted sentence.
            String giftStr = "<font color='#FF4B66'>" + gift.getTypeNum() + "</font>";
            TextView tv_gift_content = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_gift_content);
            tv_gift_content.setText(Html.fromHtml(String.format(totalGiftFormat, giftStr)));

            Logger.debug(logTag, "=>getUserAvatar=" + gift.getGameLogoUrl());
            imageLoader.displayImage(gift.getGameLogoUrl(), portraitImageView, AppConfig.launcherRgbOptions);

            // A new listener is set on every bind and captures this position's gift, so a recycled
            // row always opens the game it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GiftDetailActivity.class);
                    intent.putExtra("gameId", gift.getGameId());
                    context.startActivity(intent);

                }
            });

        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, so the row may keep text or an
            // image from the gift it showed before.
            Logger.debug(logTag, "=>message response Exception:" + e);
            e.printStackTrace();
        }
    }

}
