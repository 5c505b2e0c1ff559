/*
 * Drives the danmaku overlay of one DanmakuView through a shared singleton. init must run first.
 * It stores the view, builds the shared DanmakuContext, attaches callbacks and prepares the view
 * with a parser, and the prepared callback then starts playback. addGiftDanmaku and addTextDanmaku
 * then create type-1 danmaku from that context, style them and schedule them 1200 ms after the
 * view's current time. The view, parser and context sit in static fields, so every caller works on
 * whatever the last init set.
 */
package com.welvalix.ggame.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.enumeration.GiftEnum;
import com.welvalix.ggame.util.DensityUtil;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.ScreenUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuManager {

	/**
	 * Prepares danmaku whose text is a SpannedCacheStuffer instance: it loads one icon over the network, caches it
	 * in this stuffer and replaces the text with an image span.
	 */
	private master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy cacheStuffer = new master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy() {

		// Shared by every worker thread started below, so the icon is downloaded once and reused
		// after the first success. A failed load leaves it null, and the next danmaku tries again.
		private Drawable cachedDrawable;

		@Override
		public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
			// Only danmaku whose text object is a SpannedCacheStuffer get this treatment; all
			// others pass through unchanged.
			if (danmaku.text instanceof SpannedCacheStuffer) {
				// The network load runs on a new thread so drawing does not wait for it. The
				// danmaku keeps its old text until the thread finishes.
				new Thread() {
					@Override
					public void run() {
						InputStream in = null;
						Drawable drawable = cachedDrawable;
						if (drawable == null) {
							try {
								URL url = new URL(
										"http://www.bilibili.com/favicon.ico");
								in = url.openConnection().getInputStream();
								drawable = BitmapDrawable.createFromStream(in,
										"bitmap");
								cachedDrawable = drawable;

							} catch (MalformedURLException e) {
								e.printStackTrace();

							} catch (IOException e) {
								e.printStackTrace();

							} finally {
								// Closes the stream whether or not loading succeeded.
								IOUtils.closeQuietly(in);
							}
						}
						if (drawable != null) {
							// Bounds are fixed at 100 by 100 pixels, whatever the icon's own size.
							drawable.setBounds(0, 0, 100, 100);
							SpannableStringBuilder spannable = createImageSpan(drawable);
							danmaku.text = spannable;
							if (danmakuView != null) {
								// Asks the view to redraw this danmaku so the new spanned text is
								// rendered.
								danmakuView.invalidateDanmaku(danmaku, false);
							}
						}
					}
				}.start();
			}
		}

		@Override
		public void releaseResource(BaseDanmaku danmaku) {
		}

	};

	public static DanmakuManager instance;

	/**
	 * Static and set by init, so the proxy, the callbacks and both add methods reach the same
	 * view.
	 */
	public static DanmakuView danmakuView;

	/**
	 * Read by the add methods for the display density. It stays null until init runs with a
	 * non-null view.
	 */
	public static BaseDanmakuParser parser;

	public static DanmakuContext danmakuContext;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static DanmakuManager getInstance() {
		if (instance == null) {
			instance = new DanmakuManager();
		}
		return instance;
	}

	/**
	 * 添加礼物弹幕
	 *
	 * @param giftId
	 *            礼物ID
	 */
	public void addGiftDanmaku(Context context, boolean isCenter, int giftId,
			int giftNum, boolean flag) {
		// Danmaku are added only in landscape unless flag forces them, so a portrait call with
		// flag false does nothing.
		if (ScreenUtil.isLandscape(context) || flag) {
			BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
			// Returns silently when the factory yields nothing or no view is set. danmakuContext
			// and parser must already be set by init, or these lines throw a NullPointerException.
			if (danmaku == null || danmakuView == null) {
				return;
			}
			// The TextView is never shown. It only joins the two spannable pieces into one
			// CharSequence through append.
			TextView textView = new TextView(context);
			textView.setText("");
			// Example: with giftNum 3, the text is the live_gived string, then 3, then the live_ge
			// string and a trailing space, all coloured red by the span below.
			SpannableString spanString = new SpannableString(context
					.getResources().getString(R.string.live_gived)
					+ giftNum
					+ context.getResources().getString(R.string.live_ge) + " ");
			spanString.setSpan(new ForegroundColorSpan(Color.RED), 0,
					spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append(spanString);
			// 拼接一张图片写入textview中
			SpannableString spanBitmp = new SpannableString("  ");
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap mBitmap = BitmapFactory.decodeResource(
			        context.getResources(), GiftEnum.getResByGiftId(giftId), options);
			// The gift resource is cropped and scaled to a 35 dp square, so every icon has the
			// same size.
			Bitmap bMapScale = ThumbnailUtils.extractThumbnail(mBitmap,
					DensityUtil.dp2px(context, 35.0F),
					DensityUtil.dp2px(context, 35.0F));
			spanBitmp.setSpan(new ImageSpan(context, bMapScale), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append(spanBitmp);
			danmaku.text = textView.getText();
			danmaku.padding = 5;
			danmaku.priority = 1;
			danmaku.isLive = isCenter;
			// Scheduling 1200 ms after the view's current time places the danmaku just ahead of
			// the playback clock.
			danmaku.setTime(danmakuView.getCurrentTime() + 1200);
			// Text size grows with the display density; for example, 1.6 gives (1.6-0.6)*20 = 20.
			danmaku.textSize = (parser.getDisplayer().getDensity() - 0.6f) * 20;
			danmaku.textColor = Color.RED;
			danmaku.textShadowColor = Color.WHITE;
			danmakuView.addDanmaku(danmaku);
		}
	}

	public void addTextDanmaku(final Context context, boolean isCenter,
			String text, boolean flag) {
		if (ScreenUtil.isLandscape(context) || flag) {
			BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
			if (danmaku == null || danmakuView == null) {
				return;
			}
			danmaku.text = FaceTextUtil.toSmallFaceText(context, text);
			// The styling from here on matches addGiftDanmaku line for line, so a style change
			// must be made in both methods.
			danmaku.padding = 5;
			danmaku.priority = 1;
			danmaku.isLive = isCenter;
			danmaku.setTime(danmakuView.getCurrentTime() + 1200);
			danmaku.textSize = (parser.getDisplayer().getDensity() - 0.6f) * 20;
			danmaku.textColor = Color.RED;
			danmaku.textShadowColor = Color.WHITE;
			danmakuView.addDanmaku(danmaku);
		}
	}

	public void init(Object obj, DanmakuView danmakuView) {
		// Caps type-1 danmaku at five lines.
		HashMap<Integer, Integer> maxMap = new HashMap<Integer, Integer>();
		maxMap.put(1, 5);
		// Turns on overlap prevention for types 1 and 5.
		HashMap<Integer, Boolean> overlappingMap = new HashMap<Integer, Boolean>();
		overlappingMap.put(1, true);
		overlappingMap.put(5, true);
		// Assigns the static field, so a later init replaces the view for every user of the
		// singleton.
		this.danmakuView = danmakuView;
		// A new context is built on every init, replacing the one the add methods use.
		danmakuContext = DanmakuContext.create();
		danmakuContext.setDanmakuStyle(2, new float[]{3.0F})
				.setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(1.2f)
				.setScaleTextSize(1.2f)
				.setCacheStuffer(new SpannedCacheStuffer(), null)
				.setMaximumLines(maxMap).preventOverlapping(overlappingMap);

		// With a null view nothing is prepared, and parser keeps its previous value, which is null
		// on the first call.
		if (danmakuView != null) {
			danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {

				@Override
				public void drawingFinished() {
				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}

				@Override
				public void prepared() {
					// Playback starts here, once the view reports that preparation has finished.
					danmakuView.start();
				}

				@Override
				public void updateTimer(DanmakuTimer timer) {
				}
			});
			danmakuView.setOnDanmakuClickListener(new master.flame.danmaku.controller.IDanmakuView.OnDanmakuClickListener() {

				@Override
				public void onDanmakuClick(IDanmakus danmakuView) {
					// Clicks are only logged; no action is taken.
					Log.d("DFM", "onDanmakuClick danmakus size:"
							+ danmakuView.size());
				}

				@Override
				public void onDanmakuClick(BaseDanmaku latest) {
					Log.d("DFM", "onDanmakuClick text:"
							+ latest.text);
				}
			});
			// obj must be an InputStream or null. Any other type throws ClassCastException, and
			// null gives a parser with no danmaku.
			parser = createParser((InputStream) obj);
			danmakuView.prepare(parser, danmakuContext);
			danmakuView.showFPS(false);
			danmakuView.enableDanmakuDrawingCache(true);
		}
	}

	/**
	 * Returns a parser that yields an empty collection for a null stream. Otherwise it returns one
	 * fed by the Bilibili-format loader.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {

		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected IDanmakus parse() {
					return emptyDanmakus();
				}

				protected master.flame.danmaku.danmaku.model.android.Danmakus emptyDanmakus() {
					return new master.flame.danmaku.danmaku.model.android.Danmakus();
				}
			};
		}

		master.flame.danmaku.danmaku.loader.ILoader loader = master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory
				.create(master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.TAG_BILI);
		// A load error is only printed, and the parser is still built from whatever data source
		// the loader holds.
		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser();
		parser.load(loader.getDataSource());
		return parser;
	}

	/**
	 * Builds text that starts with the image in place of the placeholder word, followed by a fixed
	 * caption.
	 */
	private SpannableStringBuilder createImageSpan(Drawable drawable) {

		String text = "bitmap";

		SpannableStringBuilder spannable = new SpannableStringBuilder(text);

		ImageSpan span = new ImageSpan(drawable);

		// 用ImageSpan对象替换文字
		spannable.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		spannable.append("图文混排");

		// The background span covers image and caption together. The colour is given in ARGB form
		// with a partial alpha, so it is translucent.
		spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return spannable;
	}
}
