/*
 * A GridView that lays out at full content height and then draws grid lines over its cells.
 * Measuring with a huge AT_MOST height makes every row take space instead of scrolling, and
 * drawing the lines after the children keeps them on top of the cell content.
 */
package com.welvalix.ggame.bean.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.welvalix.ggame.R;

import java.lang.reflect.Field;

public class LineGridView extends GridView{

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 
        // MeasureSpec keeps the size in its low 30 bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits. AT_MOST lets GridView size itself to its rows up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
         
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so that the lines below paint over them.
        super.dispatchDraw(canvas);
        int numColumns = 1;
        try {
            // The column count comes from GridView's private field by reflection. If that lookup
            // fails, the count stays 1 and the lines are drawn as for a single column.
            Field f = GridView.class.getDeclaredField("mNumColumns");
            f.setAccessible(true);
            numColumns = f.getInt(this); //得到列数
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int childCount = getChildCount(); //子视图总数
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//描边
        paint.setColor(getContext().getResources().getColor(R.color.gray_db));
        for (int i = 0; i < childCount; i++) {//遍历子视图到绘制线条
            View cellView = getChildAt(i);//得到一个子视图
            if (cellView.getTop() != 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getTop() + 1,
                        cellView.getRight(), cellView.getTop() + 1, paint);//顶边横线
                         
            }
 
            canvas.drawLine(cellView.getLeft() + 1, cellView.getTop(), cellView.getLeft() + 1,
                    cellView.getBottom(), paint);//第一竖线
 
            // Take 5 children in 3 columns as an example. Index 2 ends a full row and gets a right
            // edge. Indices 2, 3 and 4 have no cell below them and get a bottom edge. Index 4
            // closes the short last row.
            if ((i + 1) % numColumns == 0) {
                canvas.drawLine(cellView.getRight(), cellView.getTop() + 1, cellView.getRight(),
                        cellView.getBottom() + 1, paint);//第二竖线
            }
 
            if (((i + numColumns) >= childCount)) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom() + 1, cellView.getRight(),
                        cellView.getBottom() + 1, paint);//第一横线
            }
 
            if (childCount % numColumns != 0 && i == childCount - 1) {//不够一行
                canvas.drawLine(cellView.getRight() + 1, cellView.getTop() + 1,
                        cellView.getRight() + 1, cellView.getBottom() + 1, paint);
            }
        }
    }	

}
