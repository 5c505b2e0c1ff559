/*
 * Tab page that shows a vertical RecyclerView of numbered text rows. It exposes that RecyclerView
 * as the scroll container the ScrollableLayout tracks. The list and adapter are built in
 * onCreateView, so getScrollableView returns null until the view exists.
 */
package com.test.cp.myscrolllayout.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.test.cp.myscrolllayout.R;
import com.test.cp.myscrolllayout.adapter.RecyclerAdapter;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Tab page whose RecyclerView is the scroll container handed to the scrollable layout through getScrollableView().
 */
public class RecyclerViewFragment extends ScrollableFragment implements ScrollableHelper.ScrollableContainer {

    private RecyclerView recyclerView;

    public RecyclerViewFragment() {
    }

    /**
     * Takes no arguments, so every instance is identical. Each page builds its own row data when
     * its view is created.
     */
    public static RecyclerViewFragment newInstance() {
        return new RecyclerViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // Each row's text is its own zero-based index as a string: "0", "1", "2", and so on.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < new Random().nextInt(100) + 30 + 1; i++) {
            data.add(String.valueOf(i));
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // A LinearLayoutManager built from the activity lays the rows out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerAdapter adapter = new RecyclerAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public View getScrollableView() {
        // The ScrollableLayout's helper uses this view to check the page's scroll position. It is
        // null before onCreateView runs.
        return recyclerView;
    }
}
