/*
 * Configurable alert with an optional icon, title, HTML message and up to four buttons: top,
 * bottom, left and right. Callers chain the setters to store content, then call showDialog() or a
 * setBtnClickListener() overload, which stores the click and dismiss listeners and shows the
 * dialog. When the view is built, initViews() binds each button to its stored listener and makes
 * visible only the parts whose content was set. Buttons never close the dialog on their own; a
 * listener must call dismiss() when the dialog should go away.
 */
package com.zenvevel.pandora.widget.dialog;

import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.common.OnDismissListener;

public class OfoCommonDialog extends OfoDialog {
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mTopBtnTxtView;
    private TextView mBottomBtnTxtView;
    private TextView mLeftBtnTxtView;
    private TextView mRightBtnTxtView;

    private Drawable mIcon;
    private String mTitle;
    private String mMessage;
    private String mTopBtnTxt;
    private String mBottomBtnTxt;
    private String mLeftBtnTxt;
    private String mRightBtnTxt;

    private View.OnClickListener mTopBtnClickedListener;
    private View.OnClickListener mBottomClickedListener;
    private View.OnClickListener mLeftBtnClickedListener;
    private View.OnClickListener mRightBtnClickedListener;

    public static OfoCommonDialog newInstance() {
        return new OfoCommonDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.pandora_ofo_common_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Back presses and outside taps cannot close it, so the dialog stays until code calls
        // dismiss(), typically from a button listener.
        setCancelable(false);

        mIconView = (ImageView) mContentView.findViewById(R.id.icon);
        mTitleView = (TextView) mContentView.findViewById(R.id.tv_title);
        mMessageView = (TextView) mContentView.findViewById(R.id.tv_message);
        mTopBtnTxtView = (TextView) mContentView.findViewById(R.id.top_button);
        mBottomBtnTxtView = (TextView) mContentView.findViewById(R.id.bottom_button);
        mLeftBtnTxtView = (TextView) mContentView.findViewById(R.id.btn_left);
        mRightBtnTxtView = (TextView) mContentView.findViewById(R.id.btn_right);


        // Each click handler reads its listener field at click time, so a listener set after the
        // view is built still takes effect; the NBSEventTraceEngine enter and exit calls bracket
        // the callback.
        mTopBtnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mTopBtnClickedListener != null){
                    mTopBtnClickedListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mBottomBtnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mBottomClickedListener != null){
                    mBottomClickedListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mLeftBtnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mLeftBtnClickedListener != null){
                    mLeftBtnClickedListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mRightBtnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mRightBtnClickedListener != null){
                    mRightBtnClickedListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });


        // Parts are only ever made visible here; a part with no content keeps the visibility the
        // layout gives it, so the layout decides how an unused part looks.
        if(mIcon != null){
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageDrawable(mIcon);
        }
        if(!TextUtils.isEmpty(mTitle)){
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        }
        if(!TextUtils.isEmpty(mMessage)){
            mMessageView.setVisibility(View.VISIBLE);
            // The message is parsed as HTML, so tags such as <b> are rendered and entities such as
            // &amp; are decoded; text meant literally should have its angle brackets escaped.
            mMessageView.setText(Html.fromHtml(mMessage));
        }
        if(!TextUtils.isEmpty(mTopBtnTxt)){
            mTopBtnTxtView.setVisibility(View.VISIBLE);
            mTopBtnTxtView.setText(mTopBtnTxt);
        }
        if(!TextUtils.isEmpty(mBottomBtnTxt)){
            mBottomBtnTxtView.setVisibility(View.VISIBLE);
            mBottomBtnTxtView.setText(mBottomBtnTxt);
        }
        if(!TextUtils.isEmpty(mLeftBtnTxt)){
            mLeftBtnTxtView.setVisibility(View.VISIBLE);
            mLeftBtnTxtView.setText(mLeftBtnTxt);
        }
        if(!TextUtils.isEmpty(mRightBtnTxt)){
            mRightBtnTxtView.setVisibility(View.VISIBLE);
            mRightBtnTxtView.setText(mRightBtnTxt);
        }
    }

    /**
     * Sets only the top listener and the dismiss listener; the other button listeners keep
     * whatever was set before.
     */
    public void showDialog(FragmentManager fm, OnContinuousClickListener topBtnClickedListener,
                           OnDismissListener listener){
        mTopBtnClickedListener = topBtnClickedListener;
        mDismissListener = listener;
        show(fm, OfoCommonDialog.class.getName());
    }

    /**
     * Top/bottom form, told apart from the left/right form by where fm sits; it passes no dismiss
     * listener, so null replaces any earlier one.
     */
    public void setBtnClickListener(FragmentManager fm, OnContinuousClickListener top,
                                    OnContinuousClickListener bottom){
        setBtnClickListener(fm, top, bottom, null);
    }

    /**
     * Stores the top and bottom listeners and the dismiss listener, then shows the dialog tagged
     * with this class name.
     */
    public void setBtnClickListener(FragmentManager fm, OnContinuousClickListener top,
                                    OnContinuousClickListener bottom, OnDismissListener listener){
        mTopBtnClickedListener = top;
        mBottomClickedListener = bottom;
        mDismissListener = listener;
        show(fm, OfoCommonDialog.class.getName());
    }

    /**
     * Left/right form, with fm after the listeners; like its top/bottom twin, it shows the dialog
     * at once and stores a null dismiss listener.
     */
    public void setBtnClickListener(OnContinuousClickListener left, OnContinuousClickListener right,
                                    FragmentManager fm){
        setBtnClickListener(left, right, fm, null);
    }

    public void setBtnClickListener(OnContinuousClickListener left, OnContinuousClickListener right,
                                    FragmentManager fm, OnDismissListener listener){
        mLeftBtnClickedListener = left;
        mRightBtnClickedListener = right;
        mDismissListener = listener;
        show(fm, OfoCommonDialog.class.getName());
    }

    /**
     * Setters store content and return this for chaining; they only take effect when called before
     * the view is created, since initViews() reads the fields once.
     */
    public OfoCommonDialog setIcon(Drawable icon) {
        this.mIcon = icon;
        return this;
    }
    public OfoCommonDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }
    public OfoCommonDialog setTitle(@StringRes  int titleId) {
        // Resolves the string through the module context at call time, so the text is fixed then,
        // not when the view is built.
        this.mTitle = PandoraModule.getContext().getString(titleId);
        return this;
    }
    public OfoCommonDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }
    public OfoCommonDialog setMessage(@StringRes int messageId) {
        this.mMessage = PandoraModule.getContext().getString(messageId);
        return this;
    }
    public OfoCommonDialog setTopBtnTxt(String msg){
        this.mTopBtnTxt = msg;
        return this;
    }

    public OfoCommonDialog setTopBtnTxt(@StringRes int msg){
        this.mTopBtnTxt = PandoraModule.getContext().getString(msg);
        return this;
    }

    public OfoCommonDialog setBottomBtnTxt(String msg){
        this.mBottomBtnTxt = msg;
        return this;
    }

    public OfoCommonDialog setBottomBtnTxt(@StringRes int msg){
        this.mBottomBtnTxt = PandoraModule.getContext().getString(msg);
        return this;
    }

    public OfoCommonDialog setLeftBtnTxt(String msg){
        this.mLeftBtnTxt = msg;
        return this;
    }

    public OfoCommonDialog setLeftBtnTxt(@StringRes int msg){
        this.mLeftBtnTxt = PandoraModule.getContext().getString(msg);
        return this;
    }

    public OfoCommonDialog setRightBtnTxt(String msg){
        this.mRightBtnTxt = msg;
        return this;
    }

    public OfoCommonDialog setRightBtnTxt(@StringRes int msg){
        this.mRightBtnTxt = PandoraModule.getContext().getString(msg);
        return this;
    }

}
