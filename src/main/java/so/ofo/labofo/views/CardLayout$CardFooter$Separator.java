package so.ofo.labofo.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import so.ofo.labofo.R;

public class CardLayout$CardFooter$Separator extends LinearLayout {
  public CardLayout$CardFooter$Separator(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.HORIZONTAL);
    // Two 1dp-wide strips side by side, lower colour first, give a two-tone vertical line.
    addView(createDivider(R.color.card_ruler_lower));
    addView(createDivider(R.color.card_ruler_upper));
  }

  private View createDivider(int color) {
    View view = new View(getContext());
    view.setBackgroundColor(ContextCompat.getColor(getContext(), color));
    // 1dp in pixels, e.g. 3px at density 3.0. It is used both as the strip width and as the top
    // and bottom inset.
    int margin = (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    LayoutParams layoutParams = new LayoutParams(margin, LayoutParams.MATCH_PARENT);
    layoutParams.setMargins(0, margin, 0, margin);
    view.setLayoutParams(layoutParams);
    return view;
  }
}
