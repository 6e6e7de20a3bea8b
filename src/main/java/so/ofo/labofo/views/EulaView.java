/*
 * A TextView that shows an agreement hint whose trailing part is a tappable, link-coloured span
 * that opens a web page. The title and the page resource come from the EulaView XML attributes. A
 * tap first runs any listener set through setOnEulaClickListener, then logs an analytics event
 * when the view sits in SmsVerifyActivity, then opens BareWebViewActivity.
 */
package so.ofo.labofo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.analytics.Analytics;
import com.zenvevel.pandora.utils.WindowUtils;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.BareWebViewActivity;
import so.ofo.labofo.activities.SmsVerifyActivity;
import so.ofo.labofo.api.ApiUrls;

public class EulaView extends TextView {

    private OnClickListener clickListener;

    public EulaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is read as the title and index 1 as the URL resource id, which falls back to 0
        // when absent.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.EulaView, 0, 0);
        final String title = ta.getString(0);
        final int urlId = ta.getResourceId(1, 0);
        ta.recycle();

        String header = context.getString(R.string.eula_hint);
        // The title is filled into the suffix string, and only the suffix carries the span below.
        String suffix = context.getString(R.string.eula_hint_end, title);
        SpannableString content = new SpannableString(header + suffix);

        final int linkColor = ContextCompat.getColor(context, R.color.ofo_yellow);
        // The span runs from header.length() to the end, so the header stays plain; a 6-character
        // header with a 10-character suffix gives the range 6 to 16.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSEventTraceEngine.onClickEventEnter(widget, this);
                if (clickListener != null) {
                    clickListener.onClick(widget);
                }
                // The widget's context is resolved to its Activity, which decides the analytics
                // case and starts the web page.
                Activity activity = WindowUtils.findActivity(widget.getContext());
                if (activity instanceof SmsVerifyActivity) {
                    Analytics.track(R.string.login2_click__00223, "agreement");
                }
                Intent eulaIntent = new Intent(activity, BareWebViewActivity.class);
                eulaIntent.putExtra("TITLE_STRING_INTENT_EXTRA", title);
                eulaIntent.putExtra("URL_STRING_INTENT_EXTRA", ApiUrls.buildUri(urlId).toString());
                activity.startActivity(eulaIntent);
                NBSEventTraceEngine.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Dropping the underline and setting the link colour makes the span read as
                // coloured text.
                ds.setUnderlineText(false);
                ds.setColor(linkColor);
            }
        }, header.length(), content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        setText(content);
        // Without LinkMovementMethod the ClickableSpan would still draw but would never receive
        // taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnEulaClickListener(OnClickListener onClickListener) {
        clickListener = onClickListener;
    }
}
