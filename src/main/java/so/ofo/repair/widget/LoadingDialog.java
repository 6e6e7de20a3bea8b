/*
 * A non-cancelable loading dialog built on OfoDialog. It supplies its layout and a wrap-content
 * height, binds the text and animation views in initViews, and removes the window dim when it
 * starts. setTipsText only stores the text, so it must be called before initViews runs to show up.
 */
package so.ofo.repair.widget;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.repair.R;

public class LoadingDialog extends OfoDialog {
  private TextView mTvLoadingText;
  private LottieAnimationView mLoadingView;
  private String mText;

  public static LoadingDialog newInstance() {
    return new LoadingDialog();
  }

  @Override
  protected int getContentViewId() {
    return R.layout.repair_loading_dialog;
  }

  @Override
  protected int getHeight() {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  @Override
  protected void initViews() {
    mTvLoadingText = mContentView.findViewById(R.id.loading_dialog_text);
    mLoadingView = mContentView.findViewById(R.id.animation_view);

    // Null or empty text keeps the layout's default label.
    if (!TextUtils.isEmpty(mText)) {
      mTvLoadingText.setText(mText);
    }
    setCancelable(false);
  }

  public LoadingDialog setTipsText(String text) {
    mText = text;
    return this;
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public void showLoading(FragmentManager fm) {
    // The class name is used as the fragment tag.
    show(fm, LoadingDialog.class.getName());
  }

  @Override
  public void onStart() {
    super.onStart();
    if (getDialog() != null) {
      WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
      // A dim amount of 0 leaves the content behind the dialog undarkened.
      params.dimAmount = 0.0f;
      getDialog().getWindow().setAttributes(params);
    }
  }
}
