/*
 * Draws a line chart of bean values against their creation times. refresh reverses the given list
 * in place, copies each value and time into parallel lists, tracks the largest value, works out
 * the axis lengths and per-step scales, then posts a message whose handler calls invalidate.
 * onDraw reads that shared state to draw both axes with arrowheads, tick labels, red points and a
 * green polyline. Nothing is drawn until refresh has received a non-empty list.
 */
package com.welvalix.ggame.customview.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.LiveBokerValueBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrokenLineView extends View {

    private String TAG = BrokenLineView.class.getSimpleName();

    private Context mContext;
    //view左边起始横坐标
    private int XPointStart = 120;
    //view上面起始坐标
    private int YPointStart = 120;
    //view右边起始横坐标
    private int xPointMarginRight = 40;
    //y轴最大点个数
    private int YMaxNum = 5;
    //x轴最大点个数
    private int XMaxNum = 5;
    //y轴占的高度
    private int YLength;
    //x轴占的长度
    private int XLength;
    //y轴每个单位的长度
    private int YScale;
    //x轴每个单位的长度
    private int XScale;
    //存放当前需要显示的值
    private List<Integer> data = new ArrayList<Integer>();
    //存放当前x轴对应的时间
    private List<String> time = new ArrayList<String>();
    //存放当前y轴数值
    private List<Integer> YLabel = new ArrayList<Integer>();
    //y轴最大值
    private int maxValue = 0;

    private List<LiveBokerValueBean> mLiveBokerValueBeanList;

    /**
     * Defers the redraw: refresh posts message code 4660, and only that code triggers invalidate,
     * on the looper of the thread that created the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新数据后重绘
                case 4660:
                    invalidate();
                    break;
                default:
                    break;
            }
        }

    };

    public BrokenLineView(Context context) {
        super(context);
        mContext = context;
    }

    public BrokenLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Passing null returns at once, so a view inflated from XML holds no data until refresh is
        // called again with a real list.
        refresh(null);
    }

    public BrokenLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLiveBokerValueBeanList != null) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);//设置画笔抗锯齿
            p.setColor(Color.GRAY);
            p.setTextSize(24);// 设置字体大小
            Paint pText = new Paint();
            pText.setStyle(Paint.Style.STROKE);
            pText.setAntiAlias(true);//设置画笔抗锯齿
            pText.setColor(Color.BLUE);
            pText.setTextSize(24);// 设置字体大小
            Paint pPoint = new Paint();
            pPoint.setAntiAlias(true);//设置画笔抗锯齿
            pPoint.setColor(Color.RED);
            pPoint.setStrokeWidth(10);
            // 画坐标系
            canvas.drawLine(XPointStart, YPointStart - YScale, XPointStart, YPointStart + YLength, p);
            canvas.drawLine(XPointStart, YPointStart - YScale, XPointStart - 5, YPointStart - YScale + 6, p);
            canvas.drawLine(XPointStart, YPointStart - YScale, XPointStart + 5, YPointStart - YScale + 6, p);

            // 设置y轴数据
            for (int i = 0; i <= YMaxNum; i++) {
                //y轴数值的线
                canvas.drawLine(XPointStart, YPointStart + YScale * i, XPointStart + 5, YPointStart + YScale * i, p);
                //y轴的文本
                if (i < YMaxNum)
                    canvas.drawText("" + YLabel.get(i), XPointStart - 90, YPointStart + YLength - YScale * i, pText);
                else
                    canvas.drawText("" + maxValue, XPointStart - 90, YPointStart + YLength - YScale * i, pText);
            }//x轴数值的线与文本
            for (int i = 0; i < mLiveBokerValueBeanList.size(); i++) {
                canvas.drawLine(XPointStart + XScale * i, YPointStart + YLength, XPointStart + XScale * i, YPointStart + YLength - 5, p);
                // Shows only the last five characters of each time string, so every createTime
                // needs at least five characters.
                canvas.drawText("" + time.get(i).substring(time.get(i).length() - 5, time.get(i).length()), XPointStart + XScale * i, YPointStart + YLength + 30, pText);
            }// 画x轴坐标系
            canvas.drawLine(XPointStart, YPointStart + YLength, XLength + XPointStart, YPointStart + YLength, p);
            canvas.drawLine(XLength + XPointStart, YPointStart + YLength, XLength + XPointStart - 5, YPointStart + YLength - 6, p);
            canvas.drawLine(XLength + XPointStart, YPointStart + YLength, XLength + XPointStart - 5, YPointStart + YLength + 6, p);

            // 设置线条属性
            p.setStyle(Paint.Style.STROKE);//设置空心
            p.setAntiAlias(true);//设置画笔抗锯齿
            p.setColor(Color.GREEN);

            // Points and path are drawn only with two or more values; a single value leaves just
            // the axes.
            if (data.size() > 1) {
                // 画实时的折线图
                Path path = new Path();
                // Guards the division when every value is zero, which puts all points on the x
                // axis.
                int divisor = maxValue == 0 ? 1 : maxValue;
                // Y is scaled so maxValue reaches the top: with YLength 300, maxValue 100 and a
                // value of 50, the point is at 120 + 300 - 150 = 270.
                path.moveTo(XPointStart, YPointStart + YLength - data.get(0) * YLength / divisor);
                for (int i = 0; i < mLiveBokerValueBeanList.size(); i++) {
                    canvas.drawPoint(XPointStart + XScale * i, YPointStart + YLength - data.get(i) * YLength / divisor, pPoint);
                    path.lineTo(XPointStart + XScale * i, YPointStart + YLength - data.get(i) * YLength / divisor);
                }
                canvas.drawPath(path, p);
            }
        }
    }

    /**刷新数据
     * @param list
     */
    public void refresh(List<LiveBokerValueBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Reverses the caller's list in place, so the chart shows items in the opposite order and
        // the caller sees the change.
        Collections.reverse(list);
        mLiveBokerValueBeanList = list;
        data = new ArrayList<Integer>();
        time = new ArrayList<String>();
        YLabel = new ArrayList<Integer>();
        for (int i = 0; i < mLiveBokerValueBeanList.size(); i++) {
            // maxValue is not reset here, so it keeps the largest value seen across all refresh
            // calls.
            if (mLiveBokerValueBeanList.get(i).getBokerCurrencyNumber() > maxValue)
                maxValue = mLiveBokerValueBeanList.get(i).getBokerCurrencyNumber();
            data.add(mLiveBokerValueBeanList.get(i).getBokerCurrencyNumber());
            time.add(mLiveBokerValueBeanList.get(i).getCreateTime());
        }
        YLength = (int) getResources().getDimension(R.dimen.brokenline_height);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080-pixel-wide screen the x axis spans 1080 - 40 - 120 = 920 pixels.
        XLength = dm.widthPixels - xPointMarginRight - XPointStart;
        YScale = YLength / YMaxNum;
        for (int i = 0; i < YMaxNum; i++) {
            // Integer division comes before the multiply: with maxValue 12 each step is 2, giving
            // labels 0, 2, 4, 6, 8.
            YLabel.add(maxValue / YMaxNum * i);
        }
        // Each point gets an equal share: 920 pixels over 4 items gives 230, so points sit at x =
        // 120, 350, 580 and 810.
        XScale = XLength / mLiveBokerValueBeanList.size();

        mHandler.sendEmptyMessage(4660);
    }

}
