/*
 * Serializable holder for one offline message: sender and from uids, an integer timestamp, text
 * and guid. MessageSDK builds one per JSON entry through the five-argument constructor and sorts
 * the list by getTimestamp. The no-argument constructor leaves every field null until its setter
 * runs.
 */
package org.zenvenix;

import java.io.Serializable;

public class OfflineMessageBean implements Serializable{


	private static final long serialVersionUID = 1L;
	
	private Integer senderUID;
	private Integer fromUID;
	/**
	 * Boxed as Integer because MessageSDK's sort calls compareTo on it, so it must be set before a
	 * list is sorted.
	 */
	private Integer timestamp;
	private String content;
	private String guid;
	
	public OfflineMessageBean() {
		
	}
	
	public OfflineMessageBean (int senderUID, int fromUID, int timestamp, String content, String guid) {
		this.senderUID = senderUID;
		this.fromUID = fromUID;
		this.timestamp = timestamp;
		this.content = content;
		this.guid = guid;
	}
	
	public void setSenderUID (int senderUID) {
		this.senderUID = senderUID;
	}
	
	public Integer getSenderUID () {
		return senderUID;
	}
	
	public void setFromUID (int fromUID) {
		this.fromUID = fromUID;
	}
	
	public Integer getFromUID() {
		return fromUID;
	}
	
	public void setTimestamp (int timestamp) {
		this.timestamp = timestamp;
	}
	
	public Integer getTimestamp() {
		return timestamp;
	}
	
	public void setContent (String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setGuid (String guid) {
		this.guid = guid;
	}
	
	public String getGuid() {
		return guid;
	}
	

}
