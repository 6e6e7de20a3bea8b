/*
 * A ViewGroup that lays out children left to right and starts a new row when the next child, with
 * its horizontal margins, would pass the available width. onMeasure and onLayout apply the same
 * wrap rule. onMeasure takes the widest row and the sum of the row heights. Children can come from
 * a ListAdapter: setAdapter registers an observer, and its onChanged rebuilds every child through
 * populateViews. So adapter items appear only after the adapter reports a change.
 */
package so.ofo.repair.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class FlowLayout extends ViewGroup {

  ListAdapter adapter;
  AdapterDataSetObserver adapterObserver;

  public FlowLayout(Context context) {
    super(context);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The size set by super is replaced by the setMeasuredDimension call at the end.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
    int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
    int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
    int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

    int width = 0;
    int height = 0;

    int lineWidth = 0;
    int lineHeight = 0;

    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      // The continue skips the row-closing step at the bottom of the loop, so a GONE last child
      // must close the final row here. With no visible children, both sizes stay 0.
      if (child.getVisibility() == GONE) {
        if (i == childCount - 1) {
          width = Math.max(lineWidth, width);
          height += lineHeight;
        }
        continue;
      }
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      int cw = child.getMeasuredWidth();
      int ch = child.getMeasuredHeight();
      // Every child must carry MarginLayoutParams. XML children get them from
      // generateLayoutParams, and adapter children get them from populateViews.
      MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
      cw += lp.leftMargin + lp.rightMargin;
      ch += lp.topMargin + lp.bottomMargin;
      // If sizeWidth is 300, the row already holds 200 and the next child is 120, then 320 > 300.
      // The row closes, and the child starts a new row at width 120.
      if(lineWidth + cw > sizeWidth){
        width = Math.max(width, lineWidth);
        height += lineHeight;
        lineWidth = cw;
        lineHeight = ch;
      }
      else {
        lineWidth += cw;
        lineHeight = Math.max(lineHeight, ch);
      }

      // Closes the last row, which has no following child to trigger a wrap.
      if(i == childCount - 1){
        width = Math.max(lineWidth, width);
        height += lineHeight;
      }
    }

    // In AT_MOST or UNSPECIFIED modes the content size is used as computed, with no clamping to
    // the spec size.
    width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth:width;
    height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight:height;

    setMeasuredDimension(width ,height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Wraps against the laid-out width with the same margin sums as onMeasure, so the rows match
    // the measured rows when the two widths agree.
    int width = getWidth();

    int cl = 0;
    int ct = 0;
    int lineHeight = 0;
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }

      int mw = child.getMeasuredWidth();
      int mh = child.getMeasuredHeight();
      MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
      // A wrapped row starts below the current one by the height of that row's tallest child plus
      // its vertical margins.
      if (cl + lp.leftMargin + mw + lp.rightMargin > width) {
        ct += lineHeight;
        lineHeight = 0;
        cl = 0;
      }
      lineHeight = Math.max(lineHeight, lp.topMargin + mh + lp.bottomMargin);
      // The margins shift where the child is placed, but the child keeps its measured size.
      child.layout(cl + lp.leftMargin, ct + lp.topMargin, cl + lp.leftMargin + mw, ct + lp.topMargin + mh);
      cl += lp.leftMargin + mw + lp.rightMargin;
    }

  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  public ListAdapter getAdapter() {
    return adapter;
  }

  /**
   * Detaches the observer from the old adapter, so that adapter no longer triggers rebuilds.
   */
  public void setAdapter(@NonNull ListAdapter adapter) {
    if (this.adapterObserver != null) {
      this.adapter.unregisterDataSetObserver(this.adapterObserver);
    }

    this.adapter = adapter;
    this.adapterObserver = new AdapterDataSetObserver();
    this.adapter.registerDataSetObserver(this.adapterObserver);
  }

  private void populateViews() {
    removeAllViews();
    for (int i = 0; i < adapter.getCount(); i++) {
      // A null convertView means every item view is created fresh on each change.
      View child = adapter.getView(i, null, this);
      // -2 is WRAP_CONTENT. The fixed pixel margins (30 left, 39 top) replace any params the
      // adapter's view had.
      MarginLayoutParams params = new MarginLayoutParams(-2, -2);
      params.setMargins(30, 39, 0, 0);
      child.setLayoutParams(params);
      addView(child);
    }
  }

  class AdapterDataSetObserver extends DataSetObserver {
    @Override
    public void onChanged() {
      super.onChanged();
      populateViews();
    }


    @Override
    public void onInvalidated() {
      // Invalidation leaves the current children in place.
      super.onInvalidated();
    }

  }
}
