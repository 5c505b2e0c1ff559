/*
 * Holds the same six gift values as GiftBean, field for field, with the same public fields,
 * constructor and accessors. Because the two are separate types, data moves between them only by
 * copying each field.
 */
package com.welvalix.ggame.bean.live;

public class GiftEntity {
	public int id;
	public String giftName;
	public int giftPrice;
	public String giftImg;
	public String giftPriceUnitName;
	public int giftPriceUnitType;
	
	/**
	 * Takes price before name, like GiftBean, so the two int arguments sit side by side. For
	 * example, new GiftEntity(7, 50, ...) yields id 7 and price 50, and a swap of the two goes
	 * unnoticed by the compiler.
	 */
	public GiftEntity(int id, int giftPrice, String giftName, String giftImg,
			String giftPriceUnitName, int giftPriceUnitType) {
		this.id = id;
		this.giftPrice = giftPrice;
		this.giftName = giftName;
		this.giftImg = giftImg;
		this.giftPriceUnitName = giftPriceUnitName;
		this.giftPriceUnitType = giftPriceUnitType;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGiftPrice() {
		return giftPrice;
	}
	public void setGiftPrice(int giftPrice) {
		this.giftPrice = giftPrice;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftImg() {
		return giftImg;
	}
	public void setGiftImg(String giftImg) {
		this.giftImg = giftImg;
	}
	public String getGiftPriceUnitName() {
		return giftPriceUnitName;
	}
	public void setGiftPriceUnitName(String giftPriceUnitName) {
		this.giftPriceUnitName = giftPriceUnitName;
	}
	public int getGiftPriceUnitType() {
		return giftPriceUnitType;
	}
	public void setGiftPriceUnitType(int giftPriceUnitType) {
		this.giftPriceUnitType = giftPriceUnitType;
	}

}
