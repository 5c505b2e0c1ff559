package com.welvalix.ggame.bean.live;

/**
 * Summary of one boker's storage stats. fansNumber is declared at the end of the class but its
 * accessors sit among the others.
 */
public class LiveBokerStorageBean {
	private int bokerId;
	private String bokerName;
	private String bokerImg;
	private String bokerLiveTitle;
	private int bokerType;
	/**
	 * maxOnlinePerson and bokerOnlineTime are plain ints; nothing here checks their range.
	 */
	private int maxOnlinePerson;
	private int guildId;
	private String guildName;
	private int bokerValue;
	/**
	 * An int here, while BokerBean keeps bokerLiveTime as a long.
	 */
	private int bokerOnlineTime;

	/**
	 * @return the bokerOnlineTime
	 */
	public int getBokerOnlineTime() {
		return bokerOnlineTime;
	}

	/**
	 * @param bokerOnlineTime the bokerOnlineTime to set
	 */
	public void setBokerOnlineTime(int bokerOnlineTime) {
		this.bokerOnlineTime = bokerOnlineTime;
	}

	/**
	 * @return the bokerId
	 */
	public int getBokerId() {
		return bokerId;
	}

	/**
	 * @param bokerId the bokerId to set
	 */
	public void setBokerId(int bokerId) {
		this.bokerId = bokerId;
	}

	/**
	 * @return the bokerName
	 */
	public String getBokerName() {
		return bokerName;
	}

	/**
	 * @param bokerName the bokerName to set
	 */
	public void setBokerName(String bokerName) {
		this.bokerName = bokerName;
	}

	/**
	 * @return the bokerImg
	 */
	public String getBokerImg() {
		return bokerImg;
	}

	/**
	 * @param bokerImg the bokerImg to set
	 */
	public void setBokerImg(String bokerImg) {
		this.bokerImg = bokerImg;
	}

	/**
	 * @return the bokerLiveTitle
	 */
	public String getBokerLiveTitle() {
		return bokerLiveTitle;
	}

	/**
	 * @param bokerLiveTitle the bokerLiveTitle to set
	 */
	public void setBokerLiveTitle(String bokerLiveTitle) {
		this.bokerLiveTitle = bokerLiveTitle;
	}

	/**
	 * @return the bokerType
	 */
	public int getBokerType() {
		return bokerType;
	}

	/**
	 * @param bokerType the bokerType to set
	 */
	public void setBokerType(int bokerType) {
		this.bokerType = bokerType;
	}

	/**
	 * @return the fansNumber
	 */
	public int getFansNumber() {
		return fansNumber;
	}

	/**
	 * @param fansNumber the fansNumber to set
	 */
	public void setFansNumber(int fansNumber) {
		this.fansNumber = fansNumber;
	}

	/**
	 * @return the maxOnlinePerson
	 */
	public int getMaxOnlinePerson() {
		return maxOnlinePerson;
	}

	/**
	 * @param maxOnlinePerson the maxOnlinePerson to set
	 */
	public void setMaxOnlinePerson(int maxOnlinePerson) {
		this.maxOnlinePerson = maxOnlinePerson;
	}

	/**
	 * @return the guildId
	 */
	public int getGuildId() {
		return guildId;
	}

	/**
	 * @param guildId the guildId to set
	 */
	public void setGuildId(int guildId) {
		this.guildId = guildId;
	}

	/**
	 * @return the guildName
	 */
	public String getGuildName() {
		return guildName;
	}

	/**
	 * @param guildName the guildName to set
	 */
	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	/**
	 * @return the bokerValue
	 */
	public int getBokerValue() {
		return bokerValue;
	}

	/**
	 * @param bokerValue the bokerValue to set
	 */
	public void setBokerValue(int bokerValue) {
		this.bokerValue = bokerValue;
	}

	/**
	 * Defaults to zero until setFansNumber is called, like the other int fields.
	 */
	private int fansNumber;
	
	
	
	

}
