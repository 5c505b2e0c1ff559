/*
 * Builds the logged-in user's Me tab. onCreateView binds the header and section views and tags
 * each entry row with the activity class it opens, so one onClick serves every row.
 * onActivityCreated asks MeHelper for nearby users and the game shop, and mHandler draws the
 * replies by inflating every adapter row into a section. onResume redraws the header from
 * GlobalApplication.loginUser each time the tab shows. Choosing an allowed amount in a game's
 * dialog calls gameExchange, and the success reply fetches the shop again.
 */
package com.welvalix.ggame.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
    /**
     * These are plain LinearLayouts, not list views: fillSection builds all of an adapter's rows
     * at once.
     */
    private LinearLayout mLlNearby;
    private LinearLayout mLlGames;
    private TextView mTvShop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        mIvAvatar = (ImageView) rootView.findViewById(R.id.iv_me_avatar);
        mTvNickName = (TextView) rootView.findViewById(R.id.tv_me_nick_name);
        mTvInfo = (TextView) rootView.findViewById(R.id.tv_me_info);
        mLlNearby = (LinearLayout) rootView.findViewById(R.id.llyt_me_nearby);
        mLlGames = (LinearLayout) rootView.findViewById(R.id.llyt_me_games);
        mTvShop = (TextView) rootView.findViewById(R.id.tv_me_shop);

        // The header and the edit row both open EditUserInfoActivity. onClick reads the class back
        // from the view's tag, so a new entry needs only another setEntry call with its id and
        // class.
        setEntry(rootView, R.id.llyt_me_header, EditUserInfoActivity.class);
        setEntry(rootView, R.id.tv_me_edit_user_info, EditUserInfoActivity.class);
        setEntry(rootView, R.id.tv_me_message, MsgListActivity.class);
        setEntry(rootView, R.id.tv_me_friend, FriendActivity.class);
        setEntry(rootView, R.id.tv_me_gift, GiftActivity.class);
        setEntry(rootView, R.id.tv_me_my_gift, MyGiftActivity.class);
        setEntry(rootView, R.id.tv_me_my_event, MyEventActivity.class);
        setEntry(rootView, R.id.tv_me_awards, AwardsActivity.class);
        setEntry(rootView, R.id.tv_me_explain, ExplainActivity.class);
        setEntry(rootView, R.id.tv_me_setting, SettingActivity.class);
        return rootView;
    }

    private void setEntry(View rootView, int id, Class<?> target) {
        // The id must be in fragment_me; otherwise findViewById returns null and setTag throws a
        // NullPointerException.
        View entry = rootView.findViewById(id);
        entry.setTag(target);
        entry.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests answer through mHandler, which draws into views bound in onCreateView, so
        // they are sent only after those views exist. The shop request uses the same arguments as
        // the reload after an exchange.
        MeHelper.getInstance().getNearbyUserList(1, getActivity(), mHandler);
        MeHelper.getInstance().getgamesupplierlist(1, 10, getActivity(), mHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown again after EditUserInfoActivity, so changes made there appear at once.
        UserBean user = GlobalApplication.loginUser;
        // Without a logged-in user the header keeps what it showed last, which is the layout's
        // defaults on the first show.
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), mIvAvatar, AppConfig.iconOptions);
        mTvNickName.setText(GlobalApplication.getDisplayName());
        // The header line uses string-resource labels and two spaces between fields, e.g. "<ID
        // label>: 1024  <grade label>: 3  <wealth label>: 500".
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
        // This listener is registered only through setEntry, so every view that reaches here
        // carries a Class tag and the cast holds.
        startActivity(new Intent(getActivity(), (Class<?>) v.getTag()));
    }

    private void fillSection(LinearLayout section, BaseAdapter adapter) {
        // Old rows are removed first, so a reload replaces the list instead of appending to it.
        // Child i of the section is then row i of the adapter, and the game-button wiring in
        // mHandler relies on that.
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
                        // which is the row's position in the same getScodes list the adapter was
                        // built from. An amount whose isCanCheck is false is still listed, but
                        // picking it only closes the dialog.
                        ExchangeScodeBean amount = game.getScodes().get(which);
                        if (amount.isCanCheck()) {
                            // MeHelper sends its two ids as the exchange's gsid and num.
                            MeHelper.getInstance().gameExchange(String.valueOf(game.getGsid()), amount.getNum(), getActivity(), mHandler);
                        }
                    }
                }).show();
    }

    /**
     * Dispatches MeHelper replies on msg.what. Each branch also checks the payload type, so a
     * reply with an unexpected payload or a null game list is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment has left its activity; getActivity() is then
            // null, so the reply is dropped before any view or adapter is touched.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == MeHelper.GETNEARBYUSERLIST && msg.obj instanceof List) {
                fillSection(mLlNearby, new NearbyAdapter(getActivity(), (List<UserBean>) msg.obj));
            } else if (msg.what == MeHelper.GETGAME && msg.obj instanceof GetGameListBean
                    && ((GetGameListBean) msg.obj).getGslist() != null) {
                List<GameBean> games = ((GetGameListBean) msg.obj).getGslist();
                // The shop title shows the money value from the same reply, e.g. "<shop label>
                // (120)".
                mTvShop.setText(getString(R.string.me_shop) + " (" + ((GetGameListBean) msg.obj).getUsermoney() + ")");
                fillSection(mLlGames, new GameAdapter(getActivity(), games));
                // fillSection adds exactly one child per game, in order, so getChildAt(i) is the
                // row of games.get(i). GameAdapter's row must contain game_down_load, or
                // findViewById returns null here.
                for (int i = 0; i < games.size(); i++) {
                    // A final local copy, so each button's listener keeps its own game.
                    final GameBean game = games.get(i);
                    mLlGames.getChildAt(i).findViewById(R.id.game_down_load).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showExchangeDialog(game);
                        }
                    });
                }
            } else if (msg.what == MeHelper.EXCHANGEGAME) {
                // Any EXCHANGEGAME reply is treated as success. The shop is then fetched again
                // with the start-up arguments, which redraws the money in the title and the games'
                // amounts.
                Toast.makeText(getActivity(), "兑换成功", Toast.LENGTH_SHORT).show();
                MeHelper.getInstance().getgamesupplierlist(1, 10, getActivity(), mHandler);
            }
        }
    };
}
