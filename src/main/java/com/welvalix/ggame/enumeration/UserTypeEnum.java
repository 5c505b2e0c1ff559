package com.welvalix.ggame.enumeration;

import com.welvalix.ggame.R;

/**
 * Badge drawn before a chat sender's name for each of the sender's user types.
 */
public enum UserTypeEnum {
	;

	/**
	 * The same badge is returned whatever the userType.
	 */
	public static int getBadgeResId(int userType) {
		return R.mipmap.icon_live_game_small;
	}
}
