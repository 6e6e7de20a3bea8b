/*
 * Shows a feed item's action bar, a thumbs-up icon with its count, a share count and an optional
 * more-options button, and forwards taps to a FeedOperationContract.Presenter, which answers
 * through this view's contract methods. The view starts with a PlaceholderPresenter and a
 * do-nothing more-options handler; bindNewsItem installs the real presenter and fills in the
 * counts. setIsFromTopic has to be called before the icon and share text respond to taps, and its
 * flag decides which presenter methods they call. Dislike and report results reach the host
 * through callbacks kept in fields, and attaching and detaching also notify the presenter.
 */
package com.zenvevel.discovery.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.contract.FeedOperationContract;
import com.zenvevel.discovery.data.FeedOperationRepository;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.presenter.FeedOperationPresenter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.AnimationUtil;

public class FeedOperationView extends FrameLayout implements FeedOperationContract.View {
    /**
     * Receives the dislike success message; each submitDislike replaces it, so only the most
     * recently submitted callback is told.
     */
    private DislikeSuccessCallback dislikeCallback;
    /**
     * Starts as a do-nothing handler, so the more-options button has no visible effect until
     * setMoreOptionsClickHandler supplies one.
     */
    private MoreOptionsClickHandler onMoreOptionsClickListener;
    private ImageView moreOptionsView;
    /**
     * Listeners read this field when tapped, not when set, so after bindNewsItem replaces it every
     * earlier listener reaches the new presenter.
     */
    public FeedOperationContract.Presenter presenter;
    private ReportSuccessCallback reportCallback;
    private TextView shareText;
    /**
     * Defaults to true; the show_more_options attribute and setShowMoreOptions override it.
     */
    private boolean showMoreOptions;
    private ImageView thumbsUpIcon;
    private ThumbsUpCallback thumbsUpCallback;
    private TextView thumbsUpText;
    /**
     * Optional; without it getItemListPosition reports 0.
     */
    private ViewPositionHandler viewPositionHandler;

    public interface ThumbsUpCallback {
        void onThumbsUpChanged(boolean isThumbs);
    }

    public interface ViewPositionHandler {
        int getItemListPosition();
    }

    /**
     * Called on a more-options tap with two selection callbacks the host invokes once the user
     * picks dislike or report; they lead back into submitDislike and submitReport.
     */
    public interface MoreOptionsClickHandler {
        void onMoreOptionsClick(DislikeSelectionCallback dislikeSelectionCallback, ReportSelectionCallback reportSelectionCallback);
    }

    public interface DislikeSelectionCallback {
        void onDislikeSelected(String dislikeCode, String feedId);
    }

    public interface DislikeSuccessCallback {
        void onDislikeSuccess(String message);
    }

    public interface ReportSelectionCallback {
        void onReportSelected(String newsId);
    }

    public interface ReportSuccessCallback {
        void onReportSuccess(String message);
    }

    public FeedOperationView(Context context) {
        this(context, null);
    }

    public FeedOperationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defaults are set before initViews because it reads the XML flag over showMoreOptions and
     * wires a button that uses the more-options handler.
     */
    public FeedOperationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.showMoreOptions = true;
        this.presenter = new FeedOperationContract.PlaceholderPresenter();
        this.onMoreOptionsClickListener = new MoreOptionsClickHandler() {
            @Override
            public void onMoreOptionsClick(DislikeSelectionCallback dislikeSelectionCallback, ReportSelectionCallback reportSelectionCallback) {
            }
        };
        initViews(attrs);
    }

    public void initViews(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FeedOperationView);
            this.showMoreOptions = a.getBoolean(R.styleable.FeedOperationView_show_more_options, this.showMoreOptions);
            a.recycle();
        }
        // Inflated into this view, after which the children are found by id.
        inflate(getContext(), R.layout.include_feed_operations, this);
        this.thumbsUpText = (TextView) findViewById(R.id.tv_thumbs_up);
        this.thumbsUpIcon = (ImageView) findViewById(R.id.iv_thumbs_up);
        this.shareText = (TextView) findViewById(R.id.tv_share);
        this.moreOptionsView = (ImageView) findViewById(R.id.iv_more_options);
        if (this.showMoreOptions) {
            this.moreOptionsView.setVisibility(View.VISIBLE);
        } else {
            this.moreOptionsView.setVisibility(View.GONE);
        }
        this.moreOptionsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Calls collect on the presenter, then gives the host fresh selection callbacks
                // bound to the dislikeCallback held at tap time.
                FeedOperationView.this.presenter.collect();
                FeedOperationView.this.bindMoreOptions(FeedOperationView.this.dislikeCallback);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setShowMoreOptions(boolean showMoreOptions) {
        this.showMoreOptions = showMoreOptions;
        if (this.showMoreOptions) {
            this.moreOptionsView.setVisibility(View.VISIBLE);
        } else {
            this.moreOptionsView.setVisibility(View.GONE);
        }
    }

    public void setDislikeSuccessCallback(DislikeSuccessCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setThumbsUpCallback(ThumbsUpCallback callback) {
        this.thumbsUpCallback = callback;
    }

    public void setReportSuccessCallback(ReportSuccessCallback callback) {
        this.reportCallback = callback;
    }

    /**
     * The report callback is read from the field when the user selects report, not when these
     * callbacks are built.
     */
    public void bindMoreOptions(final DislikeSuccessCallback callback) {
        this.onMoreOptionsClickListener.onMoreOptionsClick(new DislikeSelectionCallback() {
            @Override
            public void onDislikeSelected(String dislikeCode, String feedId) {
                FeedOperationView.this.submitDislike(dislikeCode, feedId, callback);
            }
        }, new ReportSelectionCallback() {
            @Override
            public void onReportSelected(String newsId) {
                FeedOperationView.this.submitReport(newsId, FeedOperationView.this.reportCallback);
            }
        });
    }

    /**
     * Replaces the presenter with one bound to this item, then shows share_num and the thumbs
     * state and count through the same methods the presenter's results use, which also fires the
     * thumbs callback.
     */
    public void bindNewsItem(KankanNewsItem item, FeedOperationContract.Statistics statistics) {
        this.presenter = new FeedOperationPresenter(new FeedOperationRepository(), this, item, statistics);
        showToast("" + item.share_num);
        onResult(item.is_thumbs_up, "" + item.thumbs_num);
    }

    /**
     * The callback is stored before the presenter call so that a later showDisliked reports to it.
     */
    public void submitDislike(String dislikeCode, String feedId, DislikeSuccessCallback callback) {
        this.dislikeCallback = callback;
        this.presenter.reportWithReason(dislikeCode, feedId);
    }

    public void submitReport(String newsId, ReportSuccessCallback callback) {
        this.reportCallback = callback;
        this.presenter.report(newsId);
    }

    public void setViewPositionHandler(ViewPositionHandler handler) {
        this.viewPositionHandler = handler;
    }

    public void setMoreOptionsClickHandler(MoreOptionsClickHandler handler) {
        this.onMoreOptionsClickListener = handler;
    }

    @Override
    public void onResult(boolean isThumbsUp, String text) {
        if (this.thumbsUpCallback != null) {
            this.thumbsUpCallback.onThumbsUpChanged(isThumbsUp);
        }
        this.thumbsUpText.setSelected(isThumbsUp);
        this.thumbsUpIcon.setSelected(isThumbsUp);
        this.thumbsUpText.setText(text);
    }

    @Override
    public void showLiked() {
    }

    @Override
    public void showDisliked() {
        // The message comes from the module-wide context's resources, not from this view's
        // context.
        if (this.dislikeCallback != null) {
            this.dislikeCallback.onDislikeSuccess(PandoraModule.getContext().getResources().getString(R.string.dialog_dislike_toast));
        }
    }

    @Override
    public void showShareDialog() {
    }

    @Override
    public void showCommentPanel() {
        // Plays the scale-and-rotate animation on the thumbs-up icon.
        AnimationUtil.animateScaleAndRotate(this.thumbsUpIcon, 0.9f, 1.2f, 15.0f, 800L);
    }

    @Override
    public void showToast(String text) {
        // Writes the text into the share count, which is how bindNewsItem shows share_num.
        this.shareText.setText(text);
    }

    @Override
    public void hideItem() {
        // Notifies the report callback, if one is set, with the report confirmation message.
        if (this.reportCallback != null) {
            this.reportCallback.onReportSuccess(PandoraModule.getContext().getResources().getString(R.string.dialog_report_toast));
        }
    }

    @Override
    public int getItemListPosition() {
        return this.viewPositionHandler == null ? 0 : this.viewPositionHandler.getItemListPosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        // comment runs before super's detach, and share runs after super's attach, so the
        // presenter is called while the view is still attached in both cases.
        if (this.presenter != null) {
            this.presenter.comment();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.presenter != null) {
            this.presenter.share();
        }
    }

    /**
     * The flag picks like and cancel for a topic and hide and dislike otherwise; every share-text
     * tap then ends with shareTo.
     */
    public void setIsFromTopic(final boolean isFromTopic) {
        this.thumbsUpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (isFromTopic) {
                    FeedOperationView.this.presenter.like();
                } else {
                    FeedOperationView.this.presenter.hide();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        this.shareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (isFromTopic) {
                    FeedOperationView.this.presenter.cancel();
                } else {
                    FeedOperationView.this.presenter.dislike();
                }
                // Casts the view's context to Activity, so this view must be created with an
                // Activity context or the tap throws ClassCastException.
                FeedOperationView.this.presenter.shareTo((Activity) FeedOperationView.this.getContext());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
