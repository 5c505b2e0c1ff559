package com.welvalix.ggame.bean.live;

/**
 * The user's balance in one currency; type 1 is the currency gifts are paid with.
 */
public class LiveUserCurrencyBean {
	private int currencyType;
	/**
	 * A whole-number balance. Gifts priced in type 1 are paid from the type 1 entry.
	 */
	private int currencyNumber;

	public int getCurrencyType() {
		return currencyType;
	}
	public int getCurrencyNumber() {
		return currencyNumber;
	}
}
