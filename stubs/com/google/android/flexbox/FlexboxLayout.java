/*
 * Stand-in for com.google.android.flexbox.FlexboxLayout of the support-library era (the version served
 * today needs androidx). Own code, written from the callers (MultiplePictureArrayProvider,
 * SignInAndGetGoldDialog): a ViewGroup that lays its children out left to right in rows, starting a new
 * row when the next child does not fit, with each child's margins. In a row, the width left over goes to
 * the children with a flex-grow above 0 (in proportion, up to their max width); when a row is too wide,
 * children with a flex-shrink above 0 give up width (down to their min width). XML attributes are not read.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One row: the children in it, their widths and the row's height. */
    private static final class Line {
        final List<View> views = new ArrayList<>();
        final List<Integer> widths = new ArrayList<>();
        int height;
    }

    private final List<Line> lines = new ArrayList<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        lines.clear();
        Line line = new Line();
        int lineWidth = 0;
        int widestLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = clamp(child.getMeasuredWidth(), lp);
            int outer = childWidth + lp.leftMargin + lp.rightMargin;
            // Rows always wrap here, whereas the public FlexboxLayout starts with flexWrap set to
            // nowrap and only breaks rows once setFlexWrap or the flexWrap attribute asks for
            // wrapping.
            if (!line.views.isEmpty() && lineWidth + outer > available) {
                widestLine = Math.max(widestLine, finishLine(line, lineWidth, available));
                line = new Line();
                lineWidth = 0;
            }
            line.views.add(child);
            line.widths.add(childWidth);
            lineWidth += outer;
        }
        if (!line.views.isEmpty()) {
            widestLine = Math.max(widestLine, finishLine(line, lineWidth, available));
        }

        int contentHeight = 0;
        for (Line l : lines) {
            contentHeight += l.height;
        }
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widestLine + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(Math.max(contentHeight + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), height);
    }

    /** Applies flex-grow / flex-shrink to the row, measures its children to their final widths, keeps it. */
    private int finishLine(Line line, int lineWidth, int available) {
        int free = available == Integer.MAX_VALUE ? 0 : available - lineWidth;
        if (free > 0) {
            float totalGrow = 0;
            for (View v : line.views) {
                totalGrow += ((LayoutParams) v.getLayoutParams()).flexGrow;
            }
            if (totalGrow > 0) {
                for (int i = 0; i < line.views.size(); i++) {
                    LayoutParams lp = (LayoutParams) line.views.get(i).getLayoutParams();
                    if (lp.flexGrow > 0) {
                        int grown = line.widths.get(i) + Math.round(free * lp.flexGrow / totalGrow);
                        line.widths.set(i, clamp(grown, lp));
                    }
                }
            }
        } else if (free < 0) {
            float totalShrink = 0;
            for (View v : line.views) {
                totalShrink += ((LayoutParams) v.getLayoutParams()).flexShrink;
            }
            if (totalShrink > 0) {
                for (int i = 0; i < line.views.size(); i++) {
                    LayoutParams lp = (LayoutParams) line.views.get(i).getLayoutParams();
                    if (lp.flexShrink > 0) {
                        int shrunk = line.widths.get(i) + Math.round(free * lp.flexShrink / totalShrink);
                        line.widths.set(i, clamp(Math.max(shrunk, 0), lp));
                    }
                }
            }
        }
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < line.views.size(); i++) {
            View child = line.views.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = line.widths.get(i);
            if (width != child.getMeasuredWidth()) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
            usedWidth += width + lp.leftMargin + lp.rightMargin;
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        line.height = height;
        lines.add(line);
        return usedWidth;
    }

    private static int clamp(int width, LayoutParams lp) {
        int result = Math.max(width, lp.minWidth);
        if (lp.maxWidth > 0) {
            result = Math.min(result, lp.maxWidth);
        }
        return result;
    }

    /**
     * Children are always placed left to right from the left padding, whereas the public layout
     * also follows flexDirection, justifyContent and a right-to-left layout direction.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (Line line : lines) {
            int left = getPaddingLeft();
            for (int i = 0; i < line.views.size(); i++) {
                View child = line.views.get(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            }
            top += line.height;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Holds only grow, shrink, min width and max width, whereas the public LayoutParams also
     * offers order, alignSelf, flexBasisPercent, minHeight, maxHeight and wrapBefore.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        float flexGrow;
        /**
         * Starts at 0 here, so no child shrinks in an over-wide row unless setFlexShrink is
         * called; the public LayoutParams starts flex-shrink at 1, so its children shrink by
         * default.
         */
        float flexShrink;
        int minWidth;
        int maxWidth;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                leftMargin = margins.leftMargin;
                topMargin = margins.topMargin;
                rightMargin = margins.rightMargin;
                bottomMargin = margins.bottomMargin;
            }
            if (source instanceof LayoutParams) {
                LayoutParams flex = (LayoutParams) source;
                flexGrow = flex.flexGrow;
                flexShrink = flex.flexShrink;
                minWidth = flex.minWidth;
                maxWidth = flex.maxWidth;
            }
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }

        public void setFlexShrink(float flexShrink) {
            this.flexShrink = flexShrink;
        }
    }
}
