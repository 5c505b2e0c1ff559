/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and binding a left,
 * right and search icon plus a title text. Callers show or hide the icons, swap their images and
 * set the text. Taps on the three icons all reach one onClick, which forwards them by view id to
 * the TitleBarCallback given to setCallBack. Until a callback is set, taps are ignored.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;

public class ActivityTitleView extends RelativeLayout implements View.OnClickListener {

    private ImageView leftIv;
    private ImageView rightIv;
    private ImageView searchIv;
    private TextView titleTv;
    private TitleBarCallback callback;

    public ActivityTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children straight to this view, so the
        // ids looked up in bindViews are found under the returned view.
        View view = View.inflate(context, R.layout.view_my_title_bar, this);
        bindViews(view);
        setListeners();
    }

    private void bindViews(View view) {
        leftIv = (ImageView) view.findViewById(R.id.view_my_title_iv_left);
        rightIv = (ImageView) view.findViewById(R.id.view_my_title_iv_right);
        searchIv = (ImageView) view.findViewById(R.id.view_my_title_iv_search);
        titleTv = (TextView) view.findViewById(R.id.view_my_title_tv_title);
    }

    /**
     * One shared listener serves all three icons and onClick tells them apart by id, so a new icon
     * needs both a registration here and a case in onClick.
     */
    private void setListeners() {
        searchIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        leftIv.setOnClickListener(this);
    }

    public void setIvLeftShow(boolean leftShow) {
        if(leftShow) {
            leftIv.setVisibility(VISIBLE);
        } else {
            leftIv.setVisibility(GONE);
        }
    }
    public void setIvRightShow(boolean rightShow) {
        if(rightShow) {
            rightIv.setVisibility(VISIBLE);
        } else {
            rightIv.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Shows or hides the right icon together with the search icon; a later setIvRightShow call
     * changes the right icon on its own.
     */
    public void setIvSearchShow(boolean searchShow) {
        if(searchShow) {
            searchIv.setVisibility(VISIBLE);
            rightIv.setVisibility(VISIBLE);
        } else {
            searchIv.setVisibility(GONE);
            rightIv.setVisibility(GONE);
        }
    }

    public void setLeftImg(int resId) {
        leftIv.setImageResource(resId);
    }

    public void setRightImg(int resId) {
        rightIv.setImageResource(resId);
    }

    public void setSearchImg(int resId) {
        searchIv.setImageResource(resId);
    }

    /**
     * Replaces any earlier callback; passing null turns click forwarding off again.
     */
    public void setCallBack(TitleBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if(callback != null) {
            switch (v.getId()) {
                case R.id.view_my_title_iv_left:
                    callback.leftClick();
                    break;
                case R.id.view_my_title_iv_right:
                    callback.rightClick();
                    break;
                case R.id.view_my_title_iv_search:
                    callback.searchClick();
                    break;
                default:
                    break;
            }
        }
    }
}
