/*
 * Groups a list of streamer storage entries with a list of category models. Both lists start null
 * and are package-private, so code in the same package can bypass the accessors.
 */
package com.welvalix.ggame.bean.live;

import java.util.List;

public class LiveBokerStorageBean2 {
     List<LiveBokerStorageBean> liveBokerStorageBeanList;

	List<LiveCategoryModel> liveCategoryModelList;

	/**
	 * @return the liveBokerStorageBeanList
	 */
	public List<LiveBokerStorageBean> getLiveBokerStorageBeanList() {
		// Returns the stored list reference, so changes made through it alter this object's
		// contents. The category getter behaves the same way.
		return liveBokerStorageBeanList;
	}

	/**
	 * @param liveBokerStorageBeanList
	 *            the liveBokerStorageBeanList to set
	 */
	public void setLiveBokerStorageBeanList(
			List<LiveBokerStorageBean> liveBokerStorageBeanList) {
		this.liveBokerStorageBeanList = liveBokerStorageBeanList;
	}

	/**
	 * @return the liveCategoryModelList
	 */
	public List<LiveCategoryModel> getLiveCategoryModelList() {
		return liveCategoryModelList;
	}

	/**
	 * @param liveCategoryModelList
	 *            the liveCategoryModelList to set
	 */
	public void setLiveCategoryModelList(
			List<LiveCategoryModel> liveCategoryModelList) {
		this.liveCategoryModelList = liveCategoryModelList;
	}

}
