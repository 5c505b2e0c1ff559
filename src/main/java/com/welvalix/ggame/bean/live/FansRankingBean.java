package com.welvalix.ggame.bean.live;

/**
 * One row of a boker's fans ranking (today, this week or total).
 */
public class FansRankingBean {
	private String userName;
	private String userImg;
	/**
	 * A number, unlike the flower counts kept as strings elsewhere.
	 */
	private int userFanValue;

	public String getUserName() {
		return userName;
	}
	public String getUserImg() {
		return userImg;
	}
	public int getUserFanValue() {
		return userFanValue;
	}
}
