/*
 * Text block that shows at most two lines, with a tappable tip that expands it to all of its lines
 * and collapses it again. setTextView sets the text and posts a task that reads the line count
 * after layout. That task shows the tip and clamps the text to two lines only when it is longer
 * than that. Taps on the tip then toggle between the two states through currentState.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.Logger;

/**
 * 带有“更多”功能的TextView
 * <p>
 */

public class TextViewMore extends LinearLayout {

    TextView contentView;
    TextView tipView;
    Context context;

    // 收起状态时字符串最大行数
    int collapsedLines = 2;

    /**
     * expandedValue and collapsedValue are the two values currentState takes; the tip reads 更多
     * when collapsed and 收起 when expanded.
     */
    boolean expandedValue = true;
    boolean collapsedValue = false;
    boolean currentState = collapsedValue;

    /**
     * Set only by the task posted in getLineNum, so it stays 0 until the first text has been laid
     * out, and taps made before then do nothing.
     */
    int lineCount;
    String moreText;
    String TAG = "TextViewMore";

    public TextViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.text_view_more, this);
        contentView = (TextView)rootView.findViewById(R.id.contentTextView);
        tipView = (TextView)rootView.findViewById(R.id.tipTextView);
        moreText = context.getString(R.string.more);
        tipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleExpand();
            }
        });

        resetTipText();

    }

    // 点击更多时做展开效果变换
    private void toggleExpand() {
        // With two or fewer lines there is nothing to fold and the tap is ignored; for example, 5
        // lines toggle between showing 5 lines and 2.
        if (lineCount > collapsedLines) {
            if (collapsedValue == currentState) {
                tipView.setText("收起");
                currentState = expandedValue;
                contentView.setMaxLines(lineCount);
            } else if (expandedValue == currentState) {
                tipView.setText("更多");
                currentState = collapsedValue;
                contentView.setMaxLines(collapsedLines);
            }
        }
    }


    private void updateTipVisibility() {
        // 行数不超过收起行数时不支持展开收起功能
        if (lineCount > collapsedLines) {

            if (tipView.getVisibility() != View.VISIBLE) {
                tipView.setVisibility(View.VISIBLE);
            }
            // Text over the limit always starts folded at two lines here.
            contentView.setMaxLines(collapsedLines);

        } else if (lineCount <= collapsedLines) {
            if (tipView.getVisibility() != View.GONE) {
                tipView.setVisibility(View.GONE);
            }
        }

    }


    private void resetTipText(){
        // Puts the tip into the collapsed state; only the constructor calls this.
        if (!"更多".equals(tipView.getText().toString())) {
            tipView.setText("更多");
            currentState = collapsedValue;
        }
    }

    // 获取文本行数
    private void getLineNum() {
        // Posting delays the read until the view has been laid out, when getLineCount reflects the
        // new text rather than the previous text or zero.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                lineCount = contentView.getLineCount();
                Logger.debug(TAG,"lineNum="+lineCount);
                updateTipVisibility();
            }
        });
    }


    public TextView getContentTextView(){
        return this.contentView;
    }


    public void setTextView(String text){
        this.contentView.setText(text);
        // The line count, the tip's visibility and the two-line cap are worked out again after
        // each new text.
        getLineNum();
    }

    public TextView getTipTextView(){
        return this.tipView;
    }

    public void setTextViewOnClickListener(OnClickListener listener){
        this.contentView.setOnClickListener(listener);
    }
}
