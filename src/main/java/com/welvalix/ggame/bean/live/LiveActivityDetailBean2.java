package com.welvalix.ggame.bean.live;

/**
 * Holds one activity entry. Fields are declared partly above and partly below the accessors, but
 * each accessor simply reads or writes its own field.
 */
public class LiveActivityDetailBean2 {
	private int activityId;
	/**
	 * Kept as a long, like the begin time and the entry closing time; nothing here converts or
	 * compares these times.
	 */
	private long activityCreateTime;// 活动创建时间

	/**
	 * @return the activityId
	 */
	public int getActivityId() {
		return activityId;
	}

	/**
	 * @param activityId
	 *            the activityId to set
	 */
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	/**
	 * @return the activityCreateTime
	 */
	public long getActivityCreateTime() {
		return activityCreateTime;
	}

	/**
	 * @param activityCreateTime
	 *            the activityCreateTime to set
	 */
	public void setActivityCreateTime(long activityCreateTime) {
		this.activityCreateTime = activityCreateTime;
	}

	/**
	 * @return the activityTitle
	 */
	public String getActivityTitle() {
		return activityTitle;
	}

	/**
	 * @param activityTitle
	 *            the activityTitle to set
	 */
	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	/**
	 * @return the activityContent
	 */
	public String getActivityContent() {
		return activityContent;
	}

	/**
	 * @param activityContent
	 *            the activityContent to set
	 */
	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	/**
	 * @return the activityBeginTime
	 */
	public long getActivityBeginTime() {
		return activityBeginTime;
	}

	/**
	 * @param activityBeginTime
	 *            the activityBeginTime to set
	 */
	public void setActivityBeginTime(long activityBeginTime) {
		this.activityBeginTime = activityBeginTime;
	}

	/**
	 * @return the activityClosingOfEntries
	 */
	public long getActivityClosingOfEntries() {
		return activityClosingOfEntries;
	}

	/**
	 * @param activityClosingOfEntries
	 *            the activityClosingOfEntries to set
	 */
	public void setActivityClosingOfEntries(long activityClosingOfEntries) {
		this.activityClosingOfEntries = activityClosingOfEntries;
	}

	/**
	 * @return the bokerSignIn
	 */
	public boolean isBokerSignIn() {
		return bokerSignIn;
	}

	/**
	 * @param bokerSignIn
	 *            the bokerSignIn to set
	 */
	public void setBokerSignIn(boolean bokerSignIn) {
		this.bokerSignIn = bokerSignIn;
	}

	/**
	 * @return the userOrder
	 */
	public boolean isUserOrder() {
		return userOrder;
	}

	/**
	 * @param userOrder
	 *            the userOrder to set
	 */
	public void setUserOrder(boolean userOrder) {
		this.userOrder = userOrder;
	}

	/**
	 * @return the activityState
	 */
	public int getActivityState() {
		return activityState;
	}

	/**
	 * @param activityState
	 *            the activityState to set
	 */
	public void setActivityState(int activityState) {
		this.activityState = activityState;
	}

	private String activityTitle;// 活动标题
	private String activityContent;// 活动内容
	private long activityBeginTime;// 活动开始时间
	/**
	 * The boker entry closing time is stored separately from the begin time, and nothing here
	 * checks how the two are ordered.
	 */
	private long activityClosingOfEntries;// 主播截止报名时间
	private boolean bokerSignIn;
	private boolean userOrder;
	/**
	 * A plain int with no checked range; only the code that uses it gives meaning to the values.
	 */
	private int activityState;
	/**
	 * actionUrl and actionId are stored independently of each other, and no accessor checks
	 * whether either one is set.
	 */
	private String actionUrl;
	private int actionId;

	/**
	 * @return the actionId
	 */
	public int getActionId() {
		return actionId;
	}

	/**
	 * @param actionId
	 *            the actionId to set
	 */
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	/**
	 * @return the actionUrl
	 */
	public String getActionUrl() {
		return actionUrl;
	}

	/**
	 * @param actionUrl
	 *            the actionUrl to set
	 */
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
}
