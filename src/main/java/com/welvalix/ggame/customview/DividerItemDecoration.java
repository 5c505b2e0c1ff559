/*
 * Draws a divider taken from the theme's listDivider drawable between RecyclerView items: under
 * each item in a vertical list, or to its right in a horizontal one. getItemOffsets reserves a gap
 * the size of the drawable after each item, and onDraw paints the drawable into that gap for every
 * attached child. The orientation must be one of LinearLayoutManager's two constants, and it
 * chooses the branch in both methods.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The array holds a single attribute, so the drawable is read from index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // 获取listDivider属性的drawable图像
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // A TypedArray must be recycled once its values are read.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Any value other than HORIZONTAL or VERTICAL throws IllegalArgumentException. A valid change
     * takes effect the next time offsets are computed and items are drawn.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制纵向排列时的item的分隔线
     *
     * @param c
     * @param parent
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Vertical dividers run across the parent's width, less its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Every attached child, including the last one, gets a divider below it.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin. A child bottom of 200, a margin
            // of 8 and an intrinsic height of 2 give a divider from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 绘制横向排列时的item的分隔线
     *
     * @param c
     * @param parent
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // Horizontal dividers run the parent's height, less its top and bottom padding.
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A child right edge of 300, a right margin of 4 and an intrinsic width of 1 give a
            // divider from 304 to 305.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // 纵向排列时在item底部留出分隔线的高度
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // 横向排列时在item右侧留出分隔线的宽度
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
