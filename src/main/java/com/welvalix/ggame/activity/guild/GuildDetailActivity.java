/*
 * Shows one guild, whose id and name come from the intent, with a header banner and three tabbed
 * fragments. GuildDetalDateHelper is given the handler and run on the thread pool. Its
 * GUILD_DETAIL message carries a GuildBean, which fills the banner and replaces the placeholder
 * view with the content. The fragment of the selected page becomes ScrollableLayout's current
 * scrollable container. The join button is hidden for users already in a guild. Otherwise, after a
 * confirm popup, it asks the helper to join and hides itself on success.
 */
package com.welvalix.ggame.activity.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.fragment.guild.GuildDetailsFragment;
import com.welvalix.ggame.fragment.guild.GuildMessageFragment;
import com.welvalix.ggame.fragment.guild.GuildMessageFragment2;
import com.welvalix.ggame.helper.guild.GuildDetalDateHelper;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ThreadPoolManager;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cp.myscrolllayout.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公会详情
 */
public class GuildDetailActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Root under which showBanner finds its views through ViewHolderUtil.findViewCached; it is
	 * also the anchor for the login dialog.
	 */
	private View contentView;
	private Context context;
	private GuildDetalDateHelper dateHelper; 
	/**
	 * 0 means the intent carried no id, and loadGuildDetail then does nothing.
	 */
	private int guildId;
	private TextView titleText;
	private String guildName;
	private ImageLoader imageLoader;
	private ScrollableLayout scrollableLayout;
	private TextView addGuildText;
	private String LOG_TAG = "MsgFragment";
	private RelativeLayout contentLayout;
	/**
	 * Placeholder shown until the guild detail arrives; showBanner hides it and shows
	 * contentLayout.
	 */
	private View tempView;
	
	/**
	 * Acts only on GUILD_DETAIL messages whose obj is a GuildBean; any other obj is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GuildDetalDateHelper.GUILD_DETAIL:
				GuildBean bean = null;
				if (msg.obj instanceof GuildBean) {
					bean = (GuildBean) msg.obj;
				}
				if (bean != null) {
					showBanner(contentView, bean);
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_guild_detail);
		contentView = findViewById(R.id.llyt_guild_detail);
		dateHelper = new GuildDetalDateHelper();
		// readIntent must run first, because initViews uses guildName for the title and guildId
		// for the fragments, and loadGuildDetail needs guildId.
		readIntent();
		initViews();
		loadGuildDetail();
	}
	
	
	/**
	 * The title is set from the intent's guildName, not from the bean. Any exception is only
	 * logged, so a missing view leaves the remaining fields unfilled. The member count and
	 * creation date are shown with a fixed text suffix, and the date is formatted by
	 * DateUtil.formatTimeOfDay.
	 */
	private void showBanner(View banner, final GuildBean bean) {
		try {
			Logger.debug(LOG_TAG, "=>initBanner mGuildBean=" + bean);
			if (bean == null || bean.equals("")) {
				return;
			}
			tempView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			titleText.setText(guildName);
			
			// 公会名字
			TextView tv = ViewHolderUtil.findViewCached(banner, R.id.tv_guild_detail_name);
			tv.setText(bean.getGuildName());
			// 公会成员数
			tv = ViewHolderUtil.findViewCached(banner, R.id.tv_left_base);
			tv.setText(bean.getGuildPeopleCount() + "成员");
			// 创建时间
			tv = ViewHolderUtil.findViewCached(banner, R.id.tv_right_base);
			tv.setText(DateUtil.formatTimeOfDay(bean.getCreateTime()) + "创建");
			tv = ViewHolderUtil.findViewCached(banner, R.id.tv_guild_detail_describe);
			// Shows the president's name. A tap opens UserInfoActivity with the president's id,
			// sent as a string under "user_ID". An id of 0 makes the tap do nothing.
			tv.setText(bean.getGuildPresident());
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (bean.getGuildPresidentId() == 0) {
						return;
					}
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("user_ID", "" + bean.getGuildPresidentId());
					context.startActivity(intent);
				}
			});
			ImageView iv = ViewHolderUtil.findViewCached(banner, R.id.si_guild_detail_item);
			Logger.debug(LOG_TAG, "=>initBanner getGuildLogoUrl=" + bean.getGuildLogoUrl());
			imageLoader.displayImage(bean.getGuildLogoUrl(), iv, AppConfig.launcherRgbOptions);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "=>initBanner e=" + e);
		}
	}
	
	private void loadGuildDetail() {
		if (guildId == 0) {
			return;
		}
		
		// The handler is attached before the task is queued, so the helper has a target for its
		// result message.
		dateHelper.setmHandler(handler, context);
		ThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				dateHelper.getDetailGuild(guildId);
			}
		});
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, so no detail is requested.
			guildId = intent.getIntExtra("guild_ID", 0);
			guildName = intent.getStringExtra("guild_name");
		}
		Logger.debug(LOG_TAG, "=>getIntentDate guildId=" + guildId);
		Logger.debug(LOG_TAG, "=>getIntentDate guildName=" + guildName);
		
	}
	
	private void initViews() {
		titleText = (TextView)findViewById(R.id.tv_title);
		titleText.setText(guildName);
		TextView backText = (TextView)findViewById(R.id.tv_title_exit);
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(this);
		ImageView menuIv = (ImageView)findViewById(R.id.iv_guild_menu);
		menuIv.setVisibility(View.INVISIBLE);
		menuIv.setOnClickListener(this);
		
		imageLoader = ImageLoader.getInstance();
		
		scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);

		PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupPager(viewPager, pagerSlidingTabStrip, scrollableLayout);
		
		addGuildText = (TextView)findViewById(R.id.tv_add_guild);
		addGuildText.setOnClickListener(this);
		// The join button stays visible for guests and for users whose guild id is 0.
		if (GlobalApplication.getInstance().isLoggedIn()) {
			if (GlobalApplication.getInstance().loginUser.getGuildId() != 0) {
				addGuildText.setVisibility(View.GONE);
			}
		}
		contentLayout = (RelativeLayout)findViewById(R.id.rl_guild_detail_content);
		tempView = findViewById(R.id.temp_view);
	}
	
	/**
	 * Fragment i is shown under title i, so the two lists must keep the same order. Each fragment
	 * is cast to ScrollableContainer, so every fragment added here must implement it, or a
	 * ClassCastException is thrown.
	 */
	public void setupPager(ViewPager viewPager, PagerSlidingTabStrip pagerStrip, final ScrollableLayout scrollableLayout) {
        final List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(GuildDetailsFragment.newInstance(guildId));
        fragments.add(GuildMessageFragment2.newInstance(guildId));
        fragments.add(GuildMessageFragment.newInstance(guildId));
        
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.details));
        titles.add(getString(R.string.information));
        titles.add(getString(R.string.event));
        
        FragmentTabAdapter fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentPagerAdapter);
        // The first page is never reported through onPageSelected, so its container is set here
        // directly.
        scrollableLayout.getHelper().setCurrentScrollableContainer((com.cpoopc.scrollablelayoutlib.ScrollableHelper.ScrollableContainer) fragments.get(0));

        pagerStrip.setViewPager(viewPager);
        // The listener is given to the strip rather than the pager, because the strip takes the
        // pager's page-change callbacks and forwards them.
        pagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.e("onPageScrolled", "i:" + i);
                Log.e("onPageScrolled", "i2:" + i2);
            }

            @Override
            public void onPageSelected(int page) {
                Log.e("onPageSelected", "page:" + page);
                //把当前页面的fragment设置给ScrollableLayout
                scrollableLayout.getHelper().setCurrentScrollableContainer((com.cpoopc.scrollablelayoutlib.ScrollableHelper.ScrollableContainer) fragments.get(page));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //默认显示第一页
        viewPager.setCurrentItem(0);
    }
	
	@Override
    public void onStart() {
        super.onStart();
        // Runs again on every start, so the header is requested both at creation and whenever the
        // activity returns to the foreground.
        loadGuildDetail();
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	 @Override
    public void onResume() {
        super.onResume();
        Logger.debug(LOG_TAG, "=>onResume");
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit:
			finish();
			break;

		case R.id.tv_add_guild:
			// Guests get the login dialog anchored on contentView; logged-in users get the join
			// confirmation.
			if (!GlobalApplication.getInstance().isLoggedIn()) {
				JumpUtil.showLoginDialog(context, contentView, 0);
			} else {
				showJoinDialog(v);
			}
			
			break;
			
		default:
			break;
		}
		
	}
	
	private void showJoinDialog(View view) {
        final ModalConfirmPopup popup = new ModalConfirmPopup(context, context.getResources().getString(R.string.ok),
                context.getResources().getString(R.string.are_you_sure_join_guild),
                context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel));

        popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        popup.setCallback(new ModalConfirmPopup.ModalCallback() {
            @Override
            public void doConfirm() {
                popup.dismiss();
                // Only a true result hides the button; false leaves it visible so the user can try
                // again.
                dateHelper.joinGuild(guildId, new GuildDetalDateHelper.CallBackUiInterface() {
					
					@Override
					public void updata(boolean join) {
						if (join) {
							// 已经是成员
							addGuildText.setVisibility(View.GONE);
						}
					}
				});
            }

            @Override
            public void doCancel() {
                popup.dismiss();
            }
        });
    }

}
