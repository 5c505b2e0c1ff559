/*
 * Base for live screens that share one title bar and a content slot. onCreate runs a fixed
 * sequence: beforeOnCreate sets the base layout, then super.onCreate, view lookup, intent reading,
 * listeners, the subclass's title setup and the progress state. After that, the subclass layout is
 * inflated into rl_main_content and afterOnCreate runs. Views from the subclass layout exist only
 * after that inflation, so subclasses look them up in afterOnCreate. Clicks on the back text
 * finish the screen; any other click registered with this listener goes to viewOnClick.
 */
package com.welvalix.ggame.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;

public abstract class LiveBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * getClass() gives the concrete subclass, so each screen logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    protected TextView mTitle;
    protected TextView mBack;
    protected View mLlRightBar;
    protected ImageView mIvLiveMenu;
    protected ImageView mIvLiveSearch;
    protected EditText mEtLiveEdit;
    protected View mPbLoading;
    protected View mRootView;
    protected View mTitleBar;

    protected LinearLayout mRlMainContent;
    /**
     * Starts false; while it stays false, showProgressBar hides the spinner instead of showing it.
     */
    boolean isShowProgress = false;

    // 共同标题栏引用LiveBaseActivity，页面布局加在id为rl_main_content中即可。
    // 继承LiveBaseActivity必须定义layout。
    protected abstract int setMainContentView();

    /**
     * LiveBokerInfoActivity calls requestTask from its afterOnCreate; nothing in this class calls
     * it.
     */
    protected abstract void requestTask();

    protected abstract void responseTask();

    protected abstract void setTitleBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // beforeOnCreate comes first, so the base layout is already set when BaseActivity's
        // onCreate runs.
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        // initView must come before setListener and setTitleBar, which use mBack and mTitle.
        initView();
        initIntent();
        setTitleViewVisiable();
        setListener();
        setViewData();
        setTitleBar();

        showProgressBar();
        // setMainContentView() asks the subclass for a layout id, and the overload inflates it
        // into the content slot.
        setMainContentView(setMainContentView());

        afterOnCreate();
    }

    protected abstract void afterOnCreate();

    // beforeOncreate用于super中加入内容布局
    protected void beforeOnCreate() {
        // Subclasses that override this must still provide a layout containing the ids that
        // initView looks up.
        setContentView(R.layout.activity_live_base);
    }

    protected void initIntent() {

    }

    protected void initView() {

        mTitleBar = findViewById(R.id.title_bar);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mBack = (TextView) findViewById(R.id.tv_title_exit);
        mLlRightBar = findViewById(R.id.ll_right_bar);
        mIvLiveMenu = (ImageView) findViewById(R.id.iv_live_menu);
        mIvLiveSearch = (ImageView) findViewById(R.id.iv_live_search);
        mEtLiveEdit = (EditText) findViewById(R.id.et_live_bar);
        mPbLoading = findViewById(R.id.pb_loading);
        mRlMainContent = (LinearLayout) findViewById(R.id.rl_main_content);

    }

    protected void setTitleViewVisiable() {

    }

    protected void setViewData() {

    }

    protected void setListener() {
        mBack.setOnClickListener(this);
    }

    protected void setTitleBar(String titleName) {
        mTitle.setText(titleName);
    }

    protected void setMainContentView(int id) {
        // Inflating with a null parent drops the layout_ attributes of the layout's root, so the
        // container's default layout params apply when it is added.
        mRootView = this.getLayoutInflater().inflate(id, null);
        mRlMainContent.addView(mRootView);
    }

    protected void showProgressBar() {
        // The spinner shows only when isShowProgress is true; otherwise it is set to GONE.
        if (isShowProgress) {
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            hideProgressBar();
        }
    }

    protected void hideProgressBar() {
        mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;
            default:
                // Any other view whose click reaches here is handed to the subclass.
                viewOnClick(v);

                break;
        }
    }

    protected void jumpActivity(Class<?> clazz, boolean isFinish) {
        Intent intent = new Intent(LiveBaseActivity.this, clazz);
        // REORDER_TO_FRONT brings an existing instance of the target activity forward rather than
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    protected abstract void viewOnClick(View v);

}
