/*
 * Serves as a settings-style row whose children are declared in the XML that uses it.
 * onFinishInflate binds them by id, and each setter checks its view for null before changing text,
 * images or visibility. Several setters swap one child's visibility for another's, such as showing
 * the circle image or the rechargeable text in place of the right icon.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;

public class CommonSelectionView extends LinearLayout implements View.OnClickListener {

    private TextView leftTv, middleTv, rechargeTv;
    private ImageView rightIv, circleImg, imageIv;

    public CommonSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        leftTv = (TextView) findViewById(R.id.common_left);
        middleTv = (TextView) findViewById(R.id.common_middle);
        rightIv = (ImageView) findViewById(R.id.iv_reight);
        imageIv = (ImageView) findViewById(R.id.iv_image);
        circleImg = (ImageView) findViewById(R.id.iv_cilcle_img);
        rechargeTv = (TextView) findViewById(R.id.tv_common_rechargeable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Besides returning the image, this shows it and hides the right icon, so even a plain getter
     * call changes the row's layout.
     */
    public ImageView getCilcleImg() {
        if (circleImg != null) {
            circleImg.setVisibility(View.VISIBLE);
            rightIv.setVisibility(View.GONE);
        }
        return circleImg;
    }

    public void showRechargeable() {
        if (rechargeTv != null) {
            rechargeTv.setVisibility(View.VISIBLE);
            rightIv.setVisibility(View.GONE);
        }

    }

    /**
     * INVISIBLE keeps the middle text's space in the layout, unlike GONE.
     */
    public void setImage(int gvid) {
        if (imageIv != null) {
            imageIv.setVisibility(View.VISIBLE);
            imageIv.setImageResource(gvid);
            middleTv.setVisibility(View.INVISIBLE);
        }
    }

    public void setMiddleTv(int id) {
        if (middleTv != null) {
            middleTv.setText(id);
            middleTv.setVisibility(View.VISIBLE);
        }
    }

    public void setMiddleTv(String id) {
        if (middleTv != null) {
            middleTv.setText(id);
            middleTv.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftTv(int id) {
        if (leftTv != null) {
            leftTv.setText(id);
            leftTv.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftTv(String id) {
        if (leftTv != null) {
            leftTv.setText(id);
            leftTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setRightBgGone(int state) {
        if (rightIv != null) {
            rightIv.setVisibility(state);
        }
    }

    public void setTextColor(int color) {
        if (leftTv != null) leftTv.setTextColor(color);
        if (middleTv != null) middleTv.setTextColor(color);
    }

    public void setBackground(int redid) {
        setBackgroundResource(redid);
    }
}
