package com.welvalix.ggame.bean.live;

/**
 * A live activity tile: type 1, 2 or 3 picks the tile; activityActionId is the boker it leads to.
 */
public class LiveActivityBean {
	private int activityType;
	private String activityName;
	private String activityImg;
	/**
	 * A boker id, not an activity id: the tile opens that boker.
	 */
	private int activityActionId;

	public int getActivityType() {
		return activityType;
	}
	public String getActivityName() {
		return activityName;
	}
	public String getActivityImg() {
		return activityImg;
	}
	public int getActivityActionId() {
		return activityActionId;
	}
}
