/*
 * Draws the button's left compound drawable itself, so the icon and the text are centered together
 * as one group. At construction the left drawable is removed from the base button and kept as a
 * bitmap with its bounds and padding. At each draw the canvas shifts right by half of the icon
 * width plus padding. The icon is then placed just left of the text.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class IconButton extends CompatButton {
  private int iconPadding;
  private Bitmap icon;
  private Rect iconBounds;
  private Paint paint;

  public IconButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initIcon();
  }

  private static Bitmap toBitmap(Drawable drawable) {
    Bitmap bitmap;
    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else {
      // Drawables that are not bitmaps are rendered once at their intrinsic size.
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
          Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }
    return bitmap;
  }

  private void initIcon() {
    Drawable[] compoundDrawables = getCompoundDrawables();
    // Clearing the left slot stops the base class from drawing the icon or reserving space for it.
    setCompoundDrawables(null, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    iconPadding = getCompoundDrawablePadding();
    // With no left drawable, icon and iconBounds stay null and onDraw adds no offset.
    if (compoundDrawables[0] != null) {
      icon = toBitmap(compoundDrawables[0]);
      paint = new Paint();
      iconBounds = new Rect(0, 0, icon.getWidth(), icon.getHeight());
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Shift the text right by half the icon's width so icon and text are centered together.
    int offset = iconBounds != null ? (iconBounds.right + iconPadding) / 2 : 0;
    canvas.save();
    canvas.translate(offset, 0);
    super.onDraw(canvas);
    if (icon != null) {
      float textWidth = getPaint().measureText(getText(), 0, getText().length());
      // Suppose width 200, text 100, icon 48, padding 8 and centered text. Then left = 100 - 50 -
      // 56 = -6, and the shift of 28 moves it to 22. The icon spans 22 to 70, the gap runs to 78,
      // and the text spans 78 to 178, centered around 100.
      int left = (int) (getWidth() / 2.0f - textWidth / 2.0f - iconBounds.right - iconPadding);
      int top = (getHeight() - iconBounds.bottom) / 2;
      Rect to = new Rect(left, top, left + iconBounds.right, top + iconBounds.bottom);
      canvas.drawBitmap(icon, iconBounds, to, paint);
    }
    canvas.restore();
  }
}
