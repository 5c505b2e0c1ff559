package com.welvalix.ggame.bean.live;

/**
 * A video found on the device: file path, size in bytes, thumbnail uri and duration in ms.
 */
public class VideoEntity {
	private String name;
	private String uri;
	/**
	 * Bytes. It is a long because a video can exceed 2,147,483,647 bytes, the int limit.
	 */
	private long size;
	private String uri_thumb;
	/**
	 * Milliseconds, so 90000 is a minute and a half.
	 */
	private long duration;

	public VideoEntity(String name, String uri, long size, String uri_thumb, long duration) {
		this.name = name;
		this.uri = uri;
		this.size = size;
		this.uri_thumb = uri_thumb;
		this.duration = duration;
	}

	public String getName() {
		return name;
	}
	public String getUri() {
		return uri;
	}
	public long getSize() {
		return size;
	}
	public String getUri_thumb() {
		return uri_thumb;
	}
	public long getDuration() {
		return duration;
	}
}
