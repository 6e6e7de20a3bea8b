package so.ofo.labofo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CardLayout$CardFooter extends LinearLayout {
  private final LinearLayout row;

  public CardLayout$CardFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);

    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // super.addView keeps the ruler and row as direct children. The override would put them inside
    // the row.
    super.addView(new HorizontalRuler(context, null), -1, layoutParams);
    row = new LinearLayout(context);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setOrientation(LinearLayout.HORIZONTAL);
    super.addView(row, -1, layoutParams);
  }

  /**
   * Later children line up horizontally in the row, centred vertically, below the ruler.
   */
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    row.addView(child, index, params);
  }
}
