/*
 * Shows a full-screen share sheet: a grid of share targets plus a cancel button, and turns the
 * chosen grid position into a share through ShareSDK or into a clipboard copy. setupView must run
 * before the window is shown, and the share bean must be set before any item is clicked. setupView
 * initialises ShareSDK, inflates share_layout and wires the grid, the cancel button and
 * tap-to-dismiss. A grid click goes through ItemClickListener to shareByPosition, which picks one
 * helper per position. Each helper fills a ShareContent from the bean and passes it the action
 * listener as callback, or an empty listener when none is set.
 */
package com.welvalix.ggame.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.ShareItemAdapter;
import com.welvalix.ggame.bean.ShareBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.onekeyshare.ShareContent;

import java.util.HashMap;

public class SharePopupWindow extends PopupWindow {

	/**
	 * Used for SDK setup, inflation, platform lookup and the clipboard.
	 */
	private Context context;
	/**
	 * Every share path reads this bean's fields without a null check, so it must be set before a
	 * grid item is clicked.
	 */
	private ShareBean shareBean = null;
	/**
	 * Optional. When it is null, the ShareContent helpers fall back to an empty listener, and the
	 * direct platform path leaves its platform without a listener.
	 */
	private PlatformActionListener actionListener;
	/**
	 * Created by setupView. shareByPosition reads its popupWindow field, so setupView must run
	 * before any share.
	 */
	private ItemClickListener itemListener;

	/**
	 * Only stores the context; the popup has no content until setupView runs.
	 */
	public SharePopupWindow(Context context) {
		this.context = context;
	}

	public void setShareBean(ShareBean bean) {
		this.shareBean = bean;
	}

	public void setActionListener(PlatformActionListener listener) {
		actionListener = listener;
	}

	/**
	 * Each call initialises ShareSDK again and replaces the content view with a newly inflated
	 * layout.
	 */
	public void setupView() {
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
		LayoutInflater inflater = LayoutInflater.from(context);
		final View shareLayout = inflater.inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) shareLayout
				.findViewById(R.id.share_gridview);
		ShareItemAdapter shareItemAdapter = new ShareItemAdapter(context);
		gridView.setAdapter(shareItemAdapter);
		TextView btn_cancel = (TextView) shareLayout
				.findViewById(R.id.btn_cancel);
		// Cancel closes the sheet without starting any share.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置Share弹出
		this.setContentView(shareLayout);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.MenuPopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x59000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// The listener keeps a reference to this window so it can close it after a share starts.
		itemListener = new ItemClickListener(this);
		gridView.setOnItemClickListener(itemListener);

		// 点击分享面板上方的空白区域时关闭弹框
		shareLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the lnyt_share panel. For example, with the panel top at 900,
				// releasing at y 400 closes the sheet, while releasing at y 1000 leaves it open.
				int height = shareLayout.findViewById(R.id.lnyt_share).getTop();
				int y = (int) event.getY();
				// Only the release point decides, so a drag that starts above the panel but ends
				// on it does not dismiss.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming the touch, the down event included, is what makes the later ACTION_UP
				// arrive here.
				return true;
			}
		});
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		private PopupWindow popupWindow;

		public ItemClickListener(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The share starts before the window is dismissed.
			shareByPosition(position);
			popupWindow.dismiss();
		}
	}

	/**
	 * Shares the stored bean at the given position.
	 */
	private void shareByPosition(int position) {
		shareByPosition(position, shareBean);
		itemListener.popupWindow.dismiss();
	}

	/**
	 * Positions 0 to 5 go to their own helper, each with the name from getPlatformName; position 6
	 * copies text; any other position shares directly through ShareSDK. For example, position 3
	 * gets "QZone" and goes to shareToQZone.
	 */
	private void shareByPosition(int position, ShareBean shareBean) {

		Logger.debug("SharePopupWindow", "=>share getImage=" + shareBean.getImage());
		Logger.debug("SharePopupWindow", "=>share getText=" + shareBean.getText());
		Logger.debug("SharePopupWindow", "=>share getTitle=" + shareBean.getTitle());
		Logger.debug("SharePopupWindow", "=>share getType=" + shareBean.getType());
		Logger.debug("SharePopupWindow", "=>share getUrl=" + shareBean.getUrl());
		Logger.debug("SharePopupWindow", "=>share position=" + position);
		
		
		if (position == 0) {
			String platfromStr = getPlatformName(0);
			shareToWechat(shareBean, platfromStr);;
		} else if (position == 1) {
			String platfromStr = getPlatformName(1);
			shareToWechatMoments(shareBean, platfromStr);
		} else if (position == 2) {
			String platfromStr = getPlatformName(2);
			shareToQQ(shareBean, platfromStr);
		} else if (position == 3) {
			String platfromStr = getPlatformName(3);
			shareToQZone(shareBean, platfromStr);
		} else if (position == 4) {
			String platfromStr = getPlatformName(4);
			shareWebPage(shareBean, platfromStr);
		} else if (position == 5) {
			String platfromStr = getPlatformName(5);
			shareText(shareBean, platfromStr);
		} else if (position == 6) {
			copyText(shareBean);
		} else{
			// The direct path builds Platform.ShareParams and calls share on the platform itself,
			// without the ShareContent helper used by the branches above.
			Platform plat = ShareSDK.getPlatform(context,
					getPlatformName(position));
			if (actionListener != null) {
				plat.setPlatformActionListener(actionListener);
			}
			Platform.ShareParams sp = new Platform.ShareParams();
			// The share type starts at 1 and changes only for bean types "1" to "4"; any other
			// type keeps 1. For example, type "3" sets share type 4.
			sp.setShareType(1);
			if (shareBean.getType().equals("1")) {
				sp.setShareType(1);
			} else if (shareBean.getType().equals("2")) {
				sp.setShareType(2);
			} else if (shareBean.getType().equals("3")) {
				sp.setShareType(4);
			} else if (shareBean.getType().equals("4")) {
				sp.setShareType(7);
			}
			// Each field is trimmed before it is passed to the platform.
			sp.setTitle(shareBean.getTitle().trim());
			sp.setText(shareBean.getText().trim());
			sp.setUrl(shareBean.getUrl().trim());
			sp.setImageUrl(shareBean.getImage().trim());
			plat.share(sp);
		}
	}

	/**
	 * Maps positions 0 to 5 to ShareSDK platform names; any other position returns the initial
	 * value unchanged.
	 */
	private String getPlatformName(int position) {
		String platformName = "";
		switch (position) {
		case 0:
			platformName = "Wechat";
			break;

		case 1:
			platformName = "WechatMoments";
			break;

		case 2:
			platformName = "QQ";
			break;
		case 3:
			platformName = "QZone";
			break;
		case 4:
			platformName = "SinaWeibo";
			break;
		case 5:
			platformName = "ShortMessage";
			break;

		}
		return platformName;
	}

	/**
	 * 通过OneKeyShare分享到QzOne
	 * 
	 * @param platform
	 */
	private void shareToQZone(ShareBean shareBean, String platform) {
		ShareContent shareContent = new ShareContent();
		shareContent = buildShareContent(shareBean, shareContent);
		// This overrides the platform argument: QZone.NAME always picks the target here.
		shareContent.setPlatform(QZone.NAME);
		shareContent.setCallback(actionListener != null ? actionListener : new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		// The callbacks are empty only when no actionListener has been set.
		shareContent.show(this.context);
	}

	/**
	 * 纯文本带链接分享
	 * 
	 * @param platform
	 */
	private void shareWebPage(ShareBean shareBean, String platform) {
		ShareContent shareContent = new ShareContent();
		shareContent.init();
		shareContent.setTitle(shareBean.getTitle());
		shareContent.setTitleUrl(shareBean.getTitle());
		shareContent.setText(shareBean.getText() + "链接：" + shareBean.getUrl());
		shareContent.setComment("很不错哦");
		shareContent.setSite("示例站点");
		shareContent.setSiteUrl(shareBean.getUrl());
		shareContent.setImageUrl(shareBean.getImage());
		shareContent.setPlatform(platform);
		shareContent.setCallback(actionListener != null ? actionListener : new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		shareContent.show(this.context);
	}

	/**
	 * 
	 * 通过OneKeyShare分享到QQ
	 * 
	 * @param platform
	 */
	private void shareToQQ(ShareBean shareBean, String platform) {
		ShareContent shareContent = new ShareContent();
		shareContent.init();
		shareContent.setTitle(shareBean.getTitle());
		shareContent.setTitleUrl(shareBean.getUrl());
		shareContent.setText(shareBean.getText());
		shareContent.setComment("很不错哦");
		shareContent.setSite("示例站点");
		shareContent.setSiteUrl(shareBean.getUrl());
		shareContent.setPlatform(platform);
		shareContent.setImageUrl(shareBean.getImage());
		shareContent.setCallback(actionListener != null ? actionListener : new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		shareContent.show(this.context);
	}

	/**
	 * 通过OneKeyShare分享到微信朋友
	 * 
	 * @param platform
	 */
	private void shareToWechat(ShareBean shareBean, String platform) {
		ShareContent shareContent = new ShareContent();
		shareContent.init();
		shareContent.setTitle(shareBean.getTitle());
		shareContent.setText(shareBean.getText());
		shareContent.setUrl(shareBean.getUrl());
		shareContent.setSite("示例站点");
		shareContent.setImageUrl(shareBean.getImage());
		shareContent.setPlatform(platform);
		shareContent.setCallback(actionListener != null ? actionListener : new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		shareContent.show(this.context);
	}

	/**
	 * 通过OneKeyShare分享到微信朋友圈
	 * 
	 * @param platform
	 */
	private void shareToWechatMoments(ShareBean shareBean, String platform) {
		ShareContent shareContent = new ShareContent();
		shareContent.init();
		shareContent.setTitle(shareBean.getTitle());
		shareContent.setText(shareBean.getText());
		shareContent.setUrl(shareBean.getUrl());
		shareContent.setSite("示例站点");
		shareContent.setImageUrl(shareBean.getImage());
		shareContent.setPlatform(platform);
		shareContent.setCallback(actionListener != null ? actionListener : new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		shareContent.show(this.context);
	}

	/**
	 * 通过OneKeyShare 分享文字 分享到短信
	 * 
	 * @param platform
	 */
	private void shareText(ShareBean shareBean, String platform) {
		ShareContent shareContent = new ShareContent();
		shareContent.init();
		shareContent.setTitle(shareBean.getTitle());
		shareContent.setText(shareBean.getText() + " 链接：" + shareBean.getUrl());
		shareContent.setPlatform(platform);
		shareContent.setCallback(actionListener != null ? actionListener : new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		shareContent.show(this.context);
	}

	/**
	 * Puts only the bean's text, not its URL, on the system clipboard as a plain-text clip with an
	 * empty label. No callback or toast follows.
	 */
	private void copyText(ShareBean shareBean) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("", shareBean
				.getText()));
	}

	/**
	 * Fills the given instance in place and returns it. The caller sets the platform and callback
	 * afterwards.
	 */
	private ShareContent buildShareContent(ShareBean shareBean,
			ShareContent shareContent) {
		shareContent.init();
		shareContent.setTitle(shareBean.getTitle());
		shareContent.setTitleUrl(shareBean.getTitle());
		shareContent.setText(shareBean.getText());
		shareContent.setUrl(shareBean.getUrl());
		shareContent.setComment("很不错哦");
		shareContent.setSite("示例站点");
		shareContent.setSiteUrl(shareBean.getUrl());
		shareContent.setImageUrl(shareBean.getImage());
		return shareContent;
	}

}
