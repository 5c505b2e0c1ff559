/*
 * Bare public-field streamer record with no declared constructor or accessors.
 */
package com.welvalix.ggame.bean.live;

public class BokerEntity {
	public int bokeUid;// 主播id
	public String bokeName;
	public String bokeResume;
	public String bokeCreateTime;
	public int fansNumber;
}
