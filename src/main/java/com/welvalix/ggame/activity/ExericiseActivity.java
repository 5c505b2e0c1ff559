/*
 * Shows a web page whose address comes from the intent's "forward" extra, with an optional title
 * from "title". Before loading, the stored session id is written into the WebView cookie store for
 * the app server's host, so the page loads under the user's session. A wait dialog covers the
 * screen until loading reaches 90 percent. Weixin pay links are handed to another app, certificate
 * errors cancel the load, and the back key steps back through page history before leaving the
 * screen. Page scripts reach Java through an object registered as jsObj.
 */
package com.welvalix.ggame.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.net.ServerUrls;

public class ExericiseActivity extends BaseActivity {

	private WebView webView;
	private Context context;
	private String forwardUrl;
	private String title;
	private LoadingDialog2 loadingDialog;
	private LoadingDialog waitDialog;
	private TextView titleView;

	private String logTag = "ExericiseActivity";
	private long lastBackTime = 0;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		forwardUrl = getIntent().getStringExtra("forward");
		title = getIntent().getStringExtra("title");
		Logger.info(logTag, "=>onCreate forWord=" + forwardUrl);
		loadingDialog = new LoadingDialog2(this);
		// Shown before the layout is set so it covers the page load; onProgressChanged dismisses
		// it.
		waitDialog = LoadingDialog.show(context);
		waitDialog.show();
		try {
			setContentView(R.layout.activity_exericise);
			webView = (WebView) findViewById(R.id.wb_exericise);
			titleView = (TextView) findViewById(R.id.tv_edit_info_title);

			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int height, width;
			width = outMetrics.widthPixels;
			height = outMetrics.heightPixels;
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView
					.getLayoutParams(); // 取控件webView当前的布局参数

			webView.setLayoutParams(linearParams); // 使布局参数应用到控件webView

			Logger.info(logTag, "=>onCreate width=" + width);
			Logger.info(logTag, "=>onCreate height=" + height);
			webView.requestFocus();
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Progress is reported repeatedly, so dismiss may run several times once 90 is
					// reached.
					if (newProgress >= 90) {
						waitDialog.dismiss();
					}
				}

			});
			webView.setWebViewClient(new WebViewClient() {

				// 微信支付链接交给外部应用打开

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Returning true keeps the WebView from loading the pay link itself. If no app
					// can open it, the exception is printed and the page stays where it was.
					if (url.startsWith("weixin://wap/pay?")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// cancel aborts loading of the resource with the certificate error instead of
					// going on.
					handler.cancel();
				}

			});
			// Together with the wide viewport and overview mode, this starts the page zoomed out
			// to the screen width. Built-in zoom stays usable while its on-screen buttons are
			// hidden.
			webView.setInitialScale(1);

			WebSettings settings = webView.getSettings();
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setUseWideViewPort(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setDisplayZoomControls(false);
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			settings.setLoadWithOverviewMode(true);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Registered before loadUrl so the first page can already call jsObj.
			webView.addJavascriptInterface(createJsBridge(), "jsObj");

			// Cookies are set before loadUrl so the first request already carries the session.
			syncCookies(context);

			Logger.debug(logTag, "=>forWord=" + forwardUrl);
			webView.loadUrl(forwardUrl);

			findViewById(R.id.tv_exericise_exit).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
			if (title != null) {
				titleView.setText(title);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置cookie
	 */
	public void syncCookies(Context context) {
		// createInstance must come before the getInstance().sync() call at the end.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Old session cookies are removed first, then the current session id is stored for
		// the app server's site host, valid for 3600 seconds (one hour).
		cookieManager.removeSessionCookie();
		String domain = Uri.parse(ServerUrls.siteHost).getHost();
		Logger.debug(
				logTag,
				"=>Cookie="
						+ SettingPreference.getInstance(this.context)
								.getJSessionId());
		cookieManager.setCookie(domain, SettingPreference
				.getInstance(this.context).getJSessionId()
				+ ";Max-Age=3600;Domain=" + domain + ";Path = /");
		Logger.debug(logTag, "=>Cookie2=" + cookieManager.getCookie(domain));
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 返回键时若网页可以后退则后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Otherwise the default handling runs, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 给JavaScript调用的对象
	private Object createJsBridge() {
		// Only methods marked @JavascriptInterface are exposed to page scripts. Those calls arrive
		// on a WebView thread rather than the main thread, which is why view work goes through
		// runOnUiThread.
		return new Object() {
			// js可以调用的java方法，必须加@JavascriptInterface注解
			@JavascriptInterface
			public void myforward(String openType) {
				Logger.debug(logTag, "myforward url=" + openType);
				try {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
				} catch (Exception e) {

				}
			}
		};
	}
}
