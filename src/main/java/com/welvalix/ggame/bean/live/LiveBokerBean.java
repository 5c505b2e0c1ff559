package com.welvalix.ggame.bean.live;

import java.io.Serializable;

/**
 * Serializable so it can be passed whole in places that require it; every field is a primitive or
 * a String, so it serializes without extra work.
 */
public class LiveBokerBean implements Serializable{
	private int bokerId;
	private String bokerName;
	private String bokerImg;
	private String bokerLiveTitle;
	private int bokerType;
	/**
	 * A plain int count; nothing here keeps it non-negative.
	 */
	private int personNumber;
	private String liveSrc;
	private String liveScreenShot;
	/**
	 * liveType is a separate field from bokerType; the two are not derived from each other.
	 */
	private int liveType;
	
	/**
	 * Needed alongside the full constructor for code that builds the object empty and then fills
	 * it through setters.
	 */
	public LiveBokerBean() {
		super();
	}

	/**
	 * Sets all nine fields in declaration order; the three ints come after the title and the
	 * URL-like strings come after personNumber.
	 */
	public LiveBokerBean(int bokerId, String bokerName, String bokerImg,
			String bokerLiveTitle, int bokerType, int personNumber,
			String liveSrc, String liveScreenShot, int liveType) {
		super();
		this.bokerId = bokerId;
		this.bokerName = bokerName;
		this.bokerImg = bokerImg;
		this.bokerLiveTitle = bokerLiveTitle;
		this.bokerType = bokerType;
		this.personNumber = personNumber;
		this.liveSrc = liveSrc;
		this.liveScreenShot = liveScreenShot;
		this.liveType = liveType;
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
	 * @return the personNumber
	 */
	public int getPersonNumber() {
		return personNumber;
	}

	/**
	 * @param personNumber the personNumber to set
	 */
	public void setPersonNumber(int personNumber) {
		this.personNumber = personNumber;
	}

	/**
	 * @return the liveSrc
	 */
	public String getLiveSrc() {
		return liveSrc;
	}

	/**
	 * @param liveSrc the liveSrc to set
	 */
	public void setLiveSrc(String liveSrc) {
		this.liveSrc = liveSrc;
	}

	/**
	 * @return the liveScreenShot
	 */
	public String getLiveScreenShot() {
		return liveScreenShot;
	}

	/**
	 * @param liveScreenShot the liveScreenShot to set
	 */
	public void setLiveScreenShot(String liveScreenShot) {
		this.liveScreenShot = liveScreenShot;
	}

	/**
	 * @return the liveType
	 */
	public int getLiveType() {
		return liveType;
	}

	/**
	 * @param liveType the liveType to set
	 */
	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}
	
	

}
