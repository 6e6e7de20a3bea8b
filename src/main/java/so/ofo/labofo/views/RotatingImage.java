/*
 * Spins its image without stopping around its own centre, one full turn every 1.5 seconds at
 * constant speed, starting as soon as it is built from XML.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotatingImage extends ImageView {

	public RotatingImage(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		// Each cycle restarts at 0 degrees, the same angle as 360, so the loop shows no jump.
		rotateAnimation.setRepeatMode(Animation.RESTART);

		this.startAnimation(rotateAnimation);
	}
}
