/*
 * Paints download progress under a TextView's text. In state 1, a translucent black bar covers the
 * left part of the view in proportion to the progress; in any other state only the text is drawn.
 */
package com.welvalix.ggame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Download button with two states: 0 normal (plain text) and 1 progress, where the part of the
 * button up to the progress (0-100) is filled behind the text.
 */
public class AnimDownloadProgressButton extends TextView {
    private int state = 0;
    private float progress = 0;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimDownloadProgressButton(Context context) {
        this(context, null);
    }

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progressPaint.setColor(Color.argb(80, 0, 0, 0));
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setProgressText(String text, int progress) {
        setProgressText(text, progress, true);
    }

    public void setProgressText(String text, int progress, boolean isNeedPercent) {
        // Clamped to 0-100 for drawing. With isNeedPercent the number and a percent sign are
        // appended, e.g. "Downloading " and 40 give "Downloading 40%".
        this.progress = Math.max(0, Math.min(100, progress));
        setText(isNeedPercent ? text + progress + "%" : text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1) {
            // The filled width is the view width times progress over 100, e.g. 200 px at 40 gives
            // 80 px. It is drawn before super.onDraw so the text stays on top.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
