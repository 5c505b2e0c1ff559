/*
 * Holds a success flag and a fan count, both settable, which stay false and 0 until set.
 */
package com.welvalix.ggame.bean.live;

public class AttentionBokerBean {
	private boolean success;
	private int fansNumber;
	public int getFansNumber() {
		return fansNumber;
	}
	public void setFansNumber(int fansNumber) {
		this.fansNumber = fansNumber;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

}
