/*
 * Shows a grid of followed broadcasters who are not currently live. Tapping a cover only shows a
 * toast saying the live has not started. The covers come from the bean held by the host activity,
 * so this fragment must be attached to LiveMyAttentionBokerActivity.
 */
package com.welvalix.ggame.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.live.LiveMyAttentionBokerActivity;
import com.welvalix.ggame.adapter.live.LiveCoverAdapter;
import com.welvalix.ggame.common.Logger;

public class ClosedLiveFragment extends BaseLiveFragment implements View.OnClickListener {

    private final static String logTag = ClosedLiveFragment.class.getSimpleName();
    ;
    private View rootView;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_attention_living, container, false);

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.gd_living);

        // Casts the host activity to read the closed list; any other host makes this throw
        // ClassCastException.
        LiveCoverAdapter adapter = new LiveCoverAdapter(getActivity(), ((LiveMyAttentionBokerActivity) getActivity()).getLiveCloseOpenBokerBean().getLiveBokerBeanClosedList());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed entries have no stream to open, so a click only shows a message.
                Toast.makeText(getActivity(), getResources().getString(R.string.live_not_start), Toast.LENGTH_SHORT).show();
                Logger.debug(logTag, "=>initLivingView=>onItemClick");
            }

        });

    }

    @Override
    public View getScrollableView() {

        // No inner scrollable view is offered to the scroll container.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


}
