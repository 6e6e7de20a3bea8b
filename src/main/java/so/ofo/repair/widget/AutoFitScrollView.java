/*
 * A ScrollView whose height is its first child's height, capped at 1080 pixels, so short content
 * wraps and taller content scrolls.
 */
package so.ofo.repair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class AutoFitScrollView extends ScrollView {
  private static final int maxHeight = 1080;

  public AutoFitScrollView(Context context) {
    super(context);
  }

  public AutoFitScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Assumes the view has a child; there is no check for an empty view.
    View child = getChildAt(0);

    child.measure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(child.getMeasuredWidth(),
            Math.min(child.getMeasuredHeight(), maxHeight));

  }
}
