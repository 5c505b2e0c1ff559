/*
 * Caches child-view lookups on a parent view: it stores a SparseArray keyed by view id in the
 * parent's tag, so repeated lookups of the same id skip findViewById.
 */
package com.welvalix.ggame.customview;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
	@SuppressWarnings("unchecked")
	public static  <T extends View> T findCachedView(View cacheView,int id){
		// The parent's tag must be empty or already this cache; any other tag object causes a
		// ClassCastException. An id that findViewById cannot find is stored as null and looked up
		// again on the next call.
		SparseArray<View>  viewCache = (SparseArray<View>) cacheView.getTag();
		if( null == viewCache ){
			viewCache = new SparseArray<View>();
			cacheView.setTag( viewCache );
		}
		View tagetView = viewCache.get( id );
		if( null == tagetView ){
			tagetView = cacheView.findViewById(id);
			viewCache.put(id, ( tagetView ));
		}
		return (T)tagetView;
	}
}
