/*
 * Carries one game list result as plain fields. The size and user money values stay strings
 * exactly as set, and gslist holds the GameBean entries.
 */
package com.welvalix.ggame.bean.me.shopping;

import java.util.List;

/**
 * 我的游戏列表
 */
public class GetGameListBean {
	private String size;
	private List<GameBean> gslist;
	private String usermoney;
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public List<GameBean> getGslist() {
		return gslist;
	}
	public void setGslist(List<GameBean> gslist) {
		this.gslist = gslist;
	}
	public String getUsermoney() {
		return usermoney;
	}
	public void setUsermoney(String usermoney) {
		this.usermoney = usermoney;
	}
}
