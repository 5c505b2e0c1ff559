package com.welvalix.ggame.enumeration;

import com.welvalix.ggame.R;

/**
 * Local icon of a gift shown in the chat and danmaku. Gift pictures come from the server, so
 * every gift id shows the default gift icon here.
 */
public enum GiftEnum {
	;

	/**
	 * Every giftId, unknown ids included, gives the same default icon.
	 */
	public static int getIconResId(int giftId) {
		return R.mipmap.icon_gift_default;
	}

	/**
	 * Same result as getIconResId.
	 */
	public static int getResByGiftId(int giftId) {
		return getIconResId(giftId);
	}
}
