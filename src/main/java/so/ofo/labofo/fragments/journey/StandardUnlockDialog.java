/*
 * Shows the unlocking progress for one unfinished bike order passed in through the fragment
 * arguments, and acts as the view that an unlock presenter drives. initViews reads the order,
 * creates the presenter and tells it the order is ready. It then plays an enter animation that
 * hands off to a looping unlocking animation, while a dot counter animates beside the progress
 * text. The presenter calls back with a password prompt, an error, success, failure or Bluetooth
 * off. On success a one-shot animation plays, and when it ends the journey status goes to the
 * listener and the dialog dismisses. frameView holds the current Lottie view and is cleared before
 * each new one is added.
 */
package so.ofo.labofo.fragments.journey;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.OfoDialog;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.unlock.UnlockContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.presenters.unlock.StandardUnlockPresenter;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.inner.OrderUtils;

public class StandardUnlockDialog extends OfoDialog implements UnlockContract.UnlockView {

    /**
     * Bundle key under which newInstance stores the order and initViews reads it back.
     */
    private static final String UNFINISHED_ORDER_KEY = "EXTRA_UNFINISHED_ORDER";
    TextView carNoView;
    TextView passwordView;
    LinearLayout passwordLayout;
    TextView hintView;
    private TextView progressSuffixView;
    FrameLayout frameView;
    LottieAnimationView unlockingAnim;
    private ViewGroup unlockingLayout;
    private TextView progressView;
    private TextView failTextView;
    private TextView failButton;
    private TextView changeBikeButton;

    private LottieAnimationView enterAnimation;
    private LottieAnimationView successAnim;
    private ViewGroup failLayout;
    private LottieAnimationView failAnim;
    /**
     * Built lazily by the first startProgressAnimation call and reused after that, so every user
     * checks it for null first.
     */
    private ValueAnimator dotAnimator = null;
    /**
     * Target of notifyJourneyStatus; while it is null that method neither notifies nor dismisses.
     */
    protected JourneyInteractiveListener listener;

    /**
     * Bound to the thread that constructs the dialog; used only to defer showing the Bluetooth
     * dialog.
     */
    private Handler handler = new Handler();

    private UnlockContract.IUnlockPresenter presenter;

    /**
     * The order travels as a Serializable argument rather than a field, and initViews reads it
     * back under the same key.
     */
    public static StandardUnlockDialog newInstance(UnfinishedInfoV2 unfinishedInfoV2) {
        StandardUnlockDialog dialog = new StandardUnlockDialog();
        Bundle args = new Bundle();
        args.putSerializable(UNFINISHED_ORDER_KEY, unfinishedInfoV2);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(JourneyInteractiveListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlock_anim;
    }

    @Override
    protected int getDialogWidth() {
        return (int) getResources().getDimension(R.dimen.dimen_360);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View rootView = contentView;
        // Back presses do not close the dialog, so it leaves only through dismiss in
        // notifyJourneyStatus or when no order was supplied.
        setCancelable(false);
        frameView = (FrameLayout) rootView.findViewById(R.id.frame_view);
        unlockingLayout = (ViewGroup) rootView.findViewById(R.id.ll_unlocking_layout);
        progressView = (TextView) rootView.findViewById(R.id.tv_unlock_progress);
        hintView = (TextView) rootView.findViewById(R.id.tv_unlock_hint);
        passwordLayout = (LinearLayout) rootView.findViewById(R.id.ll_password);
        carNoView = (TextView) rootView.findViewById(R.id.tv_carno);
        passwordView = (TextView) rootView.findViewById(R.id.tv_password);
        progressSuffixView = (TextView) rootView.findViewById(R.id.tv_unlock_progress_suffix);
        failLayout = (ViewGroup) rootView.findViewById(R.id.ll_fail);
        failButton = (TextView) rootView.findViewById(R.id.btn_unlock_fail);
        changeBikeButton = (TextView) rootView.findViewById(R.id.btn_change_bike);
        failTextView = (TextView) rootView.findViewById(R.id.tv_unlock_fail);
        UnfinishedInfoV2 order = (UnfinishedInfoV2) getArguments().getSerializable(UNFINISHED_ORDER_KEY);
        // With no order the dialog dismisses without a presenter, so presenter stays null and
        // onDestroyView skips release.
        if (order == null) {
            dismiss();
        } else {
            presenter = new StandardUnlockPresenter(getContext(), this, order);
            // The presenter is created and told the order is ready before any animation starts.
            presenter.onOrderReady();
            startEnterAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats without end, so it must be cancelled here or it keeps updating
        // progressSuffixView after the view is torn down.
        if (dotAnimator != null) {
            dotAnimator.cancel();
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showError(@StringRes int msgRes) {
        // The password layout is hidden even when the fragment is detached; only the hint text
        // update depends on the checks.
        passwordLayout.setVisibility(View.GONE);
        if (isDetached() || hintView == null || !isAdded() || getActivity() == null) {
            return;
        }
        hintView.setText(getResources().getString(msgRes));
        // Removes the click listener set by showPasswordPrompt, so tapping the error text no
        // longer reveals a password.
        hintView.setOnClickListener(null);
    }

    @Override
    public void showPasswordPrompt(final String carNo, final String password) {
        if (!isDetached() && hintView != null && isAdded() && getActivity() != null) {
            hintView.setText(Html.fromHtml(getString(R.string.get_unlock_password)));
        }
        // A tap swaps the hint for the password layout, filled with the car number and password
        // captured from this call.
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintView.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                carNoView.setText(getResources().getString(R.string.unlocking_carno, carNo));
                passwordView.setText(password);
            }
        });
    }

    @Override
    public void showUnlockSuccess(UnfinishedInfoV2 order) {
        // The event is tracked before the attachment check, so it is recorded even when the UI
        // cannot be updated.
        StatisticEvent.trackView(R.string._vehicleflow_unlocksucess_view_00381, "unlocksuccess");
        if (isDetached() || !isAdded() || getActivity() == null) {
            return;
        }
        progressView.setText(getString(R.string.unlock_success));
        failLayout.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        showSuccessAnimation(order);
    }

    @Override
    public void showUnlockFail() {
        StatisticEvent.trackView(R.string._vehicleflow_unlockfail_view_00383, "unlockfail");
        if (isDetached() || !isAdded() || getActivity() == null) {
            return;
        }
        showFailView();
        failTextView.setText(R.string.unlock_fail);
        hintView.setVisibility(View.GONE);
    }

    /**
     * Step changes do not alter this dialog.
     */
    @Override
    public void onStepChanged(int step) {

    }

    @Override
    public void showBluetoothOff(final boolean showCancel) {
        // Posting defers the Bluetooth dialog to a later pass of the message loop instead of
        // showing it inside the presenter callback. The cast matches the only presenter type
        // initViews creates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BlueToothOpenDialog.newInstance(showCancel).show(getFragmentManager(), (StandardUnlockPresenter)presenter);
            }
        });
        StatisticEvent.trackView(R.string._vehicleflow_act_BLE_AND_view_00374, "act_BLE_AND");
    }

    @Override
    public void notifyJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfoV2) {
        // Without a listener the progress dots keep running and the dialog stays open.
        if (listener != null) {
            listener.showPageByJourneyStatus(status, unfinishedInfoV2);
            stopProgressAnimation();
            dismiss();
        }
    }

    /**
     * 开始进入动画，进入动画播放完毕，则开始播放开锁动画
     * 进入动画的同时会显示进度
     */
    private void startEnterAnimation() {
        enterAnimation = createAnimation(frameView, "unlock_enter.json");
        enterAnimation.playAnimation();
        // The listener is attached right after playAnimation; the swap to the unlocking animation
        // happens only when the enter animation ends.
        enterAnimation.addAnimatorListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isDetached() || getActivity() == null) {
                    return;
                }
                // 清除上一个动画
                frameView.removeAllViewsInLayout();
                // 显示解锁动画
                unlockingAnim = createAnimation(frameView, "unlocking.json");
                // Loops until a success or fail animation clears the frame and replaces it.
                unlockingAnim.loop(true);
                unlockingAnim.playAnimation();
            }
        });
        startProgressAnimation();
    }

    /**
     * 显示开锁成功动画
     */
    private void showSuccessAnimation(final UnfinishedInfoV2 order) {
        if (getActivity() == null || isDetached() || !isAdded()) {
            return;
        }
        // Only the enter animation is cancelled; the unlocking view is simply removed from the
        // frame by the next line.
        if (enterAnimation != null) {
            enterAnimation.cancelAnimation();
        }
        frameView.removeAllViewsInLayout();
        successAnim = createAnimation(frameView, "unlock_success.json");
        successAnim.loop(false);
        successAnim.playAnimation();
        // When the success animation ends, the journey status is resolved from the order and
        // handed to notifyJourneyStatus, which stops progress and dismisses.
        successAnim.addAnimatorListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyJourneyStatus(OrderUtils.resolveJourneyStatus(order), order);
            }
        });
        stopProgressAnimation();
    }

    /**
     * 显示失败视图
     */
    private void showFailView() {
        failLayout.setVisibility(View.VISIBLE);
        unlockingLayout.setVisibility(View.GONE);
        // These texts are set first, but showUnlockFail sets failTextView again after this method
        // returns, so the shown fail text is the unlock_fail resource.
        failTextView.setText("该车为故障车");
        failButton.setText("换一辆车");
        failButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved journey is cleared before ABOUT_BEGIN is reported with a null order.
                JourneyRepository.getInstance().saveJourney((UnfinishedInfoV2)null);
                notifyJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
            }
        });
        // Only failButton is offered; the change-bike button stays hidden.
        changeBikeButton.setVisibility(View.GONE);
        showFailAnimation();
    }

    /**
     * 显示开锁失败动画
     */
    private void showFailAnimation() {
        if (getActivity() == null || isDetached() || !isAdded()) {
            return;
        }
        stopProgressAnimation();
        if (enterAnimation != null) {
            enterAnimation.cancelAnimation();
        }
        frameView.removeAllViewsInLayout();
        failAnim = createAnimation(frameView, "unlock_fail.json");
        // The fail animation alone reads images from this assets folder.
        failAnim.setImageAssetsFolder("unlock_fail");
        failAnim.loop(false);
        failAnim.playAnimation();
        // No action on end: the fail animation plays once and its last frame stays, waiting for
        // the fail button.
        failAnim.addAnimatorListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }

    private void startProgressAnimation() {
        if (dotAnimator == null) {
            // The value runs from 0 to 4 each second. Frames give 0, 1, 2, 3, which set "", ".",
            // "..", "..."; a frame reaching 4 is skipped, so at most three dots show.
            dotAnimator = ValueAnimator.ofInt(0, 4);
            dotAnimator.setDuration(1000);
            dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotAnimator.setRepeatMode(ValueAnimator.RESTART);
            dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int dotCount = (int) animation.getAnimatedValue();
                    Object tag = progressSuffixView.getTag();
                    // The tag holds the last dot count written, so the text is rebuilt only when
                    // the count changes. On the first frame the tag is null, so the text is always
                    // set.
                    if (tag == null
                            || (dotCount != Integer.valueOf(tag.toString())
                            && dotCount < 4)) {
                        String suffix = "";
                        for (int i = 0; i < dotCount; i++) {
                            suffix += ".";
                        }
                        progressSuffixView.setText(suffix);
                        progressSuffixView.setTag(dotCount);
                    }
                }
            });
        }
        // The suffix is shown again here because stopProgressAnimation hides it. start replays the
        // animator from its first value.
        progressSuffixView.setVisibility(View.VISIBLE);
        dotAnimator.start();

    }

    private void stopProgressAnimation() {
        // Hides the suffix only if the animator was ever created.
        if (dotAnimator != null) {
            dotAnimator.cancel();
            progressSuffixView.setVisibility(View.GONE);
        }
    }

    /**
     * 取消动画
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling also stops the dot counter so it does not keep running after the dialog is
        // cancelled.
        super.onCancel(dialog);
        stopProgressAnimation();
    }

    /**
     * create animation
     */
    @NonNull
    private LottieAnimationView createAnimation(FrameLayout frameLayout, String fileName) {
        // The new view is added to the frame before its asset file is set, and it is returned
        // unplayed so the caller chooses looping and listeners.
        LottieAnimationView anim = createLottieView();
        frameLayout.addView(anim);
        anim.setAnimation(fileName);
        return anim;
    }

    /**
     * create new Animation View
     */
    @NonNull
    private LottieAnimationView createLottieView() {
        // Uses the activity as context and wraps content in both dimensions, so its size comes
        // from the animation.
        LottieAnimationView anim = new LottieAnimationView(getActivity());
        anim.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return anim;
    }

    /**
     * 动画监听的空实现
     */
    class AnimatorAdapter implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
