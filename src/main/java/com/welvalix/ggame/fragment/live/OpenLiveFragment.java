/*
 * Shows a grid of followed broadcasters who are live now. Tapping a cover opens
 * DirectMediaActivity for that broadcaster. Both the grid and the click handler read the open list
 * from the bean held by the host activity, so this fragment must be attached to
 * LiveMyAttentionBokerActivity. It offers no inner scrollable view to the scroll container it
 * belongs to.
 */
package com.welvalix.ggame.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.live.DirectMediaActivity;
import com.welvalix.ggame.activity.live.LiveMyAttentionBokerActivity;
import com.welvalix.ggame.adapter.live.LiveCoverAdapter;

public class OpenLiveFragment extends BaseLiveFragment implements View.OnClickListener {

    private final static String logTag = OpenLiveFragment.class.getSimpleName();
    ;
    private View rootView;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_attention_living, container, false);
        initView(rootView);
        setupExtras();
        return rootView;
    }

    private void initView(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.gd_living);
        // Casts the host activity to get the open list; any other host throws ClassCastException.
        LiveCoverAdapter adapter = new LiveCoverAdapter(getActivity(), ((LiveMyAttentionBokerActivity) getActivity()).getLiveCloseOpenBokerBean().getLiveBokerBeanOpenList());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), DirectMediaActivity.class);
                // Reads the open list again from the activity at click time, and position indexes
                // into it. For example, tapping the third cover sends the bokerId of entry 2 as
                // BOKER_ID.
                intent.putExtra("BOKER_ID", ((LiveMyAttentionBokerActivity) getActivity()).getLiveCloseOpenBokerBean().getLiveBokerBeanOpenList().get(position).getBokerId());
                startActivity(intent);
            }

        });
    }

    @Override
    public View getScrollableView() {

        // Returns no inner view, so the enclosing scroll layout has no child list to track for
        // this tab.
        return null;
    }

    private void setupExtras() {


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }




}
