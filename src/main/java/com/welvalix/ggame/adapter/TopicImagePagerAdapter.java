/*
 * Supplies ImageView pages for an ad banner from a list of AdverBean, loading each ad's action URL
 * as the picture through the shared ImageLoader. In loop mode the page count becomes
 * Integer.MAX_VALUE and toRealPosition folds any pager position back onto the list, so setLoop is
 * meant to be called before the pager starts asking for pages. Each page view carries an
 * ImageHolder tag so a recycled view skips rebuilding. A click on a page whose target type is 11
 * opens the event intro screen for that ad's target id.
 */
package com.welvalix.ggame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvalix.ggame.activity.event.AllEventIntroActivity;
import com.welvalix.ggame.bean.AdverBean;
import com.welvalix.ggame.common.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicImagePagerAdapter extends BasePagerAdapter {
	private Context context;
	private List<AdverBean> ads;
	/**
	 * Set once in the constructor and used only by toRealPosition, while getCount reads the list
	 * size directly.
	 */
	private int size;
	private boolean loop;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String TAG="TopicImagePagerAdapter";

	private String baseUrl;

	@Override
	public int getCount() {
		return loop ? Integer.MAX_VALUE : (ads == null ? 0 : ads.size());
	}

	public TopicImagePagerAdapter(Context context, List<AdverBean> ads,
								 DisplayImageOptions options,String baseUrl) {
		this.context = context;
		this.ads = ads;
		this.size = ads == null ? 0 : ads.size();
		this.loop = false;
		this.imageLoader = ImageLoader.getInstance();
		this.options = options;
		this.baseUrl=baseUrl;
	}

	// maps a pager position onto the ad list when looping
	public int toRealPosition(int position) {
		// With size 3, position 7 gives 7 % 3 = 1, the second ad; without looping the position is
		// used unchanged.
		return loop ? (position % size) : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		try {
			if (convertView != null) {
				// A recycled page keeps its ImageHolder as tag, so only the image and click
				// listener are rebound below.
				holder = (ImageHolder) convertView.getTag();
			} else {
				holder = new ImageHolder();
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				convertView = holder.image = new ImageView(context);
				holder.image.setLayoutParams(params);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			}
			final AdverBean advert = ads.get(toRealPosition(position));
			// A relative path such as "/img/a.png" is prefixed with baseUrl; any other value is
			// treated as a complete URL.
			if(advert.getAdActionUrl().startsWith("/")){
				imageLoader.displayImage(baseUrl+advert.getAdActionUrl(), holder.image, options);
			}else{
				imageLoader.displayImage(advert.getAdActionUrl(), holder.image, options);
			}

			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only type 11 starts an activity; 0 and every other type leave the click with
					// no effect.
					if (advert.getAdActionTargetType() != 0) {
						switch (advert.getAdActionTargetType()) {
							case 11:
								Intent intent = new Intent(context, AllEventIntroActivity.class);
								// The target id is passed as a string extra by concatenating it
								// with an empty string.
								intent.putExtra("EVENT_ID",advert.getAdActionTargetId()+"");
								context.startActivity(intent);
								break;
						}
					}
				}
			});
			Logger.debug(TAG, "=>getView getAdActionUrl="+advert.getAdActionUrl());
		} catch (Exception e) {
			Logger.errorWithException(TAG, "=>getView e", e);
		}
		return convertView;
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public TopicImagePagerAdapter setLoop(boolean loop) {
		this.loop = loop;
		return this;
	}

	private static class ImageHolder {
		private ImageView image;
	}

}
