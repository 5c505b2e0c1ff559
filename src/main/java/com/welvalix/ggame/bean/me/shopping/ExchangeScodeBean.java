package com.welvalix.ggame.bean.me.shopping;

/**
 * One exchange amount of the game shop; canCheck tells if it may be chosen, check if it is.
 */
public class ExchangeScodeBean {
	/**
	 * The amount as text, shown as sent; parse it before any arithmetic.
	 */
	private String num;
	private boolean canCheck;
	private boolean check;

	public String getNum() {
		return num;
	}
	public boolean isCanCheck() {
		return canCheck;
	}
	public boolean isCheck() {
		return check;
	}
}
