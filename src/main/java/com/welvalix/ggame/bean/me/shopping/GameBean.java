package com.welvalix.ggame.bean.me.shopping;

/**
 * A game offered in the game shop (icon path, name, introduction).
 */
public class GameBean {
	private String gamename;
	private String img;
	private String introduce;

	public String getGamename() {
		return gamename;
	}
	public String getImg() {
		return img;
	}
	public String getIntroduce() {
		return introduce;
	}
}
