/*
 * Draws a horizontal progress strip: the finished share is filled with the yellow colour resource,
 * and the rest is drawn transparent. Size comes from `onSizeChanged`, while `setMax` and
 * `setProgress` validate their input, and `setProgress` schedules a redraw.
 */
package com.zenvevel.pandora.widget.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenvevel.pandora.R;

public class OfoProgressBar extends View {
    private final Paint paint = new Paint();
    private int height;
    private int width;
    private int max;
    private int progress;

    public OfoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for `onDraw`, so drawing uses the last laid-out size.
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // max 为 0 时不绘制已完成部分
        int left = max > 0 ? width * progress / max : 0;
        Rect rect = new Rect(0, 0, left, height);
        // The filled width is scaled from progress. For example, width 300, progress 25 and max
        // 100 give left 75, so 0–75 is yellow.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.ofo_yellow));
        canvas.drawRect(rect, paint);
        rect = new Rect(left, 0, width, height);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(rect, paint);
    }

    /**
     * Negative values throw. Setting max does not redraw or re-clamp the current progress.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max can not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress can not less than 0");
        }

        // Values above max are capped. Because max starts at 0, calling `setProgress` before
        // `setMax` stores 0.
        if (progress > max) {
            progress = max;
        }

        if (progress <= max) {
            this.progress = progress;
            // `postInvalidate` lets callers on any thread request the redraw.
            postInvalidate();
        }
    }

}
