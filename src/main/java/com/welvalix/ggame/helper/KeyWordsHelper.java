/*
 * Reads, records and clears search keywords through DataBaseHelper, using a lazily created shared
 * instance.
 */
package com.welvalix.ggame.helper;

import com.welvalix.ggame.db.HotKeyWordEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KeyWordsHelper {

	private static KeyWordsHelper mKWH;

	private KeyWordsHelper() {
	}

	public static KeyWordsHelper getInstance() {
		if (mKWH == null) {
			synchronized (KeyWordsHelper.class) {
				if (mKWH == null) {
					mKWH = new KeyWordsHelper();
				}
			}
		}
		return mKWH;
	}

	/**
	 * Copies keyword strings in the order the database returns the entities; a null or empty
	 * result gives an empty list, never null.
	 */
	public List<String> getAllKeyList(int type) {
		List<String> list = new ArrayList<String>();
		List<HotKeyWordEntity> mlist = DataBaseHelper.getInstance()
				.loadAllHotKeyWordEntity(type);
		if (mlist != null && mlist.size() != 0) {
			for (int i = 0; i < mlist.size(); i++) {
				list.add(i, mlist.get(i).getKeyWord());
			}
		}
		return list;
	}

	public void addHistorySearch(String key, int type) {
		HotKeyWordEntity o = new HotKeyWordEntity();
		o.setKeyWord(key);
		// The search type is stored in the entity's weight field, together with the current time.
		o.setWeight(type);
		o.setTime(new Date());
		DataBaseHelper.getInstance().saveHotKeyWordEntity(o);
	}

	public void clearAllHisttory() {
		DataBaseHelper.getInstance().clearAllHistory();
	}

}
