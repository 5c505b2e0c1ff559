package com.welvalix.ggame.bean.live;

import java.util.List;

/**
 * Boker profile together with the viewing user's guild membership. The three lists stay null until
 * set, so readers must handle null as well as empty.
 */
public class LiveBokerInfoBean {
	private int bokerId;
	private String bokerName;
	private String bokerImg;
	/**
	 * A String here, while BokerModel keeps age as an int.
	 */
	private String bokerAge;
	private int bokerType;
	private int bokerHeight;
	private String bokerMeasurement;
	private int bokerGuildId;
	private String bokerGuildName;
	/**
	 * Describes the viewing user, not the boker; it is set independently of bokerGuildId.
	 */
	private boolean userIsPresident;
	/**
	 * @return the userIsPresident
	 */
	public boolean isUserIsPresident() {
		return userIsPresident;
	}
	/**
	 * @param userIsPresident the userIsPresident to set
	 */
	public void setUserIsPresident(boolean userIsPresident) {
		this.userIsPresident = userIsPresident;
	}
	/**
	 * @return the userGuildId
	 */
	public int getUserGuildId() {
		return userGuildId;
	}
	/**
	 * @param userGuildId the userGuildId to set
	 */
	public void setUserGuildId(int userGuildId) {
		this.userGuildId = userGuildId;
	}

	/**
	 * Stored separately from bokerGuildId so the two guild ids can be compared.
	 */
	private int userGuildId;
	private int bokerValue;
	/**
	 * The lowercase b in livebokerGameBeanList is part of the accessor names,
	 * getLivebokerGameBeanList and setLivebokerGameBeanList; renaming the field would rename those
	 * accessors.
	 */
	private List<LiveBokerGameBean> livebokerGameBeanList;
    private List<LiveBokerValueBean> liveBokerValueBeanList;
	/**
	 * The setter stores the given list as is, so later changes to that list show up here.
	 */
	private List<LiveAlbumBean> liveAlbumBeanList;
	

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
	 * @return the bokerAge
	 */
	public String getBokerAge() {
		return bokerAge;
	}
	/**
	 * @param bokerAge the bokerAge to set
	 */
	public void setBokerAge(String bokerAge) {
		this.bokerAge = bokerAge;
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
	 * @return the bokerHeight
	 */
	public int getBokerHeight() {
		return bokerHeight;
	}
	/**
	 * @param bokerHeight the bokerHeight to set
	 */
	public void setBokerHeight(int bokerHeight) {
		this.bokerHeight = bokerHeight;
	}
	/**
	 * @return the bokerMeasurement
	 */
	public String getBokerMeasurement() {
		return bokerMeasurement;
	}
	/**
	 * @param bokerMeasurement the bokerMeasurement to set
	 */
	public void setBokerMeasurement(String bokerMeasurement) {
		this.bokerMeasurement = bokerMeasurement;
	}
	/**
	 * @return the bokerGuildId
	 */
	public int getBokerGuildId() {
		return bokerGuildId;
	}
	/**
	 * @param bokerGuildId the bokerGuildId to set
	 */
	public void setBokerGuildId(int bokerGuildId) {
		this.bokerGuildId = bokerGuildId;
	}
	/**
	 * @return the bokerGuildName
	 */
	public String getBokerGuildName() {
		return bokerGuildName;
	}
	/**
	 * @param bokerGuildName the bokerGuildName to set
	 */
	public void setBokerGuildName(String bokerGuildName) {
		this.bokerGuildName = bokerGuildName;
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
	 * @return the livebokerGameBeanList
	 */
	public List<LiveBokerGameBean> getLivebokerGameBeanList() {
		return livebokerGameBeanList;
	}
	/**
	 * @param livebokerGameBeanList the livebokerGameBeanList to set
	 */
	public void setLivebokerGameBeanList(
			List<LiveBokerGameBean> livebokerGameBeanList) {
		this.livebokerGameBeanList = livebokerGameBeanList;
	}
	/**
	 * @return the liveBokerValueBeanList
	 */
	public List<LiveBokerValueBean> getLiveBokerValueBeanList() {
		return liveBokerValueBeanList;
	}
	/**
	 * @param liveBokerValueBeanList the liveBokerValueBeanList to set
	 */
	public void setLiveBokerValueBeanList(
			List<LiveBokerValueBean> liveBokerValueBeanList) {
		this.liveBokerValueBeanList = liveBokerValueBeanList;
	}
	/**
	 * @return the liveAlbumBeanList
	 */
	public List<LiveAlbumBean> getLiveAlbumBeanList() {
		return liveAlbumBeanList;
	}
	/**
	 * @param liveAlbumBeanList the liveAlbumBeanList to set
	 */
	public void setLiveAlbumBeanList(List<LiveAlbumBean> liveAlbumBeanList) {
		this.liveAlbumBeanList = liveAlbumBeanList;
	}
	
	
}
