/*
 * Builds a general dialog with an optional icon, title, HTML message and up to four buttons placed
 * top, bottom, left and right. Callers set content through the chained setters, then pick a
 * showDialog overload that stores the click listeners and the dismiss listener and shows the
 * fragment. initViews binds every button to a wrapper that forwards to the stored listener, if
 * any, and makes visible only the parts given content. Content is read once in initViews, so
 * setters must run before the view is built.
 */
package so.ofo.labofo.utils.dialog;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

public class CommonRowBtnStyleDialog extends OfoDialog {
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mTopBtnTxtView;
    private TextView mBottomBtnTxtView;
    private TextView mLeftBtnTxtView;
    private TextView mRightBtnTxtView;

    /**
     * Content fields written by the chained setters and read once in initViews; changing them
     * later does not update a shown view.
     */
    private Drawable mIcon;
    private String mTitle;
    private String mMessage;
    private String mTopBtnTxt;
    private String mBottomBtnTxt;
    private String mLeftBtnTxt;
    private String mRightBtnTxt;

    /**
     * Click callbacks set by the showDialog overloads. A button whose listener is null does not
     * dismiss the dialog on its own.
     */
    private View.OnClickListener mTopBtnClickedListener;
    private View.OnClickListener mBottomClickedListener;
    private View.OnClickListener mLeftBtnClickedListener;
    private View.OnClickListener mRightBtnClickedListener;

    public static CommonRowBtnStyleDialog newInstance() {
        CommonRowBtnStyleDialog dialog = new CommonRowBtnStyleDialog();
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.base_row_btn_style_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIconView = (ImageView) mContentView.findViewById(R.id.icon);
        mTitleView = (TextView) mContentView.findViewById(R.id.tv_title);
        mMessageView = (TextView) mContentView.findViewById(R.id.tv_message);

        mTopBtnTxtView = (TextView) mContentView.findViewById(R.id.top_button);
        mBottomBtnTxtView = (TextView) mContentView.findViewById(R.id.bottom_button);
        mLeftBtnTxtView = (TextView) mContentView.findViewById(R.id.btn_left);
        mRightBtnTxtView = (TextView) mContentView.findViewById(R.id.btn_right);

        // Each wrapper reads its listener field at click time, so a listener stored after
        // initViews still takes effect.
        mTopBtnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mTopBtnClickedListener != null) {
                    mTopBtnClickedListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mBottomBtnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mBottomClickedListener != null) {
                    mBottomClickedListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mLeftBtnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mLeftBtnClickedListener != null) {
                    mLeftBtnClickedListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mRightBtnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mRightBtnClickedListener != null) {
                    mRightBtnClickedListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Visibility is only ever set to VISIBLE here, so any part left empty keeps whatever
        // visibility the layout gives it.
        if (mIcon != null) {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageDrawable(mIcon);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView.setVisibility(View.VISIBLE);
            // The message is parsed as HTML, so tags such as <b> render as styling and a literal <
            // must be escaped by the caller.
            mMessageView.setText(Html.fromHtml(mMessage));
        }

        // Button text decides visibility, not the listener: a button with text but no listener
        // shows and does nothing on click.
        if (!TextUtils.isEmpty(mTopBtnTxt)) {
            mTopBtnTxtView.setVisibility(View.VISIBLE);
            mTopBtnTxtView.setText(mTopBtnTxt);
        }

        if (!TextUtils.isEmpty(mBottomBtnTxt)) {
            mBottomBtnTxtView.setVisibility(View.VISIBLE);
            mBottomBtnTxtView.setText(mBottomBtnTxt);
        }

        if (!TextUtils.isEmpty(mLeftBtnTxt)) {
            mLeftBtnTxtView.setVisibility(View.VISIBLE);
            mLeftBtnTxtView.setText(mLeftBtnTxt);
        }

        if (!TextUtils.isEmpty(mRightBtnTxt)) {
            mRightBtnTxtView.setVisibility(View.VISIBLE);
            mRightBtnTxtView.setText(mRightBtnTxt);
        }

    }

    /**
     * Top-only variant; it leaves the bottom, left and right listeners as they were.
     */
    public void showDialog(FragmentManager supportFragmentManager,View.OnClickListener onTop,OnDismissListener mOnDismissListener) {
        this.mTopBtnClickedListener = onTop;
        this.mDismissListener = mOnDismissListener;
        show(supportFragmentManager, CommonRowBtnStyleDialog.class.getName());
    }

    public void showDialog(FragmentManager supportFragmentManager, View.OnClickListener onTop, View.OnClickListener onBot) {
        // Delegates with a null dismiss listener, replacing any earlier one.
        showDialog(supportFragmentManager, onTop, onBot, null);
    }

    public void showDialog(FragmentManager supportFragmentManager, View.OnClickListener onTop, View.OnClickListener onBot,OnDismissListener mOnDismissListener) {
        this.mTopBtnClickedListener = onTop;
        this.mBottomClickedListener = onBot;
        this.mDismissListener = mOnDismissListener;
        show(supportFragmentManager, CommonRowBtnStyleDialog.class.getName());
    }

    /**
     * Placing the FragmentManager last selects the left and right pair rather than top and bottom;
     * passing null clears the dismiss listener.
     */
    public void showDialog(View.OnClickListener onLeft, View.OnClickListener onRight, FragmentManager supportFragmentManager) {
        showDialog(onLeft,onRight,supportFragmentManager,null);
    }

    /**
     * mDismissListener is an inherited field written directly here, unlike CloseManuallyDialog,
     * which goes through setDismissListener.
     */
    public void showDialog(View.OnClickListener onLeft, View.OnClickListener onRight, FragmentManager supportFragmentManager,OnDismissListener mOnDismissListener) {
        this.mLeftBtnClickedListener = onLeft;
        this.mRightBtnClickedListener = onRight;
        this.mDismissListener = mOnDismissListener;
        show(supportFragmentManager, CommonRowBtnStyleDialog.class.getName());
    }

    /**
     * Setters return this so calls chain, as in
     * newInstance().setTitle(t).setTopBtnTxt(ok).showDialog(fm, onOk, onCancel).
     */
    public CommonRowBtnStyleDialog setIcon(Drawable icon) {
        this.mIcon = icon;
        return this;
    }

    public CommonRowBtnStyleDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * A null or empty message is skipped by the TextUtils.isEmpty check in initViews.
     */
    public CommonRowBtnStyleDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public CommonRowBtnStyleDialog setTopBtnTxt(String topBtnTxt) {
        this.mTopBtnTxt = topBtnTxt;
        return this;
    }

    public CommonRowBtnStyleDialog setBottomBtnTxt(String bottomBtnTxt) {
        this.mBottomBtnTxt = bottomBtnTxt;
        return this;
    }

    public CommonRowBtnStyleDialog setLeftBtnTxt(String leftBtnTxt) {
        this.mLeftBtnTxt = leftBtnTxt;
        return this;
    }

    public CommonRowBtnStyleDialog setRightBtnTxt(String rightBtnTxt) {
        this.mRightBtnTxt = rightBtnTxt;
        return this;
    }
}
