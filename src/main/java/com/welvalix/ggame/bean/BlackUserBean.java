package com.welvalix.ggame.bean;

import java.util.List;

/**
 * One page of the current user's blacklist.
 */
public class BlackUserBean {
	private List<UserBean> users;

	/**
	 * Returns the held list itself, so a caller's changes show in this bean.
	 */
	public List<UserBean> getUsers() {
		return users;
	}
}
