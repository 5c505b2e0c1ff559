/*
 * Hosts five tabs, each a fragment added once to R.id.main_content under its class's simple name
 * and then hidden or shown rather than replaced. oldFragmentTag is the shared state: it names the
 * shown tab and survives recreation through the saved bundle. It lets initFragments rebuild which
 * fragments are shown and hidden, and it tells tabClickListener which fragment to hide. On create,
 * a logged-in user gets a push alias, a guild request and an IM login, while a logged-out user has
 * push stopped. A "message" type in the launch or new intent sets pendingMessageOpen and taps the
 * me tab, which then opens the message list.
 */
package com.welvalix.ggame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.UuidUtil;
import com.welvalix.ggame.fragment.LiveListFragment;
import com.welvalix.ggame.fragment.FoundFragment;
import com.welvalix.ggame.fragment.GameFragment;
import com.welvalix.ggame.fragment.MeFragment;
import com.welvalix.ggame.fragment.UnionFragment;
import com.welvalix.ggame.helper.CommentHelper;
import com.welvalix.ggame.helper.IMHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RadioGroup tabGroup;
	private RadioButton gameButton, unionButton, meButton, liveButton, foundButton;
	private Fragment homeFragment, unionFragment, meFragment, liveFragment,foundFragment;
	/**
	 * Simple class name of the shown tab's fragment, which is also its FragmentManager tag; it is
	 * null on a fresh start until initFragments sets it.
	 */
	private String oldFragmentTag;
	/**
	 * Time in ms of the last back press that showed the exit toast; because it starts at 0, the
	 * first press always shows the toast.
	 */
	private long lastBackPressTime;
	private Context context;
	private ImageLoader imageLoader = null;

	/**
	 * Used only to post the delayed message-list call in the me-tab branch; it handles no messages
	 * of its own.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * The steps run in a fixed order. The saved tag is read before initFragments so that it picks
	 * the restore branch. setContentView precedes initViews, which finds the buttons.
	 * initFragments commits the default tab before handleIntentType may tap the me button. Any
	 * exception here is printed and swallowed, leaving setup as far as it got.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("MainActivity", "=>onCreate");
		try {
			context = this;
			if (GlobalApplication.getInstance().isLoggedIn()) {
				initPushAlias();
				GlobalApplication.getInstance().requestMyGuild();
				IMHelper.getInstance().IMlogin();
			} else {
				JPushInterface.stopPush(GlobalApplication.getAppContext());
			}
			// 统计渠道
			CommentHelper.getInstance().sendChanelValue(context);

			if (savedInstanceState != null) {
				oldFragmentTag = savedInstanceState.getString("oldFragment");
				Logger.debug("MainActivity", "=>onCreate  if (savedInstanceState!=null)...mOldFragment:"
						+ oldFragmentTag);
			}
			setContentView(R.layout.activity_main);
			initViews();
			imageLoader = ImageLoader.getInstance();
			initFragments();
			
			handleIntentType();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * onStart follows onCreate, so on a first launch handleIntentType runs twice, and the second
	 * run finds no type extra.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		handleIntentType();
	}

	
	
	/**
	 * Runs from both onCreate and onStart. The "type" extra is removed once handled, so a launch
	 * intent with type "message" is acted on only once.
	 */
	private void handleIntentType() {
		try {
			String type = getIntent().getStringExtra("type");
			if (type != null) {
				if (type.equals("message")) {
					pendingMessageOpen = true;
					// The tab transaction committed in initFragments must be done first, so the
					// listener finds the shown tab by its tag.
					getSupportFragmentManager().executePendingTransactions();
					meButton.callOnClick();
					getIntent().removeExtra("type");
				}
			}
		} catch (Exception e) {
			Logger.errorWithException("MainActivity", "=>getIntentData Exception e=", e);
		}
	}

	// 打开"我的"页后是否需要进入消息列表
	private boolean pendingMessageOpen = false;

	/**
	 * Handles an intent delivered to this running instance. It is not stored with setIntent, so
	 * handleIntentType in onStart keeps reading the earlier intent. A missing type extra makes
	 * equals throw, which is caught and logged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			String type = intent.getStringExtra("type");
			if (type.equals("message")) {
				pendingMessageOpen = true;
				meButton.callOnClick();
			}
		} catch (Exception e) {
			Logger.errorWithException("MainActivity", "=>onNewIntent Exception e=", e);
		}
	}

	/**
	 * One persistent UUID serves both as the push alias and as the IM token sent to the app
	 * server, so both name the device across runs. A null or empty stored value is replaced by a
	 * fresh UUID, which is saved before use.
	 */
	private void initPushAlias() {

		// 初始化极光推送
		String token = SettingPreference.getInstance(
				context).getUuidToken();
		// token保存本地，区分不同设备一直不变
		if (token == null || token.equals("")) {
			String uuid = UuidUtil.generateUuid();
			SettingPreference.getInstance(
					context).setUuidToken(uuid);
			token = uuid;
		}
		Logger.debug("MainActivity", "=>JPushInterface token=" + token);
		// The alias callback only logs its result code; failure is not retried.
		JPushInterface.setAlias(context, token, new TagAliasCallback() {

			@Override
			public void gotResult(int i, String s, Set<String> set) {
				Logger.debug("MainActivity", "=>JPushInterface i" + i);
			}
		});
		AppServerApi.getInstance(context).setImToken(token,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						parseImTokenResponse(response);
					}

					public void parseImTokenResponse(String response) {
						try {
							Logger.debug("MainActivity", "=>setImToken onResponse:" + response);
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.optString("result");
							// Any result other than "0" counts as failure, including a missing
							// result, which optString turns into an empty string. For example,
							// {"result":"1","errMsg":"busy"} shows a "busy" toast. If errMsg is
							// absent, getString throws and the catch below logs it.
							if (!"0".equals(result)) {
								String errMsg = jsonObject.getString("errMsg");
								Logger.debug("MainActivity", "=>setImToken onResponse error:" + errMsg);
								Toast.makeText(context, errMsg,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logger.debug("MainActivity", "=>setImToken response Exception:" + e);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug("MainActivity", "=>setImToken VolleyError:" + error);
						if (error instanceof TimeoutError) {

						}
					}
				});
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onCreate so that initFragments shows the same tab again after the activity
		// is recreated.
		outState.putString("oldFragment", oldFragmentTag);
	}

	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
		gameButton = (RadioButton) findViewById(R.id.rb_game);
		unionButton = (RadioButton) findViewById(R.id.rb_union);
		meButton = (RadioButton) findViewById(R.id.rb_me);
		liveButton = (RadioButton) findViewById(R.id.rb_live);
		foundButton = (RadioButton) findViewById(R.id.rb_found);
		// 各tab的点击监听器
		gameButton.setOnClickListener(tabClickListener);
		unionButton.setOnClickListener(tabClickListener);
		meButton.setOnClickListener(tabClickListener);
		liveButton.setOnClickListener(tabClickListener);
		foundButton.setOnClickListener(tabClickListener);

		// 配置隐藏项
		// 配置 是否显示游戏，2: 不显示,其他 显示
		Logger.debug("MainActivity", "=>getConfigGameShow()=>" + SettingPreference.getInstance(this).getGameShow());
		if (SettingPreference.getInstance(this).getGameShow() == 2) {
			gameButton.setVisibility(View.GONE);
		} else {
			gameButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adds GameFragment as the default tab on a first start. Otherwise (a restore, or a logged-out
	 * tap on a login-only tab) the else branch looks up any fragments the FragmentManager holds,
	 * shows the one named by oldFragmentTag and hides the rest.
	 */
	private void initFragments() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (oldFragmentTag == null) {
				// 默认跳转到首页
				tabGroup.check(R.id.rb_game);
				oldFragmentTag = GameFragment.class.getSimpleName();
				homeFragment = new GameFragment();
				transaction.add(R.id.main_content,
						homeFragment, oldFragmentTag);

				transaction.commit();
			} else {
				/************** 恢复销毁的Fragment，并进行隐藏和显示 ************/
				// 恢复销毁的Fragment
				homeFragment = fragmentManager
						.findFragmentByTag(GameFragment.class.getSimpleName());
				unionFragment = fragmentManager
						.findFragmentByTag(UnionFragment.class.getSimpleName());
				meFragment = fragmentManager
						.findFragmentByTag(MeFragment.class.getSimpleName());
				liveFragment = fragmentManager
						.findFragmentByTag(LiveListFragment.class.getSimpleName());
				foundFragment = fragmentManager
						.findFragmentByTag(FoundFragment.class.getSimpleName());
				// Each branch re-checks its radio button and adds the chosen fragment if the
				// manager lacks it. It then hides whichever of the other four exist and commits
				// one transaction. A tag matching none of the five tags commits nothing.
				if (oldFragmentTag.equals(GameFragment.class.getSimpleName())) {
					tabGroup.check(R.id.rb_game);
					oldFragmentTag = GameFragment.class.getSimpleName();
					if (homeFragment == null) {
						homeFragment = new GameFragment();
						transaction.add(R.id.main_content,
								homeFragment, oldFragmentTag);
					}
					transaction.show(homeFragment);
					if (unionFragment != null) {
						transaction.hide(unionFragment);
					}
					if (meFragment != null) {
						transaction.hide(meFragment);
					}

					if (liveFragment != null) {
						transaction.hide(liveFragment);
					}
					if (foundFragment != null) {
						transaction.hide(foundFragment);
					}

					transaction.commit();
				} else if (oldFragmentTag.equals(UnionFragment.class
						.getSimpleName())) {
					tabGroup.check(R.id.rb_union);
					oldFragmentTag = UnionFragment.class.getSimpleName();
					if (unionFragment == null) {
						unionFragment = new UnionFragment();
						transaction.add(R.id.main_content,
								unionFragment, oldFragmentTag);
					}
					transaction.show(unionFragment);
					if (homeFragment != null) {
						transaction.hide(homeFragment);
					}
					if (meFragment != null) {
						transaction.hide(meFragment);
					}
					if (liveFragment != null) {
						transaction.hide(liveFragment);
					}
					if (foundFragment != null) {
						transaction.hide(foundFragment);
					}

					transaction.commit();
				} else if (oldFragmentTag.equals(MeFragment.class
						.getSimpleName())) {
					tabGroup.check(R.id.rb_me);
					oldFragmentTag = MeFragment.class.getSimpleName();
					if (meFragment == null) {
						meFragment = new MeFragment();
						transaction.add(R.id.main_content,
								meFragment, oldFragmentTag);
					}
					if (homeFragment != null) {
						transaction.hide(homeFragment);
					}
					if (unionFragment != null) {
						transaction.hide(unionFragment);
					}
					if (liveFragment != null) {
						transaction.hide(liveFragment);
					}
					if (foundFragment != null) {
						transaction.hide(foundFragment);
					}

					transaction.show(meFragment);

					transaction.commit();

				} else if (oldFragmentTag.equals(LiveListFragment.class
						.getSimpleName())) {
					tabGroup.check(R.id.rb_live);
					oldFragmentTag = LiveListFragment.class.getSimpleName();
					if (liveFragment == null) {
						liveFragment = new LiveListFragment();
						transaction.add(R.id.main_content,
								liveFragment, oldFragmentTag);
					}
					if (homeFragment != null) {
						transaction.hide(homeFragment);
					}
					if (unionFragment != null) {
						transaction.hide(unionFragment);
					}
					if (meFragment != null) {
						transaction.hide(meFragment);
					}
					if (foundFragment != null) {
						transaction.hide(foundFragment);

					}

					transaction.show(liveFragment);

					transaction.commit();

				} else if (oldFragmentTag.equals(FoundFragment.class
						.getSimpleName())) {

					tabGroup.check(R.id.rb_found);
					oldFragmentTag = FoundFragment.class.getSimpleName();
					if (foundFragment == null) {
						foundFragment = new FoundFragment();
						transaction.add(R.id.main_content,
								foundFragment, oldFragmentTag);
					}
					if (homeFragment != null) {
						transaction.hide(homeFragment);
					}
					if (unionFragment != null) {
						transaction.hide(unionFragment);
					}
					if (meFragment != null) {
						transaction.hide(meFragment);
					}
					if (liveFragment != null) {
						transaction.hide(liveFragment);
						
					}

					transaction.show(foundFragment);

					transaction.commit();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithException("MainActivity", "=>initListenFragment e", e);
		}
	}

	/**
	 * Finds the tapped tab's fragment by tag, or adds a new one to the pending transaction. In the
	 * same transaction it hides the fragment named by oldFragmentTag and shows the chosen one, and
	 * records the new tag only after commit. Tapping the tab already shown hides and then shows
	 * the same fragment, which leaves it visible. If either lookup is null, nothing is committed,
	 * so an added fragment is dropped and oldFragmentTag is unchanged.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String tag = null;
			Fragment content = null;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			try {
				switch (view.getId()) {
				case R.id.rb_game:
					tabGroup.check(R.id.rb_game);
					tag = GameFragment.class.getSimpleName();
					homeFragment = getSupportFragmentManager()
							.findFragmentByTag(tag);
					if (homeFragment == null) {
						Logger.debug("MainActivity", "rbClickListener if mHomePageFragment == null ");
						homeFragment = new GameFragment();
						transaction.add(R.id.main_content,
								homeFragment, tag);
					}
					content = homeFragment;
					break;
				case R.id.rb_live:// liveFragment
					tabGroup.check(R.id.rb_live);
					tag = LiveListFragment.class.getSimpleName();
					liveFragment = getSupportFragmentManager()
							.findFragmentByTag(tag);

					if (liveFragment == null) {
						liveFragment = new LiveListFragment();
						transaction.add(R.id.main_content,
								liveFragment, tag);

					}
					content = liveFragment;
					break;
				// Found, union and me require login. When logged out, initFragments re-selects the
				// visible tab and the login dialog is shown. The early return
				// skips the hide/show below, so the uncommitted transaction is dropped.
				case R.id.rb_found://foundFragment
					if (GlobalApplication.getInstance()
							.isLoggedIn()) {
						tabGroup.check(R.id.rb_found);
						tag = FoundFragment.class.getSimpleName();
						foundFragment = getSupportFragmentManager()
								.findFragmentByTag(tag);
						if (foundFragment == null) {
							foundFragment = new FoundFragment();
							transaction.add(R.id.main_content,
									foundFragment, tag);
						}
						content = foundFragment;
					} else {
						initFragments();
						JumpUtil.showLoginDialog(context, tabGroup, 2);
						return;
					}
					break;
				case R.id.rb_union:// unionFragment
					if (GlobalApplication.getInstance()
							.isLoggedIn()) {
						tabGroup.check(R.id.rb_union);
						tag = UnionFragment.class.getSimpleName();
						unionFragment = getSupportFragmentManager()
								.findFragmentByTag(tag);

						if (unionFragment == null) {
							unionFragment = new UnionFragment();
							transaction.add(R.id.main_content,
									unionFragment, tag);

						}
						content = unionFragment;
					} else {
						initFragments();
						JumpUtil.showLoginDialog(context, tabGroup, 2);
						return;
					}
					break;
				case R.id.rb_me:// meFragment
					if (GlobalApplication.getInstance()
							.isLoggedIn()) {
						tabGroup.check(R.id.rb_me);
						tag = MeFragment.class.getSimpleName();
						meFragment = getSupportFragmentManager()
								.findFragmentByTag(tag);

						if (meFragment == null) {
							meFragment = new MeFragment();
							transaction.add(R.id.main_content,
									meFragment, tag);
						}
						content = meFragment;
						
						// Set by a message intent and cleared only here, on a logged-in tap. The
						// commit below runs asynchronously on the main thread. The 250 ms delay
						// therefore runs the call after that commit, so a MeFragment added in this
						// transaction is attached first.
						if(pendingMessageOpen){
							pendingMessageOpen = false;
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									((MeFragment)meFragment).startMessageList();
									
								}
							}, 250);
						}

					} else {
						initFragments();
						JumpUtil.showLoginDialog(context, tabGroup, 2);
						return;
					}
					break;
				default:
					break;
				}
				Logger.debug("MainActivity", "=>rbClickListener mOldFragment:" + oldFragmentTag);
				Logger.debug("MainActivity", "=>rbClickListener selectedFragment:" + tag);
				// Looked up before the commit, so this is the fragment shown before the tap, never
				// one added in this transaction.
				Fragment current = fragmentManager
						.findFragmentByTag(oldFragmentTag);
				if (current != null && content != null) {
					transaction.hide(current);
					transaction.show(content);
					transaction.commit();
					oldFragmentTag = tag;
				} else {
					Logger.debug("MainActivity", "=>rbClickListener current:" + current);
					Logger.debug("MainActivity", "=>rbClickListener content:" + content);

				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.errorWithException("MainActivity", "=>rbClickListener e", e);
			}

		}
	};

	/**
	 * A second press within 2000 ms exits. For example, presses at 10000 and 11500 differ by 1500
	 * and terminate the app, while a press at 12500 instead differs by 2500, so it shows the toast
	 * again and resets the time.
	 */
	@Override
	public void onBackPressed() {
		Logger.debug("MainActivity", "=>onBackPressed");
		long cur = System.currentTimeMillis();
		if (cur - lastBackPressTime > 2 * 1000) {
			Toast.makeText(context,
					getResources().getString(R.string.exit_wait),
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = cur;
		} else {
			GlobalApplication.getInstance().onTerminate();
		}
	}

	/**
	 * performClick runs tabClickListener as a user tap would, switching to the live tab; that
	 * branch has no login check.
	 */
	public void selectLiveTab() {
		liveButton.performClick();
	}
}
