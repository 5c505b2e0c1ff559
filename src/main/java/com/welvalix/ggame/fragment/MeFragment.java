package com.welvalix.ggame.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.MsgListActivity;
import com.welvalix.ggame.activity.event.MyEventActivity;
import com.welvalix.ggame.activity.gift.GiftActivity;
import com.welvalix.ggame.activity.gift.MyGiftActivity;
import com.welvalix.ggame.activity.me.AwardsActivity;
import com.welvalix.ggame.activity.me.EditUserInfoActivity;
import com.welvalix.ggame.activity.me.ExplainActivity;
import com.welvalix.ggame.activity.me.FriendActivity;
import com.welvalix.ggame.activity.me.SettingActivity;
import com.welvalix.ggame.adapter.me.NearbyAdapter;
import com.welvalix.ggame.adapter.me.shopping.ExchangeScodeAdapter;
import com.welvalix.ggame.adapter.me.shopping.GameAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.me.shopping.ExchangeScodeBean;
import com.welvalix.ggame.bean.me.shopping.GameBean;
import com.welvalix.ggame.bean.me.shopping.GetGameListBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.helper.me.MeHelper;
import com.welvalix.ggame.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * "Me" tab (logged-in users only): the user's header (avatar, nickname, id, grade, wealth), one
 * row per personal screen, the nearby users and the game shop.
 */
public class MeFragment extends ProgressBaseFragment implements View.OnClickListener {

    private ImageView mIvAvatar;
    private TextView mTvNickName;
    private TextView mTvInfo;
    private LinearLayout mLlNearby;
    private LinearLayout mLlGames;
    private TextView mTvShop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = DensityUtil.dip2px(getActivity(), 12);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getActivity());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad);
        mIvAvatar = new ImageView(getActivity());
        int size = DensityUtil.dip2px(getActivity(), 64);
        header.addView(mIvAvatar, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(getActivity());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        mTvNickName = new TextView(getActivity());
        mTvNickName.setTextSize(18);
        texts.addView(mTvNickName);
        mTvInfo = new TextView(getActivity());
        texts.addView(mTvInfo);
        header.addView(texts);
        header.setOnClickListener(this);
        header.setTag(EditUserInfoActivity.class);
        content.addView(header);

        addEntry(content, getString(R.string.edit_user_info), EditUserInfoActivity.class);
        addEntry(content, "消息", MsgListActivity.class);
        addEntry(content, getString(R.string.my_friend), FriendActivity.class);
        addEntry(content, "礼包", GiftActivity.class);
        addEntry(content, getString(R.string.my_gift), MyGiftActivity.class);
        addEntry(content, "我的赛事", MyEventActivity.class);
        addEntry(content, "我的奖励", AwardsActivity.class);
        addEntry(content, "说明", ExplainActivity.class);
        addEntry(content, "设置", SettingActivity.class);

        mLlNearby = addSection(content, "附近的人");
        mLlGames = addSection(content, "游戏商城");
        mTvShop = (TextView) content.getChildAt(content.getChildCount() - 2);

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(content);
        return scrollView;
    }

    private void addEntry(LinearLayout parent, String text, Class<?> target) {
        TextView entry = new TextView(getActivity());
        int pad = DensityUtil.dip2px(getActivity(), 12);
        entry.setPadding(pad, pad, pad, pad);
        entry.setTextSize(16);
        entry.setText(text);
        entry.setTag(target);
        entry.setOnClickListener(this);
        parent.addView(entry);
    }

    private LinearLayout addSection(LinearLayout parent, String title) {
        TextView titleView = new TextView(getActivity());
        int pad = DensityUtil.dip2px(getActivity(), 12);
        titleView.setPadding(pad, pad, pad, pad / 2);
        titleView.setText(title);
        parent.addView(titleView);
        LinearLayout section = new LinearLayout(getActivity());
        section.setOrientation(LinearLayout.VERTICAL);
        parent.addView(section);
        return section;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MeHelper.getInstance().getNearbyUserList(1, getActivity(), mHandler);
        MeHelper.getInstance().getgamesupplierlist(1, 10, getActivity(), mHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown again after EditUserInfoActivity, so changes made there appear at once.
        UserBean user = GlobalApplication.loginUser;
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), mIvAvatar, AppConfig.iconOptions);
        mTvNickName.setText(GlobalApplication.getDisplayName());
        mTvInfo.setText(getString(R.string.ID) + ": " + user.getUserId() + "  "
                + getString(R.string.grade) + ": " + user.getGrade() + "  "
                + getString(R.string.weilth) + ": " + user.getWealth());
    }

    /**
     * Opens the message list; MainActivity calls it for a "message" notification.
     */
    public void startMessageList() {
        startActivity(new Intent(getActivity(), MsgListActivity.class));
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), (Class<?>) v.getTag()));
    }

    private void fillSection(LinearLayout section, BaseAdapter adapter) {
        section.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            section.addView(adapter.getView(i, null, section));
        }
    }

    /** The amounts the game can be exchanged in; choosing an allowed one exchanges it. */
    private void showExchangeDialog(final GameBean game) {
        new AlertDialog.Builder(getActivity()).setTitle(game.getGamename())
                .setAdapter(new ExchangeScodeAdapter(getActivity(), game.getScodes()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExchangeScodeBean amount = game.getScodes().get(which);
                        if (amount.isCanCheck()) {
                            // MeHelper sends its two ids as the exchange's gsid and num.
                            MeHelper.getInstance().gameExchange(String.valueOf(game.getGsid()), amount.getNum(), getActivity(), mHandler);
                        }
                    }
                }).show();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == MeHelper.GETNEARBYUSERLIST && msg.obj instanceof List) {
                fillSection(mLlNearby, new NearbyAdapter(getActivity(), (List<UserBean>) msg.obj));
            } else if (msg.what == MeHelper.GETGAME && msg.obj instanceof GetGameListBean
                    && ((GetGameListBean) msg.obj).getGslist() != null) {
                List<GameBean> games = ((GetGameListBean) msg.obj).getGslist();
                mTvShop.setText("游戏商城 (" + ((GetGameListBean) msg.obj).getUsermoney() + ")");
                fillSection(mLlGames, new GameAdapter(getActivity(), games));
                for (int i = 0; i < games.size(); i++) {
                    final GameBean game = games.get(i);
                    mLlGames.getChildAt(i).findViewById(R.id.game_down_load).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showExchangeDialog(game);
                        }
                    });
                }
            } else if (msg.what == MeHelper.EXCHANGEGAME) {
                Toast.makeText(getActivity(), "兑换成功", Toast.LENGTH_SHORT).show();
                MeHelper.getInstance().getgamesupplierlist(1, 10, getActivity(), mHandler);
            }
        }
    };
}
