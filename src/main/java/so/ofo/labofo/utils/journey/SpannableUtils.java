/*
 * Joins the hint string with the link string and makes only the link part clickable, forwarding
 * each tap to the given listener.
 */
package so.ofo.labofo.utils.journey;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvevel.pandora.PandoraModule;

import so.ofo.labofo.R;

/**
 * Texts with clickable parts for the journey screens.
 */
public class SpannableUtils {

    /** "车辆有问题？点此报修", the link part running the listener; needs setMovementMethod to click. */
    public static CharSequence createRepairHint(final View.OnClickListener listener) {
        Context context = PandoraModule.getContext();
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.unlock_repair_hint));
        // start marks where the link text begins. For example, a 6-character hint puts the span
        // over characters 6 to the end of the text.
        int start = text.length();
        text.append(context.getString(R.string.unlock_repair_hint_link));
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is captured when the text is built and is called on every tap of
                // the span.
                listener.onClick(widget);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
