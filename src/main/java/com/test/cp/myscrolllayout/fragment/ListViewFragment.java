/*
 * Tab page that builds its own ListView of the numbers 0 to 99 in code, with no layout file. It
 * hands that same ListView back through getScrollableView so the surrounding scroll layout can
 * follow it.
 */
package com.test.cp.myscrolllayout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.test.cp.myscrolllayout.adapter.StringListAdapter;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab page whose ListView of numbered rows is the scroll container.
 */
public class ListViewFragment extends ScrollableFragment {

    /**
     * Null until onCreateView runs, so getScrollableView returns null before the view exists.
     */
    private ListView listView;

    public ListViewFragment() {
    }

    public static ListViewFragment newInstance() {
        return new ListViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            data.add(String.valueOf(i));
        }
        listView = new ListView(getActivity());
        listView.setAdapter(new StringListAdapter(getActivity(), data));
        return listView;
    }

    @Override
    public View getScrollableView() {
        return listView;
    }
}
