package com.welvalix.ggame.bean.live;

import java.util.List;

/**
 * Reply to giving a gift: on success the user's new balances and the boker's new value; msg is
 * shown either way.
 */
public class LiveGiveGiftToBokerReturnBean {
	/**
	 * Check this first. bokerValue and the balance list carry new values only on success.
	 */
	private boolean success;
	private String msg;
	private int bokerValue;
	private List<LiveUserCurrencyBean> liveUserCurrencyBeanList;

	public boolean isSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
	public int getBokerValue() {
		return bokerValue;
	}
	public List<LiveUserCurrencyBean> getLiveUserCurrencyBeanList() {
		return liveUserCurrencyBeanList;
	}
}
