/*
 * Tab page whose content is a ScrollView from its layout; it hands that ScrollView to the
 * ScrollableLayout as its scroll container.
 */
package com.test.cp.myscrolllayout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.test.cp.myscrolllayout.R;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

public class ScrollViewFragment extends ScrollableFragment implements ScrollableHelper.ScrollableContainer {

    private ScrollView scrollView;

    public ScrollViewFragment() {
    }

    public static ScrollViewFragment newInstance() {
        return new ScrollViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scrollview, container, false);
        // Everything inside the ScrollView comes from the layout file; this class only keeps a
        // reference to it.
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        return view;
    }

    @Override
    public View getScrollableView() {
        // Returns null until onCreateView has assigned scrollView.
        return scrollView;
    }
}
