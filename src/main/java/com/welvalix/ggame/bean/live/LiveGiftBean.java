package com.welvalix.ggame.bean.live;

/**
 * A gift that can be given to a boker: its price is giftValue units of currency
 * giftCurrencyTypeId, named giftCurrencyUnit.
 */
public class LiveGiftBean {
	private int giftId;
	private String giftName;
	private String giftImg;
	/**
	 * The price in giftCurrencyUnit. For example, giftValue 10 reads as a price of 10 in that
	 * unit.
	 */
	private int giftValue;
	/**
	 * Matches LiveUserCurrencyBean.currencyType, so the balance of the same type is the one that
	 * pays.
	 */
	private int giftCurrencyTypeId;
	private String giftCurrencyUnit;

	public int getGiftId() {
		return giftId;
	}
	public String getGiftName() {
		return giftName;
	}
	public String getGiftImg() {
		return giftImg;
	}
	public int getGiftValue() {
		return giftValue;
	}
	public int getGiftCurrencyTypeId() {
		return giftCurrencyTypeId;
	}
	public String getGiftCurrencyUnit() {
		return giftCurrencyUnit;
	}
}
