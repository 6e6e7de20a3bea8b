/*
 * Inflates the horizontal_ruler layout as this LinearLayout's children, so the ruler can be
 * declared in XML and draws whatever that layout holds.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import so.ofo.labofo.R;

public class HorizontalRuler extends LinearLayout {

	public HorizontalRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.horizontal_ruler, this);
	}
}
