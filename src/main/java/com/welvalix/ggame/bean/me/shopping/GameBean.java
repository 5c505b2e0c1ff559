package com.welvalix.ggame.bean.me.shopping;

import java.util.List;

/**
 * A game offered in the game shop (shop id, icon path, name, introduction and the amounts it can
 * be exchanged in).
 */
public class GameBean {
	private int gsid;
	private String gamename;
	/**
	 * An icon path, not a full address; a base address goes in front before loading.
	 */
	private String img;
	private String introduce;
	/**
	 * Each amount carries its own canCheck and check flags.
	 */
	private List<ExchangeScodeBean> scodes;

	public int getGsid() {
		return gsid;
	}
	public String getGamename() {
		return gamename;
	}
	public String getImg() {
		return img;
	}
	public String getIntroduce() {
		return introduce;
	}
	public List<ExchangeScodeBean> getScodes() {
		return scodes;
	}
}
