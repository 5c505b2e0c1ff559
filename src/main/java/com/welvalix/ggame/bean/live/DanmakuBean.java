package com.welvalix.ggame.bean.live;

/**
 * One live-room chat message, sent and received as JSON through the IM room. Type 1 is a text
 * message (content), type 2 a gift (giftId, giftNum).
 */
public class DanmakuBean {
	/**
	 * Stored by reference, so changing the array after construction changes this message.
	 */
	private int[] userType;
	private int type;
	private String content;
	private String userName;
	private int userId;
	private int giftId;
	private int giftNum;

	/**
	 * Text-message form: userId, giftId and giftNum stay 0.
	 */
	public DanmakuBean(String content, String userName, int[] userType, int type) {
		this.content = content;
		this.userName = userName;
		this.userType = userType;
		this.type = type;
	}

	/**
	 * Gift form: runs the text constructor first, then sets the sender id and the gift fields.
	 */
	public DanmakuBean(int[] userType, int type, String content, String userName, int userId, int giftId, int giftNum) {
		this(content, userName, userType, type);
		this.userId = userId;
		this.giftId = giftId;
		this.giftNum = giftNum;
	}

	public int[] getUserType() {
		return userType;
	}
	public void setUserType(int[] userType) {
		this.userType = userType;
	}
	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public String getUserName() {
		return userName;
	}
	public int getUserId() {
		return userId;
	}
	public int getGiftId() {
		return giftId;
	}
	public int getGiftNum() {
		return giftNum;
	}
}
