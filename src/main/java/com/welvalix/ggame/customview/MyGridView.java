/*
 * GridView that measures itself to its full content height, so an enclosing ScrollView does all
 * the scrolling.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 描述:自定义GridView控件，解决和ScrollView滑动冲突的问题<br>
 * <p>
 */

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a measure spec hold the mode, so Integer.MAX_VALUE >> 2 (536870911)
        // is the largest size a spec can carry; AT_MOST with that size lets the grid report the
        // height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
