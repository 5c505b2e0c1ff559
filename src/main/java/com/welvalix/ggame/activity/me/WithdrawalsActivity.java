/*
 * Shows a withdrawal summary. One request on create fetches a CashedInfo, which the network
 * callback parses and hands to mHandler as what 1. The handler stores it in fields, and
 * populateList reads those fields to write a total and one expandable row per game. Each row
 * toggles its own record lines on tap, and the deposit button only opens an information dialog.
 */
package com.welvalix.ggame.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.bean.me.CashedInfo;
import com.welvalix.ggame.bean.me.PayGameBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ConfirmDialog2;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private String TAG = WithdrawalsActivity.class.getSimpleName();
    private CashedInfo mCashedInfo;
    private List<PayGameBean> mPayGameBeanList;
    private LinearLayout mContentLayout;
    private LayoutInflater mInflater;
    private TextView mDepositView;
    private TextView mValueView;

    //初始化数据
    private Handler mHandler = new Handler(){
        // Only what 1 is handled; the 4099 code sent by requestCashedList falls into default, so a
        // failed load leaves the screen unchanged.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { // withdrawals list loaded

                    Logger.debug(TAG, "=>WITHDRAWALS_SUCCESS");

                    // The object in obj can be null when "data" is missing, and then
                    // nothing changes on screen.
                    mCashedInfo = (CashedInfo) msg.obj;
                    if (mCashedInfo == null) {
                        break;
                    }
                    mPayGameBeanList = mCashedInfo.getPayGameList();
                    Logger.debug(TAG, "=>WITHDRAWALS_SUCCESS mPayGameBeanList="+mPayGameBeanList);
                    // A null or empty game list skips populateList, so the total text is not
                    // written either.
                    if (mPayGameBeanList != null && mPayGameBeanList.size()>0)
                    {
                        Logger.debug(TAG, "=>WITHDRAWALS_SUCCESS mPayGameBeanList!=nulL");

                        populateList();
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_withdrawals);
        initViews();
        // mInflater is assigned before the request starts, and populateList needs it when the
        // response arrives.
        mInflater = LayoutInflater.from(this);
        requestCashedList();
    }
    // 初始化控件
    public void initViews() {
        findViewById(R.id.tv_title_exit).setOnClickListener(this);
        mContentLayout = (LinearLayout) findViewById(R.id.ll_content);
        mDepositView = (TextView) findViewById(R.id.deposit);
        mDepositView.setOnClickListener(this);
        mValueView = (TextView) findViewById(R.id.tv_value);
    }

    public void populateList() {
        Logger.debug(TAG, "=>createView mPayGameBeanList" + mPayGameBeanList);
        mValueView.setText(mCashedInfo.getTotal()+"");
        // Each game gets a header view inflated from item_paygame; that view's own ll_content
        // holds its record lines, separate from the activity's mContentLayout.
        for (int i=0;i<mPayGameBeanList.size();i++){
            View view = mInflater.inflate(R.layout.item_paygame,null);
            final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            TextView nameView = (TextView) view.findViewById(R.id.tv_title_name);
            TextView valueView = (TextView) view.findViewById(R.id.tv_title_value);
            final ImageView iconView = (ImageView) view.findViewById(R.id.iv_title);

            Logger.debug(TAG, "=>createView mPayGameBeanList" + mPayGameBeanList.get(i).getGameName()+","+mPayGameBeanList.get(i).getTotal());

            nameView.setText(mPayGameBeanList.get(i).getGameName());
            valueView.setText(mPayGameBeanList.get(i).getTotal()+getString(R.string.task_currency));
            // groupIndex is a final copy of i, so the click listener reads this row's game rather
            // than the loop variable.
            final int groupIndex =i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row that has record lines removes them and shows icon_right_n;
                    // tapping an empty row inflates one line per record; a game with no records
                    // adds nothing and leaves the icon as it was.
                    if (contentLayout.getChildCount()>0){
                        contentLayout.removeAllViews();
                        iconView.setBackgroundResource(R.mipmap.icon_right_n);
                    }else{
                        for (int j=0; j< mPayGameBeanList.get(groupIndex).getRecords().size();j++){

                            View view1 = mInflater.inflate(R.layout.item_paygame_content,null);
                            TextView nameView = (TextView) view1.findViewById(R.id.tv_content_name);
                            TextView valueView = (TextView) view1.findViewById(R.id.tv_content_value);
                            // Labels depend only on position: with five records the lines read
                            // first_task, second_task, three_task, one_mouth, one_mouth, each
                            // showing that record's coin followed by task_currency.
                            if (j==0){
                                nameView.setText(getString(R.string.first_task));
                            }else if (j==1){
                                nameView.setText(getString(R.string.second_task));
                            }else if (j==2){
                                nameView.setText(getString(R.string.three_task));
                            }else{
                                nameView.setText(getString(R.string.one_mouth));

                            }

                            valueView.setText(mPayGameBeanList.get(groupIndex).getRecords().get(j).getCoin()+getString(R.string.task_currency));
                            iconView.setBackgroundResource(R.mipmap.icon_right_h);
                            contentLayout.addView(view1);

                        }

                    }
                }
            });

            mContentLayout.addView(view);
        }
    }
    /**
     * The dialog only informs; its single button dismisses it.
     */
    public void showDepositDialog(){

        // 提示框

        final ConfirmDialog2 dialog = new ConfirmDialog2(this);

        dialog.setTitle(getString(R.string.deposit));

        dialog.setMessage(getString(R.string.deposit_notice));

        dialog.setPositiveButton(getString(R.string.download_dialog_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // The title exit closes the screen, the deposit text opens the dialog, and any other id
        // does nothing.
        switch (v.getId()){
            case R.id.tv_title_exit:
                finish();
                break;
            case R.id.deposit:
                showDepositDialog();
                break;
        }
    }

    public void requestCashedList(){
        Logger.debug(TAG,"=>cashedList");
        // The list is fetched through getHomeFeed; both listeners pass results to the UI only
        // through mHandler.
        AppServerApi.getInstance(mContext).getHomeFeed(new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    Logger.debug(TAG,"=>cashedList onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.optString("result");
                    // Any result other than "0", including a missing one, sends 4099; a missing
                    // errMsg throws and reaches the same 4099 through the catch.
                    if (!"0".equals(result)) {
                        String error = jsonObject.getString("errMsg");
                        mHandler.sendEmptyMessage(4099); // error
                        Logger.debug(TAG,"=>cashedList onResponse error:" + error);
                    } else {
                        Gson gson = new Gson();
                        // The parsed CashedInfo, which may be null, travels in msg.obj under what
                        // 1.
                        CashedInfo cashedInfo= gson.fromJson(jsonObject.optString("data"), new TypeToken<CashedInfo>() {}.getType());

                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = cashedInfo;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(4099);
                    Logger.debug(TAG,"=>cashedList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG,"=>cashedList VolleyError:"+error);
                // Network errors send the same 4099 code.
                mHandler.sendEmptyMessage(4099);
            }
        });
    }
}
