/*
 * Pairs a streamer id and a boolean flag with a list of activity records. The fields are
 * package-private, and the list stays null until it is set.
 */
package com.welvalix.ggame.bean.live;

import java.util.List;

public class LiveActivityDetailBean {

	int bokerId;
	boolean boker;
	List<LiveActivityDetailBean2> liveActivityDetailBean2;

	public int getBokerId() {
		return bokerId;
	}

	public void setBokerId(int bokerId) {
		this.bokerId = bokerId;
	}

	public boolean isBoker() {
		return boker;
	}

	public void setBoker(boolean boker) {
		this.boker = boker;
	}

	public List<LiveActivityDetailBean2> getLiveActivityDetailBean2() {
		return liveActivityDetailBean2;
	}

	/**
	 * Stores the caller's list itself rather than a copy.
	 */
	public void setLiveActivityDetailBean2(
			List<LiveActivityDetailBean2> liveActivityDetailBean2) {
		this.liveActivityDetailBean2 = liveActivityDetailBean2;
	}

}
