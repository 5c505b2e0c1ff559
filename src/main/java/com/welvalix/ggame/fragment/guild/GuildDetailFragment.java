/*
 * Shows the logged-in user's guild: a banner with name, member count, creation date, president and
 * logo, and a three-tab pager (details, information, event) attached to a scrollable header
 * layout. onCreateView reads the guild id from the login user, then builds the views and tab
 * fragments, then starts loading data. This order matters because setupTabs, called from
 * initViews, creates the tab fragments that refreshGuildData later reloads. The detail fetch runs
 * on a pool thread through GuildDetalDateHelper, which is given this fragment's handler; a
 * GUILD_DETAIL message carrying a GuildBean stores it and fills the banner. A menu popup offers
 * share, QR code, and either guild management or an exit confirmation, depending on whether the
 * user is the president.
 */
package com.welvalix.ggame.fragment.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.ChatActivity;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.activity.guild.GuildFriendCircleActivity;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.DetailsSettingPopup;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ThreadPoolManager;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.helper.guild.GuildDetalDateHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cp.myscrolllayout.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuildDetailFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private View rootView;
    private String logTag = "MsgFragment";
    private GuildBean guildBean;
    /**
     * Zero means the user has no guild; refreshGuildData then loads nothing.
     */
    private int guildId;
    private ImageLoader imageLoader;
    private ScrollableLayout scrollableLayout;
    private GuildMessageFragment2 infoFragment;
    private GuildDetailsFragment detailsFragment;
    private GuildMessageFragment eventFragment;
    private DetailsSettingPopup menuPopup;
    /**
     * Set in showMenu when the current user is the president; the tv_delete menu branch reads it
     * to choose management over exit.
     */
    private boolean isManager;
    private GuildDetalDateHelper guildHelper;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread creating the
     * fragment. That lets banner updates from the helper's background work run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GuildDetalDateHelper.GUILD_DETAIL:
                    // 绑定数据
                    if (msg.obj instanceof GuildBean) {
                        guildBean = (GuildBean) msg.obj;
                        // Shares the loaded bean through the application singleton and persists it
                        // through SettingPreference, in addition to keeping it in this fragment.
                        GlobalApplication.getInstance().guild = guildBean;
                        SettingPreference.getInstance(context).setMyGuild(guildBean);
                    }
                    if (guildBean != null) {
                        initBanner(rootView, guildBean);
                    }
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * tempView is the placeholder shown until data arrives; initBanner hides it and shows
     * contentView in its place.
     */
    private View tempView;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured once here and reused by the handler, the popups and the intents, so it refers
        // to the activity that hosted this view.
        context = getActivity();
        rootView = inflater.inflate(R.layout.activity_guild_detail, container, false);
        guildHelper = new GuildDetalDateHelper();
        // The id must be loaded before initViews so that setupTabs creates the tab fragments with
        // it.
        loadGuildId();
        initViews(rootView);
        refreshGuildData();
        return rootView;
    }

    /**
     * Looks up views through ViewHolderUtil.findViewCached on the given root. Any exception is
     * only logged, which can leave the banner partly filled.
     */
    private void initBanner(View view, final GuildBean mGuildBean) {
        try {
            Logger.debug(logTag, "=>initBanner mGuildBean=" + mGuildBean);
            if (mGuildBean != null && !mGuildBean.equals("")) {
                tempView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                TextView nameView = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_guild_detail_name);
                nameView.setText(mGuildBean.getGuildName());
                TextView leftBaseView = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_left_base);
                // For example, a count of 25 shows as "25成员".
                String memberStr = mGuildBean.getGuildPeopleCount() + "成员";
                leftBaseView.setText(memberStr);
                TextView rightBaseView = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_right_base);
                rightBaseView.setText(DateUtil.formatTimeOfDay(mGuildBean.getCreateTime()) + "创建");
                // 会长
                TextView siNameView = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_guild_detail_describe);
                siNameView.setText(mGuildBean.getGuildPresident());
                siNameView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A president id of 0 means there is no profile to open. Otherwise the id
                        // is sent as a string, for example 42 becomes "42".
                        if (mGuildBean.getGuildPresidentId() != 0) {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("user_ID", mGuildBean.getGuildPresidentId() + "");
                            context.startActivity(intent);
                        }

                    }
                });
                // Logo
                ImageView logoView = (ImageView) ViewHolderUtil.findViewCached(view, R.id.si_guild_detail_item);
                Logger.debug(logTag, "=>initBanner getGuildLogoUrl=" + mGuildBean.getGuildLogoUrl());
                imageLoader.displayImage(mGuildBean.getGuildLogoUrl(), logoView, AppConfig.launcherRgbOptions);
            }

        } catch (Exception e) {
            Logger.error(logTag, "=>initBanner e=" + e);
        }
    }

    /**
     * 加载军团数据
     */
    private void refreshGuildData() {
        // Runs only after initViews, because the three tab fragments are created in setupTabs and
        // would still be null before that.
        if (guildId != 0) {
            // The handler is registered before the task is submitted, so the helper already has it
            // when getDetailGuild runs.
            guildHelper.setmHandler(handler, context);
            ThreadPoolManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    guildHelper.getDetailGuild(guildId);
                }
            });

            // These tab reloads run on the calling thread right away and do not wait for the
            // background detail fetch.
            infoFragment.reloadByType(guildId);
            detailsFragment.reload(guildId);
            eventFragment.reload(guildId);
        }

    }

    private void loadGuildId() {
        GlobalApplication.getInstance();
        // Reads the guild id from the static loginUser on GlobalApplication.
        guildId = GlobalApplication.loginUser.getGuildId();
    }

    /**
     * Reads the current guild id from the login user again and reloads everything, the tab
     * fragments with the new id.
     */
    public void reloadGuild() {
        GlobalApplication.getInstance();
        guildId = GlobalApplication.loginUser.getGuildId();
        refreshGuildData();
    }

    private void showExitDialog() {
        // The confirm popup is anchored to scrollableLayout at the bottom centre. The confirm
        // button calls the helper's exitGuild on the UI thread and then closes the popup.
        final ModalConfirmPopup popup = new ModalConfirmPopup(context, getResources().getString(R.string.ok)
                , getResources().getString(R.string.are_you_sure_exit_guild)
                , getResources().getString(R.string.ok)
                , getResources().getString(R.string.cancel));
        popup.showAtLocation(scrollableLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setCallback(new ModalConfirmPopup.ModalCallback() {
            @Override
            public void doConfirm() {
                guildHelper.exitGuild();

                popup.dismiss();
            }

            @Override
            public void doCancel() {

                popup.dismiss();
            }
        });
    }

    /**
     * 点击更多显示
     *
     * @param view
     */
    private void showMenu(View view) {
        // The label defaults to exiting the guild. It switches to managing only when the loaded
        // guild's president id equals the current user id.
        String comment1 = getString(R.string.exit_guild);

        // Before the guild detail has loaded, guildBean is null, so the menu offers exit.
        if (guildBean != null && (guildBean.getGuildPresidentId() == GlobalApplication.getInstance().loginUser.getUserId())) {
            comment1 = getString(R.string.manager_guild);
            isManager = true;
        }
        // 更多
        menuPopup = new DetailsSettingPopup(context, false, comment1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first; the clicked view's id then selects the action.
                menuPopup.dismiss();
                switch (v.getId()) {
                    case R.id.tv_share:
                        if (guildBean != null) {
                            JumpUtil.shareContent(context, 1, guildBean.getGuildId(), guildBean.getGuildName(), guildBean.getGuildNotice(), guildBean.getGuildLogoUrl(), rootView);
                        }
                        break;
                    case R.id.tv_two_dimension:
                        // The QR code needs a non-zero guild id, while sharing only needs a loaded
                        // bean.
                        if (guildBean != null && guildBean.getGuildId() != 0) {
                            JumpUtil.startQRCodeActivity(context, 1, guildBean.getGuildId(), guildBean.getGuildLogoUrl(), guildBean.getGuildName(), guildBean.getGuildDescription());
                        }

                        break;
                    case R.id.tv_delete:
                        // A manager gets the guild management web page; any other member gets the
                        // exit confirmation.
                        if (isManager) {
                            Logger.debug(logTag, "=>initViews Treaty=" + ServerUrls.guildManagePageUrl);
                            JumpUtil.startExercise(context, ServerUrls.guildManagePageUrl, getString(R.string.manager_guild));
                        } else {
                            showExitDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        menuPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initViews(View view) {
        // The circle icon, the menu icon and the add-group button all send clicks to this
        // fragment's onClick.
        ImageView circleView = (ImageView) view.findViewById(R.id.iv_circle);
        circleView.setVisibility(View.VISIBLE);
        circleView.setOnClickListener(this);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.my_guild);
        ImageView menuView = (ImageView) view.findViewById(R.id.iv_guild_menu);
        menuView.setVisibility(View.VISIBLE);
        menuView.setOnClickListener(this);
        view.findViewById(R.id.tv_add_group).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_add_group).setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();

        ViewPager tabPager;
        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollableLayout);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.pagerStrip);
        tabPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupTabs(tabPager, tabs, scrollableLayout);

        // The add-guild button is hidden because this screen shows an existing guild. The
        // placeholder and content views are kept for initBanner to toggle.
        view.findViewById(R.id.tv_add_guild).setVisibility(View.GONE);
        tempView = view.findViewById(R.id.temp_view);
        contentView = view.findViewById(R.id.rl_guild_detail_content);
    }

    /**
     * The order of fragmentList and tabList must match: index 0 is details, 1 is information and 2
     * is event. Each fragment is created with the guildId current at this point.
     */
    public void setupTabs(ViewPager pager, PagerSlidingTabStrip tabs, final ScrollableLayout mScrollLayout) {
        final List<Fragment> fragmentList = new ArrayList<Fragment>();
        detailsFragment = GuildDetailsFragment.newInstance(guildId);
        fragmentList.add(detailsFragment);
        infoFragment = GuildMessageFragment2.newInstance(guildId);
        fragmentList.add(infoFragment);
        eventFragment = GuildMessageFragment.newInstance(guildId);
        fragmentList.add(eventFragment);
        List<String> tabList = new ArrayList<String>();
        tabList.add(getString(R.string.details));
        tabList.add(getString(R.string.information));
        tabList.add(getString(R.string.event));
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragmentList, tabList);
        pager.setAdapter(tabAdapter);
        // Gives the scroll layout the first tab as its current scroll target. Every fragment in
        // the list must be castable to ScrollableContainer, or this throws ClassCastException.
        mScrollLayout.getHelper().

                setCurrentScrollableContainer((com.cpoopc.scrollablelayoutlib.ScrollableHelper.ScrollableContainer) fragmentList.get(0));

        tabs.setViewPager(pager);

        // When a tab is selected, its fragment becomes the scroll container, so header scrolling
        // follows the visible list. For example, page 2 switches to eventFragment.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                Log.e("onPageSelected", "page:" + page);
                mScrollLayout.getHelper().

                        setCurrentScrollableContainer((com.cpoopc.scrollablelayoutlib.ScrollableHelper.ScrollableContainer) fragmentList.get
                                (page));
            }


            // Only logs scroll positions; it has no effect on layout.
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.e("onPageScrolled", "i:" + i);
                Log.e("onPageScrolled", "i2:" + i2);
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Opens on the first tab, which matches the container set before the listener was
        // attached.
        pager.setCurrentItem(0);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(logTag, "=>onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guild_menu:
                showMenu(rootView);
                break;
            case R.id.tv_add_group:
                Intent intent = new Intent(context, ChatActivity.class);
                // Opens ChatActivity with chat_type set to 1.
                intent.putExtra("chat_type", 1);
                startActivity(intent);
                break;
            case R.id.iv_circle:
                // The friend circle opens only once guild detail has loaded with a non-zero id; no
                // extras are passed.
                if (guildBean != null && guildBean.getGuildId() != 0) {
                    Intent circleIntent = new Intent(context, GuildFriendCircleActivity.class);
                    startActivity(circleIntent);
                }

                break;
            default:
                break;
        }
    }
}
