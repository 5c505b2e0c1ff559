package com.welvalix.ggame.bean.live;

/**
 * One picture of a boker's album (relative path).
 */
public class LiveAlbumBean {
	/**
	 * A relative path; a base address must go in front before it can be loaded.
	 */
	private String albumImg;

	public String getAlbumImg() {
		return albumImg;
	}
}
