package com.welvalix.ggame.bean.me.shopping;

/**
 * One way of exchanging in the game shop: a drawable resource id and a title.
 */
public class ExchangeWaysBean {
	/**
	 * A drawable id is only valid within this app build, so it must not be stored for later.
	 */
	private int imgID;
	private String title;

	public int getImgID() {
		return imgID;
	}
	public String getTitle() {
		return title;
	}
}
