package com.welvalix.onekeyshare;

import android.content.Context;
import android.content.Intent;

import com.welvalix.ggame.activity.SinaShareActivity;
import com.welvalix.ggame.bean.ShareBean;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * One share: collects the fields, then show() hands them to the named ShareSDK platform, whose
 * result goes to the callback.
 */
public class ShareContent {

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String imageUrl;
	private String platform;
	private PlatformActionListener callback;

	/** Clears every field. */
	public void init() {
		// Also drops the platform and the callback, so show() does nothing until a platform is set
		// again.
		title = null;
		titleUrl = null;
		text = null;
		url = null;
		comment = null;
		site = null;
		siteUrl = null;
		imageUrl = null;
		platform = null;
		callback = null;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Platform name, e.g. QZone.NAME or "WechatMoments". */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Shares to the chosen platform; nothing happens when no platform was set. Sina Weibo first
	 * opens its edit page (SinaShareActivity), which shares the edited text and shows the result.
	 */
	public void show(Context context) {
		// With no platform it returns silently and the callback is never called.
		if (platform == null) {
			return;
		}
		// Sina Weibo goes through the app's own edit page. titleUrl, comment, site, siteUrl and
		// the callback are not passed on this path.
		if (SinaWeibo.NAME.equals(platform)) {
			ShareBean bean = new ShareBean();
			bean.setTitle(title);
			bean.setText(text);
			// A missing url becomes "" for the edit page. The other fields may stay null.
			bean.setUrl(url == null ? "" : url);
			bean.setImage(imageUrl);
			Intent intent = new Intent(context, SinaShareActivity.class);
			intent.putExtra("shareBean", bean);
			context.startActivity(intent);
			return;
		}
		// Any other name goes straight to ShareSDK with every field, null ones included.
		Platform target = ShareSDK.getPlatform(context, platform);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setText(text);
		params.setUrl(url);
		params.setComment(comment);
		params.setSite(site);
		params.setSiteUrl(siteUrl);
		params.setImageUrl(imageUrl);
		// Set before share() so that this share's result reaches the callback.
		target.setPlatformActionListener(callback);
		target.share(params);
	}
}
