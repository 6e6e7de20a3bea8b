/*
 * Custom view that draws a horizontal bar filled from the left in proportion to progress over max.
 * onSizeChanged records the size, the synchronized setters check and store the values, and onDraw
 * paints the filled part yellow and the rest transparent.
 */
package com.zenvevel.mobile.jsbridge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

public class MyProgressBar extends View {

  private int width;
  private int height;
  private final Paint paint = new Paint();

  private int max;
  private int progress;

  public MyProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);

  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Both values stay 0 until the first layout, so an earlier draw paints nothing.
    width = w;
    height = h;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // an unset or zero max draws an empty bar
    final int x1 = max == 0 ? 0 : width * progress / max;
    // Here x1 is the fill width: width 100, progress 1 and max 3 give 33, because integer division
    // rounds down.
    final Rect progressR = new Rect(0, 0, x1, height);
    paint.setColor(ContextCompat.getColor(getContext(), R.color.ofo_yellow));
    canvas.drawRect(progressR, paint);

    // The area to the right of x1 is painted transparent, so the background shows through it.
    final Rect extraR = new Rect(x1, 0, width, height);
    paint.setColor(Color.TRANSPARENT);
    canvas.drawRect(extraR, paint);
  }

  public synchronized void setMax(int max1) {
    if (max1 < 0) {
      throw new IllegalArgumentException("max can not less than 0");
    }

    this.max = max1;
  }

  public synchronized void setProgress(int progress1) {

    if (progress1 < 0) {
      throw new IllegalArgumentException("progress can not less than 0");
    }

    // Values above max are clamped, so with max 10, setProgress(15) stores 10.
    if (progress1 > max) {
      progress1 = max;
    }

    if (progress1 <= max) {
      this.progress = progress1;
      // postInvalidate allows calls from a non-UI thread, and onDraw runs later.
      postInvalidate();
    }

  }
}
