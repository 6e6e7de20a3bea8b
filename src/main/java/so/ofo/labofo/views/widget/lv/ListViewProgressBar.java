/*
 * Lays out a small spinner and a text hint side by side, centred, with 12dp padding. Callers
 * switch the hint text and the spinner's visibility separately to show each footer state.
 */
package so.ofo.labofo.views.widget.lv;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer of OfoRefreshListView: a small spinner beside a hint ("loading", "pull up for more",
 * "no more").
 */
public class ListViewProgressBar extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView hintView;

    public ListViewProgressBar(Context context) {
        this(context, null);
    }

    public ListViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 12dp to pixels, for example 24 px at density 2.0; the same value is reused as
        // the gap before the hint.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        hintView = new TextView(context);
        // Only left padding, so the hint sits one padding away from the spinner without extra
        // space elsewhere.
        hintView.setPadding(padding, 0, 0, 0);
        addView(hintView);
    }

    public void setHintText(@StringRes int resId) {
        hintView.setText(resId);
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    /** View.VISIBLE, View.INVISIBLE or View.GONE for the spinner. */
    public void setProgressVisible(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
