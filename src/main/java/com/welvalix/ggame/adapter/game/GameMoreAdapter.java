/*
 * Shows a list of GameBean rows with one layout, where the mode given to updateGames picks whether
 * the left label shows the release date, download count or sign count. getItemLayout inflates a
 * row only when none is recycled, then bindItem fills it through ViewHolderUtil.findViewCached,
 * loads the logo, hands the bean to the activity's progress manager with the download button, and
 * sets a click that opens the game detail screen. The context must be a BaseActivity, because the
 * constructor casts it and bindItem relies on its progress manager and startActivity.
 */
package com.welvalix.ggame.adapter.game;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.activity.game.GameDetailActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.FormatUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.widget.AnimDownloadProgressButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameMoreAdapter extends BaseListAdapter<Object> {
    private ImageLoader imageLoader;
    private boolean loading = false;
    private List<GameBean> games;
    private BaseActivity activity;
    private String TAG = "GameMoreAdapter";

    /**
     * Chooses the left label in bindItem: 0 for release date, 1 for download count, 2 for sign
     * count.
     */
    private  int mode =  0;

    public GameMoreAdapter(Context context){
        super(context);
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        activity = (BaseActivity)context;
        games = new ArrayList<GameBean>();
    }

    /**
     * The list reference is kept, not copied, and must not be null because getCount calls size on
     * it.
     */
    public void updateGames(List<GameBean> games,int mode){
        this.mode = mode;
        this.games = games;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return games.size();
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    /**
     * Only type 0 exists, so this always inflates the horizontal item layout; passing a null root
     * means the layout's own root parameters are not applied.
     */
    private View createItemView(int position) {
        View v = null;
        switch (getItemViewType(position)) {
            case 0:
                v = mInflater.inflate(R.layout.game_horizontal_base_item, null);
                break;
            default:
                break;
        }
        return v;
    }
    @Override
    public Object getItem(int position) {
        return games.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    protected View getItemLayout(View v, int position, ViewGroup parent) {
        int itemViewType=getItemViewType(position);
        // A recycled row is rebound in place, so bindItem has to set every field on each call.
        if (v == null) {
            v = createItemView(position);
        }
        switch (itemViewType){
            case 0:
                bindItem(position,v);
                break;
        }
        return v;
    }
    public void bindItem(int position, View itemView){
        try {
            final GameBean gb=games.get(position);
            TextView game_name =(TextView) ViewHolderUtil.findViewCached(itemView, R.id.tv_horizontal_base_item_name);
            game_name.setText(gb.getGameName());
            if (mode == 0){
                TextView left = (TextView) ViewHolderUtil.findViewCached(itemView,R.id.tv_left_base);
                // getGameUpdateTime is treated as Unix seconds and formatted before the release
                // suffix is appended.
                left.setText(DateUtil.formatUnixSeconds(gb.getGameUpdateTime()) + "发行");
            }else if (mode == 1){
                TextView left = (TextView) ViewHolderUtil.findViewCached(itemView,R.id.tv_left_base);
                left.setText(FormatUtil.formatDownloadCount(gb.getGameDownCnt())+"下载");
            }else if (mode == 2){
                TextView left = (TextView) ViewHolderUtil.findViewCached(itemView,R.id.tv_left_base);
                left.setText(FormatUtil.formatDownloadCount(gb.getGameSignCnt())+"签约");
            }
            TextView game_size =(TextView) ViewHolderUtil.findViewCached(itemView, R.id.tv_right_base);
            game_size.setText(FormatUtil.formatFileSize(gb.getGameSize()));
            TextView game_describe =(TextView) ViewHolderUtil.findViewCached(itemView, R.id.tv_horizontal_base_item_describe);
            game_describe.setText(gb.getGameDescription());

            ViewHolderUtil.findViewCached(itemView, R.id.game_down_load);

            // Writes into the shared bean, so any later reader of this GameBean sees the filled-in
            // URL.
            if (gb.getGameUrl() == null){
                gb.setGameUrl("www.baidu.com");
            }
            // Progress manager 0 of the activity receives the bean together with this row's
            // download button.
            activity.getProgressManagerBase(0).bindButton(gb,(AnimDownloadProgressButton) ViewHolderUtil.findViewCached(itemView, R.id.game_down_load));

            ImageView icon =(ImageView)ViewHolderUtil.findViewCached(itemView, R.id.si_horizontal_base_item);
            imageLoader.displayImage(gb.getGameLogoUrl(), icon, AppConfig.gameDefaultOptions);

            // gb is final, so each listener opens the detail screen for the game of the row it was
            // set on, passing game_ID and game_name extras.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GameDetailActivity.class);
                    intent.putExtra("game_ID", gb.getGameId());
                    intent.putExtra("game_name", gb.getGameName());
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // An error here, such as an index past the list or a missing view, is logged at debug
            // level and the row stays partly bound.
            Logger.debug(TAG, "=>message response Exception:"+e);
            e.printStackTrace();
        }
    }
}
