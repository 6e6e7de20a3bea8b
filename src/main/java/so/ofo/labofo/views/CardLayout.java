package so.ofo.labofo.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CardLayout extends CardView {
  private final LinearLayout content;

  public CardLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setCardBackgroundColor(Color.rgb(30, 30, 30));

    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    // super.addView bypasses the override below, which would otherwise try to add the content
    // layout into itself.
    super.addView(content, -1, layoutParams);
  }

  /**
   * All later children, including those inflated from XML, go into the vertical content layout
   * instead of the card.
   */
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    content.addView(child, index, params);
  }
}
