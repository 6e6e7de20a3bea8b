package so.ofo.labofo.views.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Star rating of a business on the home map's info card; setStar takes the score as given by the
 * server (0..5, halves allowed).
 */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
    }

    public void setStar(float star) {
        setRating(Math.max(0f, Math.min(star, getNumStars())));
    }
}
