/*
 * Shows a title and a body text that collapses to a set number of lines, with a toggle view that
 * expands and collapses it. The child view ids and animation duration come from XML attributes,
 * and the children are looked up in onFinishInflate, so the text, title and toggle work only once
 * the view has been inflated with children carrying those ids. setText measures the full line
 * count after layout and decides whether the toggle shows. Each toggle tap sends a tracking event
 * with newsId and position, then animates maxLines between the collapsed limit and the full count.
 */
package com.zenvevel.discovery.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.discovery.R;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;

import java.util.HashMap;
import java.util.Map;

public class ExpandableTextView extends LinearLayout {
    /**
     * Milliseconds for the maxLines animation; an anim_duration attribute overrides it.
     */
    private int animDuration = 50;
    /**
     * Line limit while collapsed; setMaxLines changes it but does not re-apply it to text already
     * shown.
     */
    private int collapsedMaxLines = 4;
    /**
     * The line count of the current text before it is clipped, recorded by setText.
     */
    private int fullLineCount;
    @IdRes
    private int contentViewId;
    /**
     * Caller-set values sent in the tracking event on each toggle tap.
     */
    public String newsId;
    public int position;
    @IdRes
    private int titleViewId;
    private TextView titleView;
    private TextView contentView;
    private TextView toggleView;
    @IdRes
    private int toggleViewId;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // An absent attribute leaves 0 here, which matches no child, so the toggle_view_id
        // attribute is needed before bindViews can attach its listener.
        this.contentViewId = a.getResourceId(R.styleable.ExpandableTextView_content_view_id, 0);
        this.titleViewId = a.getResourceId(R.styleable.ExpandableTextView_title_view_id, 0);
        this.toggleViewId = a.getResourceId(R.styleable.ExpandableTextView_toggle_view_id, 0);
        this.animDuration = a.getInt(R.styleable.ExpandableTextView_anim_duration, this.animDuration);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated children exist only from this point, so the lookups by id cannot run in the
        // constructor.
        bindViews();
    }

    private void bindViews() {
        this.titleView = (TextView) findViewById(this.titleViewId);
        this.contentView = (TextView) findViewById(this.contentViewId);
        this.toggleView = (TextView) findViewById(this.toggleViewId);
        this.toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Sends the tracking event before the expansion state changes.
                ExpandableTextView.this.trackClick();
                ExpandableTextView.this.toggleExpanded();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void trackClick() {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", this.newsId);
        info.put("news_position", this.position);
        EventTrackSend.send(new EventTrack.Builder().setClassify("kankan_v2").setPage("NewsList").setName("WholeDoc").setType(EventTrack.EventType.CLICK).setInfo(info).build());
    }

    /**
     * Does nothing while the toggle is hidden, meaning the text fits.
     */
    private void toggleExpanded() {
        if (this.toggleView.getVisibility() == View.VISIBLE) {
            // At the collapsed limit maxLines animates up to fullLineCount, otherwise back down,
            // e.g. limit 4 and a 9-line text go 4 to 9 on the first tap and 9 to 4 on the next.
            ObjectAnimator.ofInt(this.contentView, "maxLines", new int[]{this.contentView.getMaxLines() == this.collapsedMaxLines ? this.fullLineCount : this.collapsedMaxLines}).setDuration(this.animDuration).start();
            // maxLines is read right after the animator starts, still at its old value, so a
            // collapsed view gets the collapse label and an expanded one the full-text label.
            this.toggleView.setText(this.contentView.getMaxLines() == this.collapsedMaxLines ? getContext().getString(R.string.collapse_text) : getContext().getString(R.string.full_text));
        }
    }

    public void setText(String text) {
        // Lifts the line limit first so the count measured afterward is the text's full length
        // rather than the previous clipped one.
        this.contentView.setMaxLines(Integer.MAX_VALUE);
        this.contentView.setText(text);
        // getLineCount needs a finished layout, so the measurement is posted to run after the text
        // change rather than immediately.
        this.contentView.post(new Runnable() {
            @Override
            public void run() {
                ExpandableTextView.this.fullLineCount = ExpandableTextView.this.contentView.getLineCount();
                // Text over the limit is clipped and gets a visible toggle, e.g. limit 4 with 9
                // lines; a 3-line text hides it. Either way the label resets to the collapsed
                // full-text wording.
                if (ExpandableTextView.this.contentView.getLineCount() > ExpandableTextView.this.collapsedMaxLines) {
                    ExpandableTextView.this.contentView.setMaxLines(ExpandableTextView.this.collapsedMaxLines);
                    ExpandableTextView.this.showToggle();
                } else {
                    ExpandableTextView.this.hideToggle();
                }
                ExpandableTextView.this.toggleView.setText(ExpandableTextView.this.getContext().getString(R.string.full_text));
            }
        });
    }

    /**
     * Reports the current laid-out count, which is the clipped count while collapsed, unlike
     * fullLineCount.
     */
    public int getLineCount() {
        return this.contentView.getLineCount();
    }

    private void showToggle() {
        this.toggleView.setVisibility(View.VISIBLE);
    }

    public void hideToggle() {
        this.toggleView.setVisibility(View.GONE);
    }

    public void setTitle(String text) {
        this.titleView.setText(text);
    }

    public void setMaxLines(int maxLines) {
        this.collapsedMaxLines = maxLines;
    }

    public void ellipsizeEnd() {
        this.contentView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
