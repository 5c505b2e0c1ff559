package com.welvalix.ggame.bean.live;

/**
 * A game a boker plays, shown on the boker profile.
 */
public class LiveBokerGameBean {
	/**
	 * Identifies the game. Name and icon are for the profile display.
	 */
	private int gameId;
	private String gameName;
	private String gameIcon;

	public int getGameId() {
		return gameId;
	}
	public String getGameName() {
		return gameName;
	}
	public String getGameIcon() {
		return gameIcon;
	}
}
