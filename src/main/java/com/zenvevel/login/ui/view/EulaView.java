/*
 * Shows an agreement notice built from two string resources, where the trailing part, which embeds
 * the hintText attribute, is a yellow link with no underline. Tapping the link first notifies an
 * optional listener set through setOnEulaClickListener. It then records a click statistic when the
 * hosting activity is SmsVerifyActivity, and opens the targetUri string resource as a web page
 * titled with hintText.
 */
package com.zenvevel.login.ui.view;

import android.app.Activity;
import android.content.Context;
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
import com.zenvevel.login.R;
import com.zenvevel.login.ui.SmsVerifyActivity;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.pandora.utils.WindowUtils;

public class EulaView extends TextView {

    private OnClickListener eulaClickListener;

    public EulaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both attributes are read before recycle(); uriResId falls back to 0 when targetUri is
        // not set, and hintText is null when hintText is not set.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EulaView, 0, 0);
        final String hintText = typedArray.getString(R.styleable.EulaView_hintText);
        final int uriResId = typedArray.getResourceId(R.styleable.EulaView_targetUri, 0);

        typedArray.recycle();

        String hint = context.getString(R.string.eula_hint);
        // The span covers only hint_end: it runs from hint.length() to the full length, so with a
        // 10-character hint and a 6-character end, characters 10 to 16 are clickable.
        String hint_end = context.getString(R.string.eula_hint_end, hintText);
        SpannableString spannable = new SpannableString(hint + hint_end);

        final int color = ContextCompat.getColor(context, R.color.ofo_yellow);
        spannable.setSpan(new ClickableSpan() {
                              @Override
                              public void onClick(View widget) {
                                  NBSEventTraceEngine.onClickEventEnter(widget, this);
                                  // The external listener runs before any tracking or navigation,
                                  // so it sees every tap on the link.
                                  if (eulaClickListener != null) {
                                      eulaClickListener.onClick(widget);
                                  }
                                  // The resolved activity is passed to openWebPage whatever its
                                  // type; only the statistic depends on it being
                                  // SmsVerifyActivity.
                                  Activity activity = WindowUtils.findActivity(widget.getContext());
                                  if (activity instanceof SmsVerifyActivity) {
                                      StatisticEvent.trackClick(R.string.login2_click__00223, "agreement");
                                  }
                                  DeepLinkUtils.openWebPage(activity, getResources().getString(uriResId), hintText);
                                  NBSEventTraceEngine.onClickEventExit();
                              }

                              @Override
                              public void updateDrawState(TextPaint ds) {
                                  // Replaces the default link look, using a color read once in the
                                  // constructor.
                                  ds.setUnderlineText(false);
                                  ds.setColor(color);
                              }
                          },
                hint.length(),
                spannable.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setText(spannable);
        // LinkMovementMethod routes touches to the ClickableSpan; without it onClick never fires.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null turns it off.
     */
    public void setOnEulaClickListener(OnClickListener listener) {
        eulaClickListener = listener;
    }
}
