/*
 * Carries one streamer record of ten values. The values are public fields and are also reachable
 * through matching getters and setters, so direct field writes and setter calls change the same
 * state. Instances come only from the all-argument constructor, because no other constructor is
 * declared.
 */
package com.welvalix.ggame.bean.live;

/**
 * @Description 本类作用：公会 主播
 */

public class BokerBean {
	/**
	 * Kept as a long, while BokerEntity keeps its creation time as a String, so moving a value
	 * between the two types needs an explicit conversion step.
	 */
	public long bokerCreateTime;
	public String bokerName;
	public String bokerResume;
	public int bokerUid;// 主播id
	public int bokerFansNumber;
	public int bokerMaxWhacherOnLine;
	public int bokerValue;
	public String bokerGuild;
	public String bokerImg;
	/**
	 * A plain long with no unit fixed by this class, so callers must agree on what it counts.
	 */
	public long bokerLiveTime;
	
	/**
	 * The arguments map to the fields one to one by name, in declaration order. They are stored
	 * without checks, so null strings and any int or long values are kept exactly as given.
	 */
	public BokerBean(long bokerCreateTime, String bokerName, String bokerResume,
			int bokerUid, int bokerFansNumber, int bokerMaxWhacherOnLine,
			int bokerValue, String bokerGuild, String bokerImg,
			long bokerLiveTime) {
		this.bokerCreateTime = bokerCreateTime;
		this.bokerName = bokerName;
		this.bokerResume = bokerResume;
		this.bokerUid = bokerUid;
		this.bokerFansNumber = bokerFansNumber;
		this.bokerMaxWhacherOnLine = bokerMaxWhacherOnLine;
		this.bokerValue = bokerValue;
		this.bokerGuild = bokerGuild;
		this.bokerImg = bokerImg;
		this.bokerLiveTime = bokerLiveTime;
	}
	public long getBokerCreateTime() {
		return bokerCreateTime;
	}
	public void setBokerCreateTime(long bokerCreateTime) {
		this.bokerCreateTime = bokerCreateTime;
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
	public int getBokerUid() {
		return bokerUid;
	}
	public void setBokerUid(int bokerUid) {
		this.bokerUid = bokerUid;
	}
	public int getBokerFansNumber() {
		return bokerFansNumber;
	}
	public void setBokerFansNumber(int bokerFansNumber) {
		this.bokerFansNumber = bokerFansNumber;
	}
	public int getBokerMaxWhacherOnLine() {
		return bokerMaxWhacherOnLine;
	}
	public void setBokerMaxWhacherOnLine(int bokerMaxWhacherOnLine) {
		this.bokerMaxWhacherOnLine = bokerMaxWhacherOnLine;
	}
	public int getBokerValue() {
		return bokerValue;
	}
	public void setBokerValue(int bokerValue) {
		this.bokerValue = bokerValue;
	}
	public String getBokerGuild() {
		return bokerGuild;
	}
	public void setBokerGuild(String bokerGuild) {
		this.bokerGuild = bokerGuild;
	}
	public String getBokerImg() {
		return bokerImg;
	}
	public void setBokerImg(String bokerImg) {
		this.bokerImg = bokerImg;
	}
	public long getBokerLiveTime() {
		return bokerLiveTime;
	}
	public void setBokerLiveTime(long bokerLiveTime) {
		this.bokerLiveTime = bokerLiveTime;
	}
	

}
