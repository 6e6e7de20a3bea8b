/*
 * Wraps every child added to the card in one vertical column, so children stack top to bottom
 * inside a dark card. The constructor places that column with the superclass's addView, and the
 * overridden addView then routes all later children, including those inflated from XML, into it.
 * The nested footer works the same way: a ruler on top, then a horizontal row that receives its
 * children. Its separator draws two thin vertical lines in the ruler colors.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import so.ofo.labofo.R;

public class CardLayout extends CardView {
  private final LinearLayout content;

  public CardLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setCardBackgroundColor(Color.rgb(30, 30, 30));

    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    // Calling super here skips the override below, which would otherwise add the column into
    // itself.
    super.addView(content, -1, layoutParams);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Every child after construction lands in the column, so index counts positions within the
    // column, not the card.
    content.addView(child, index, params);
  }

  public static class CardFooter extends LinearLayout {
    private final LinearLayout row;

    public CardFooter(Context context, AttributeSet attrs) {
      super(context, attrs);
      setOrientation(LinearLayout.VERTICAL);

      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // The ruler and the row go in through super, so they always stay first and second.
      super.addView(new HorizontalRuler(context, null), -1, layoutParams);
      row = new LinearLayout(context);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setOrientation(LinearLayout.HORIZONTAL);
      super.addView(row, -1, layoutParams);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
      // Footer children are placed side by side and centered vertically in the row.
      row.addView(child, index, params);
    }

    public static class Separator extends LinearLayout {
      public Separator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // Lower color first, then upper, giving a two-tone line from left to right.
        addView(createDivider(R.color.card_ruler_lower));
        addView(createDivider(R.color.card_ruler_upper));
      }

      private View createDivider(int color) {
        View view = new View(getContext());
        view.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        // One density-independent pixel in device pixels; it sets both the line width and the top
        // and bottom inset.
        int margin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams(margin, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, margin, 0, margin);
        view.setLayoutParams(layoutParams);
        return view;
      }
    }
  }
}
