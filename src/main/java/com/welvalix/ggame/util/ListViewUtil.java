/*
 * Sets a ListView's layout height to the sum of every row's measured height plus the dividers, so
 * all rows show without the list scrolling.
 */
package com.welvalix.ggame.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {

    public static void setListViewHeightByChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter and measured with an unspecified size,
            // which costs one getView call per item.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds count-1 dividers. With an empty adapter no divider is added.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)) ;
        listView.setLayoutParams(params);
    }
}
