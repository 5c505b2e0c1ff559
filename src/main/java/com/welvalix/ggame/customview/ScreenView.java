/*
 * Filter panel that shows game or guild categories as a grid of toggleable chips. initGameScreen
 * or initGuildScreen inflates screen_view into this layout, and a ScreenAdapter built on the given
 * list draws one chip per bean. Tapping a chip flips the bean's checked state between 0 and 1 and
 * swaps its background, so the selection is held in the caller's bean objects. The guild variant
 * also retitles the panel with the guild_type string. The adapter reads the context field that
 * either init method sets when it colours the chips, so that field must be assigned before the
 * grid draws.
 */
package com.welvalix.ggame.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.game.GameClassifyBean;
import com.welvalix.ggame.bean.guild.GuildClassifyBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ViewBackgroundUtil;
import com.welvalix.ggame.util.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenView extends LinearLayout implements View.OnClickListener {

    private static String TAG = "ScreenView";
    private Context context;
    private View rootView;
    private GridView gridView;
    private Button okButton;

    private List<ImageView> items = new ArrayList<>();

    public ScreenView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this view as its click listener, once an init method
        // has run with a non-empty list.
        switch (v.getId()) {
            case R.id.btn_screen_ok://点击确定

                break;
        }
    }

    /**
     * 初始化游戏分类
     */
    public View initGameScreen(Context context,List<GameClassifyBean> list){
        Logger.debug(TAG,"=>initScreenqView list.size="+ list.size());
        this.context = context;
        // a new panel replaces the one an earlier call inflated
        removeAllViews();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.screen_view, this,true);
        // An empty list returns the panel with no grid adapter and no listener on the confirm
        // button.
        if (list == null || list.size() == 0) {
            return rootView;
        }
        gridView = (GridView)rootView.findViewById(R.id.screen_gridview);
       // The adapter keeps this list itself, so chip taps change the checked states of the
       // caller's beans.
       ScreenAdapter adapter = new ScreenAdapter(context,list);
        gridView.setAdapter(adapter);
        okButton = (Button)rootView.findViewById(R.id.btn_screen_ok);
        okButton.setOnClickListener(this);

        return rootView;
    }


    /**
     * 初始化公会分类
     */
    public View initGuildScreen(Context context,List<GuildClassifyBean> list){
        Logger.debug(TAG,"=>initScreenqView list.size="+ list.size());
        this.context = context;
        // a new panel replaces the one an earlier call inflated
        removeAllViews();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.screen_view, this,true);
        // The title is set before the empty-list check, so even an empty guild panel shows the
        // guild_type heading.
        TextView screenName = (TextView)ViewHolderUtil.findViewCached(rootView,R.id.tv_screen_name);
        screenName.setText(this.context.getString(R.string.guild_type));
        if (list == null || list.size() == 0) {
            return rootView;
        }
        gridView = (GridView)rootView.findViewById(R.id.screen_gridview);
        // The third argument switches the adapter to guild mode; any nonzero value would do the
        // same.
        ScreenAdapter adapter = new ScreenAdapter(context,list,1);
        gridView.setAdapter(adapter);
        okButton = (Button)rootView.findViewById(R.id.btn_screen_ok);
        okButton.setOnClickListener(this);

        return rootView;
    }


    /**
     * Grid adapter over either game or guild categories; classifyType 0 uses gameClassifies and
     * any other value uses guildClassifies, and each constructor fills only the list for its own
     * mode.
     */
    private class ScreenAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<GameClassifyBean> gameClassifies = new ArrayList<>();
        private List<GuildClassifyBean> guildClassifies = new ArrayList<>();
        /**
         * 0 selects game categories; the guild constructor sets it to its n argument.
         */
        private int classifyType = 0;

        public ScreenAdapter(Context context,List<GameClassifyBean> list){
            inflater = LayoutInflater.from(context);
            this.gameClassifies = list;
        }

        public ScreenAdapter(Context context,List<GuildClassifyBean> list,int n){
            inflater = LayoutInflater.from(context);
            this.guildClassifies = list;
            classifyType = n;

        }

        @Override
        public int getCount() {
            // Counts whichever list the mode selects, while the other list stays the empty
            // default.
            if(classifyType == 0){
                return gameClassifies.size() ;
            }else
                return guildClassifies.size() ;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are provided; getView reads each bean straight from the list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is; its text, background and click listener are all
            // reset below for the new position.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.screen_item, null);

            final TextView textView = (TextView)convertView.findViewById(R.id.screen_name);
            if(classifyType == 0){
                final GameClassifyBean classify = gameClassifies.get(position);
                // Checked state 1 draws the selected background, and any other value draws the
                // default one.
                if(classify.getCheckedState() == 1){
                    ViewBackgroundUtil.setBackgroundRes(textView,context,R.drawable.screen_click_bg);
                }else
                    ViewBackgroundUtil.setBackgroundRes(textView,context,R.drawable.screen_click_default_bg);
                // A new listener is made on each bind so that it captures this position's bean and
                // text view; a reused view loses the listener of its earlier position.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // State 0 becomes 1 and any other value becomes 0, and the background
                        // changes at once without notifying the adapter.
                        if(classify.getCheckedState() == 0){
                            classify.setCheckedState(1);
                            ViewBackgroundUtil.setBackgroundRes(textView,context,R.drawable.screen_click_bg);

                        }else{
                            classify.setCheckedState(0);
                            ViewBackgroundUtil.setBackgroundRes(textView,context,R.drawable.screen_click_default_bg);
                        }
                    }
                });
                textView.setText(classify.getCategoryName());
            }else{
                // Same toggle as the game branch, but on a GuildClassifyBean whose label comes
                // from getTagName.
                final GuildClassifyBean classify = guildClassifies.get(position);
                if(classify.getCheckedState() == 1){
                    ViewBackgroundUtil.setBackgroundRes(textView,context,R.drawable.screen_click_bg);
                }else
                    ViewBackgroundUtil.setBackgroundRes(textView,context,R.drawable.screen_click_default_bg);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(classify.getCheckedState() == 0){
                            classify.setCheckedState(1);
                            ViewBackgroundUtil.setBackgroundRes(textView,context,R.drawable.screen_click_bg);

                        }else{
                            classify.setCheckedState(0);
                            ViewBackgroundUtil.setBackgroundRes(textView,context,R.drawable.screen_click_default_bg);
                        }
                    }
                });
                textView.setText(classify.getTagName());
            }

            return convertView;
        }
    }

}
