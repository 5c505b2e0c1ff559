/*
 * Lazily created singleton that passes a chosen guild id on to the single listener registered
 * through init.
 */
package com.welvalix.ggame.helper.guild;

/**
 * 公会切换
 *
 */
public class GuildChangeHelper {
	private ChangeGuildInterface mCGIterface;
	private GuildChangeHelper(){
	}
	
	private static  GuildChangeHelper mGCH = null;

	public static GuildChangeHelper getInstance(){
		if (mGCH == null) {
			synchronized (GuildChangeHelper.class) {
				if (mGCH == null) {
					mGCH = new GuildChangeHelper();
				}
	
			}
		}
		return mGCH;
	}

	/**
	 * Does nothing until init has registered a listener.
	 */
	public void setChangeGuil(int guildId) {
		if (mCGIterface != null) {
			mCGIterface.change(guildId);
		}
	}

	/**
	 * Replaces any earlier listener, since only one is held.
	 */
	public void init(ChangeGuildInterface mCGIterface) {
		this.mCGIterface = mCGIterface;
	}

	public interface ChangeGuildInterface {
		void change(int guilID);
	}

}
