/*
 * Lists the users in the tight list of a GuildFriendCircleBean passed in the intent extras under
 * "circleBean", and opens a user's profile when a row is tapped. onCreate must call initViews
 * before initData, because initData sets the adapter on the list view that initViews looks up.
 */
package com.welvalix.ggame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.friendcircle.GuildTightAdapter;
import com.welvalix.ggame.bean.guild.GuildFriendCircleBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.NoScrollListView;
import com.welvalix.ggame.util.JumpUtil;

public class WhoTightMeActivity extends BaseActivity
{
    private NoScrollListView listView;

    private GuildFriendCircleBean circleBean;

    private String tag = WhoTightMeActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_whotightme);
        initViews();
        initData();
    }

    private void initData()
    {
        circleBean = (GuildFriendCircleBean) getIntent().getExtras().get("circleBean");
        // With a null or empty list no adapter is set, so the list shows nothing and only a debug
        // line is written.
        if (circleBean.getTightList() != null && circleBean.getTightList().size() != 0)
        {
            GuildTightAdapter adapter = new GuildTightAdapter(WhoTightMeActivity.this, circleBean.getTightList());
            listView.setAdapter(adapter);
        }else
        {
            Logger.debug(tag, "=>initData  No one tight me");
        }
    }

    private void initViews()
    {
        View backTv = findViewById(R.id.iv_tight_back);
        backTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        listView = (NoScrollListView) findViewById(R.id.lv_who_tight_me);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tapped position indexes straight into the bean's tight list, the same list
                // the adapter was built from; the user id becomes a String by concatenation with
                // an empty string.
                JumpUtil.startUserInfo(WhoTightMeActivity.this, circleBean.getTightList().get(position).getUserId()+"");
            }
        });
    }
}
