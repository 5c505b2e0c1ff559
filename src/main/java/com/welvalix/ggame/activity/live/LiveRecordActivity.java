/*
 * Lists the user's watched-live history in a grid: onCreate reads every stored record once through
 * getLiveBokerBean, hands the resulting beans to a LiveCoverAdapter, and opens DirectMediaActivity
 * for a tapped cell with that bean's boker id. The exit view in the title bar is the only click
 * source wired to onClick, and it closes the screen.
 */
package com.welvalix.ggame.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.LiveCoverAdapter;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.db.UserLiveRecordEntity;
import com.welvalix.ggame.helper.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveRecordActivity extends Activity implements
        View.OnClickListener {
    private GridView mGridView;
    private LiveCoverAdapter mLiveCoverAdapter;
    private TextView mTvTitle;
    private TextView mTvTitleExit;
    private List<LiveBokerBean> mLiveBokerBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_record);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(this.getResources().getString(R.string.history_record));
        mTvTitleExit = (TextView) findViewById(R.id.tv_title_exit);
        mTvTitleExit.setOnClickListener(this);
        mTvTitleExit.setVisibility(View.VISIBLE);
        mGridView = (GridView) findViewById(R.id.gv_live_record);
        // The list is loaded once, here, so records saved while this screen is open only appear
        // after the screen is created again. The same list backs both the adapter and the click
        // handler, so a tapped position maps to the bean shown in that cell.
        mLiveBokerBean=getLiveBokerBean();
        mLiveCoverAdapter = new LiveCoverAdapter(this, mLiveBokerBean);
        mGridView.setAdapter(mLiveCoverAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(LiveRecordActivity.this,
                        DirectMediaActivity.class);
                // Only the boker id travels in the intent, under the BOKER_ID key, which is the
                // same key ReportBokerActivity reads.
                intent.putExtra("BOKER_ID", mLiveBokerBean.get(position).getBokerId());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds one bean per stored record, in the order the database helper returns them; an empty
     * table gives an empty list and an empty grid. Each setter takes the record getter on its own
     * line, so this pairing decides which stored value each bean field carries.
     */
    public List<LiveBokerBean> getLiveBokerBean(){
        List<LiveBokerBean> mLiveBokerBeanList=new ArrayList<LiveBokerBean>();
        List<UserLiveRecordEntity> mLiveBokerRecordList=DataBaseHelper.getInstance().queryUserLiveRecordEntity();
        for(int i=0;i<mLiveBokerRecordList.size();i++){
            LiveBokerBean mLiveBokerTemp=new LiveBokerBean();
            mLiveBokerTemp.setPersonNumber(mLiveBokerRecordList.get(i).getType());
            mLiveBokerTemp.setLiveSrc(mLiveBokerRecordList.get(i).getRoomId());
            mLiveBokerTemp.setLiveScreenShot(mLiveBokerRecordList.get(i).getTitle());
            // The id is turned into text and parsed back to an int. A value that is not a decimal
            // within int range, such as 3000000000, throws NumberFormatException, and nothing here
            // catches it, so onCreate ends there.
            mLiveBokerTemp.setBokerId(Integer.parseInt(mLiveBokerRecordList.get(i).getUserId()+""));
            mLiveBokerTemp.setBokerImg(mLiveBokerRecordList.get(i).getUrl());
            mLiveBokerTemp.setBokerLiveTitle(mLiveBokerRecordList.get(i).getLiveId());
            mLiveBokerTemp.setBokerName(mLiveBokerRecordList.get(i).getCover());
            mLiveBokerTemp.setBokerType(mLiveBokerRecordList.get(i).getDuration());
            mLiveBokerTemp.setLiveType(mLiveBokerRecordList.get(i).getStatus());
            mLiveBokerBeanList.add(mLiveBokerTemp);
        }
        return mLiveBokerBeanList;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;

            default:
                break;
        }
    }
}
