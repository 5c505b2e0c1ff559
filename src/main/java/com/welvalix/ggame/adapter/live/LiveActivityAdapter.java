/*
 * Lists scheduled live activities. Each row shows a title, content, and a start date and time
 * formatted from Unix seconds. Each row also has up to three buttons: enter the room, reserve, and
 * broadcaster sign-in. The look and click listener of each button are reset on every bind from the
 * bean's state. Taps are forwarded to the host's LiveActivityInterface with the row's action or
 * activity id. Reserve and sign-in taps first check the global login state and open the login
 * dialog when nobody is logged in. The sign-in button is shown only when the adapter was built for
 * a broadcaster.
 */
package com.welvalix.ggame.adapter.live;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.LiveActivityDetailBean2;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ViewHolderUtil;

import java.util.List;

public class LiveActivityAdapter extends BaseAdapter {

    private String TAG = LiveActivityAdapter.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mInflater;
    private List<LiveActivityDetailBean2> mLiveActivityDetailBean2List;
    /**
     * May be null; every listener checks it first, so with no interface the taps do nothing.
     */
    private LiveActivityInterface mLiveActivityInterface;
    /**
     * Fixed at construction; decides whether the sign-in button is visible in every row.
     */
    private boolean mIsBoker;
    private int mBokerId;
    /**
     * Set only when getView inflates a new row, so every later row reuses the colors read from a
     * fresh layout.
     */
    private ColorStateList mButtonTextColors;

    public LiveActivityAdapter(Context context, List<LiveActivityDetailBean2> lists, LiveActivityInterface liveActivityInterface, boolean isBoker, int bokerId) {
        this.mContext = context;
        this.mLiveActivityDetailBean2List = lists;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mLiveActivityInterface = liveActivityInterface;
        this.mIsBoker = isBoker;
        this.mBokerId = bokerId;
    }

    @Override
    public int getCount() {
        if(null != mLiveActivityDetailBean2List){
            return mLiveActivityDetailBean2List.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_activity_list_item, null);
            // The three buttons share the layout's default text colors.
            mButtonTextColors = ((TextView) convertView.findViewById(R.id.tv_goto_live_room)).getTextColors();
        }

        Logger.debug(TAG, "=>getView() =>position=>" + position);

        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.tv_activity_title)).setText(mLiveActivityDetailBean2List.get(position).getActivityTitle());
        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.tv_activity_content)).setText(mLiveActivityDetailBean2List.get(position).getActivityContent());
        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.tv_activity_start_date)).setText(DateUtil.formatUnixSecondsSlash(mLiveActivityDetailBean2List.get(position).getActivityBeginTime()));
        ((TextView)ViewHolderUtil.findViewCached(convertView, R.id.tv_activity_start_time)).setText(DateUtil.formatUnixSecondsString(mLiveActivityDetailBean2List.get(position).getActivityBeginTime()));


        // The three buttons are fetched on every bind. Each branch below sets background,
        // clickability, color and (where it changes) text, because a recycled row still carries
        // the previous row's values.
        TextView gotoRoom = (TextView)ViewHolderUtil.findViewCached(convertView, R.id.tv_goto_live_room);
        TextView userOrder = (TextView)ViewHolderUtil.findViewCached(convertView, R.id.tv_user_order);
        TextView bokerSignIn = (TextView)ViewHolderUtil.findViewCached(convertView, R.id.tv_boker_signin_live);

        // Only state 2 enables the enter-room button; every other state greys it out.
        if(mLiveActivityDetailBean2List.get(position).getActivityState() == 2){
            gotoRoom.setClickable(true);
            gotoRoom.setTextColor(mButtonTextColors);
            gotoRoom.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_activity_red_btn));
            gotoRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(mLiveActivityInterface != null){
                        // position is captured, but the list is read when the tap happens, so the
                        // id comes from whichever bean is at that index at tap time.
                        mLiveActivityInterface.gotoBokerRoom(mLiveActivityDetailBean2List.get(position).getActionId());
                    }
                }
            });
        }else {
            // The disabled branch sets a gray text color; the enabled branch restores the
            // layout's original text colors.
            gotoRoom.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_gray_hollow_fillet));
            // Any listener left over from an earlier row stays attached; clearing the clickable
            // flag is what stops taps from reaching it.
            gotoRoom.setClickable(false);
            gotoRoom.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
        }

        // An existing reservation gives a non-clickable solid orange button with white text.
        // Otherwise the default colors, the reserve text and a reserve listener are applied.
        if(mLiveActivityDetailBean2List.get(position).isUserOrder()){
            userOrder.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_orange_hollow_solid));
            userOrder.setClickable(false);
            userOrder.setText(mContext.getResources().getString(R.string.live_activity_user_order_already));
            userOrder.setTextColor(mContext.getResources().getColor(R.color.WHITE));
        }else {
            userOrder.setText(mContext.getResources().getString(R.string.live_activity_user_order));
            userOrder.setTextColor(mButtonTextColors);
            userOrder.setClickable(true);
            userOrder.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_activity_orange_btn));
            // convertView is reassigned above, so it is not effectively final; this copy lets the
            // anonymous listener pass it to JumpUtil.showLoginDialog.
            final View finalConvertView = convertView;
            userOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mLiveActivityInterface != null){
                        // Login is checked when the button is tapped, not when the row is bound,
                        // so logging in after the list is drawn takes effect without a refresh.
                        if (GlobalApplication.getInstance().isLoggedIn()) {
                            mLiveActivityInterface.userOrder(mLiveActivityDetailBean2List.get(position).getActivityId());
                        } else {
                            JumpUtil.showLoginDialog(mContext, finalConvertView, 1);
                        }
                    }
                }
            })  ;
        }

        // Mirrors the reservation logic in blue: after sign-in the button is locked with white
        // text; before it, the sign-in listener is attached.
        if(mLiveActivityDetailBean2List.get(position).isBokerSignIn()){
            bokerSignIn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_blue_hollow_solid));
            bokerSignIn.setClickable(false);
            bokerSignIn.setText(mContext.getResources().getString(R.string.live_activity_boker_signin_already));
            bokerSignIn.setTextColor(mContext.getResources().getColor(R.color.WHITE));
        }else {
            bokerSignIn.setText(mContext.getResources().getString(R.string.live_activity_boker_signin));
            bokerSignIn.setTextColor(mButtonTextColors);
        bokerSignIn.setClickable(true);
            bokerSignIn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_activity_blue_btn));
            final View finalConvertView = convertView;
            bokerSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mLiveActivityInterface != null){
                        if (GlobalApplication.getInstance().isLoggedIn()) {
                            mLiveActivityInterface.bokerSignIn(mLiveActivityDetailBean2List.get(position).getActivityId());
                        } else {
                            JumpUtil.showLoginDialog(mContext, finalConvertView, 1);
                        }
                    }
                }
            }) ;
        }

        // Visibility is applied after the listener is set. For non-broadcasters GONE hides the
        // button and also frees its space in the row.
        if(mIsBoker) {
            bokerSignIn.setVisibility(View.VISIBLE);
        } else {
            bokerSignIn.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Host callbacks: entering a room passes the bean's action id, while reserving and signing in
     * pass its activity id.
     */
    public interface LiveActivityInterface {
        void gotoBokerRoom(int actionId);
        void userOrder(int activityId);
        void bokerSignIn(int activityId);
    }
}
