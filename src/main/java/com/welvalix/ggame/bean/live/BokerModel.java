/*
 * Mutable streamer profile whose fourteen private fields are reached only through getters and
 * setters, with only the implicit no-argument constructor. Every field starts at 0 or null, so a
 * reader cannot tell an unset numeric field from a real zero.
 */
package com.welvalix.ggame.bean.live;

public class BokerModel {

	/**
	 * The identifier is named bokerId here, while BokerBean names its identifier bokerUid and
	 * BokerEntity names its identifier bokeUid, so code that maps between these types must pair
	 * them by hand.
	 */
	private int bokerId;
	private String bokerName;
	private String bokerResume;
	private int bokerGuildId;
	private String bokerImg;
	private int age;
	private int bokerHeight;
	private String bokerMeasurement;
	/**
	 * Start and end are independent longs, and nothing here orders them, so an end earlier than
	 * the start is stored if a caller sets it so.
	 */
	private long bokerStartTime;
	private long bokerEndTime;
	private long createTime;
	/**
	 * Province and city are separate strings, and no link between them is enforced.
	 */
	private String bokerProvince;
	private String bokerCity;
	/**
	 * Stored and returned exactly as given, with no transformation in the getter or setter.
	 */
	private String bokerSecret;


	public int getBokerId() {
		return bokerId;
	}

	public void setBokerId(int bokerId) {
		this.bokerId = bokerId;
	}

	public String getBokerName() {
		return bokerName;
	}

	public void setBokerName(String bokerName) {
		this.bokerName = bokerName;

	}

	public String getBokerResume() {
		return bokerResume;
	}

	public void setBokerResume(String bokerResume) {
		this.bokerResume = bokerResume;
	}

	public int getBokerGuildId() {
		return bokerGuildId;
	}

	public void setBokerGuildId(int bokerGuildId) {
		this.bokerGuildId = bokerGuildId;
	}

	public String getBokerImg() {
		return bokerImg;
	}

	public void setBokerImg(String bokerImg) {
		this.bokerImg = bokerImg;

	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getBokerHeight() {
		return bokerHeight;
	}

	public void setBokerHeight(int bokerHeight) {
		this.bokerHeight = bokerHeight;
	}

	public String getBokerMeasurement() {
		return bokerMeasurement;
	}

	public void setBokerMeasurement(String bokerMeasurement) {
		this.bokerMeasurement = bokerMeasurement;
	}

	public long getBokerStartTime() {
		return bokerStartTime;
	}

	public void setBokerStartTime(long bokerStartTime) {
		this.bokerStartTime = bokerStartTime;
	}

	public long getBokerEndTime() {
		return bokerEndTime;
	}

	public void setBokerEndTime(long bokerEndTime) {
		this.bokerEndTime = bokerEndTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getBokerProvince() {
		return bokerProvince;
	}

	public void setBokerProvince(String bokerProvince) {
		this.bokerProvince = bokerProvince;
	}

	public String getBokerCity() {
		return bokerCity;
	}

	public void setBokerCity(String bokerCity) {
		this.bokerCity = bokerCity;
	}

	public String getBokerSecret() {
		return bokerSecret;
	}

	public void setBokerSecret(String bokerSecret) {
		this.bokerSecret = bokerSecret;
	}

}
