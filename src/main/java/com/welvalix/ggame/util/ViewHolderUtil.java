/*
 * Caches child lookups in a SparseArray stored as the view's tag, so repeated findViewCached calls
 * on the same row skip findViewById. A tag holding any other type fails the cast with
 * ClassCastException.
 */
package com.welvalix.ggame.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

	/**
	 * 在View的tag中缓存子View，避免重复调用findViewById
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(final View view,int id){
		  SparseArray<View> viewHolder= (SparseArray<View>)view.getTag();
			if (viewHolder==null) {
				viewHolder=new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			
		if (childView==null) {
			childView =view.findViewById(id);
			viewHolder.put(id,childView);
		}
		return (T)childView;
	}

}
