/*
 * Base for the app's dialog fragments: it inflates a layout chosen by the subclass, sizes the
 * window on start, and adds the fragment with a commit that tolerates state loss. Subclasses
 * supply getContentViewId() and onDialogDismiss(), and may fill views in initViews(), which runs
 * right after inflation. An optional attached fragment ties the dialog's life to that fragment's
 * view. Lifecycle callbacks registered in onViewCreated() dismiss the dialog when that view is
 * destroyed, and onDestroyView() unregisters them. dismiss() (once past its guards) and a user
 * cancel both call onDialogDismiss(), which is how subclasses react to closing.
 */
package com.zenvevel.pandora.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

import java.lang.reflect.Field;

public abstract class OfoBaseDialog extends RxAppCompatDialogFragment {

    protected static final String BUNDLE_DIALOG_INFO = "bundle_dialog_info";
    protected static final int DEFAULT_LEFT_MARGIN_DIP = 24;
    protected View mContentView;
    /**
     * Called from onDestroyView(), so it fires whenever the view goes away, not only when the user
     * closes the dialog.
     */
    protected OnDismissListener mDismissListener;
    /**
     * Fragment whose view destruction closes this dialog; it must be set before onViewCreated() to
     * take effect, and it is cleared in onDestroyView().
     */
    protected Fragment mAttachedFragment;
    private FragmentLifeCycle mFragmentLifeCycle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.base_dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // no dialog was created, so show the content as a plain fragment
        if (getDialog() == null) {
            // Must be changed before super.onActivityCreated(), which reads this flag to decide
            // whether to put the view into a dialog.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews() runs here, after inflation, so any subclass fields it reads must be set
        // before the fragment is shown.
        mContentView = inflater.inflate(getContentViewId(), container);
        initViews();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != mAttachedFragment && null != mAttachedFragment.getFragmentManager()) {
            mFragmentLifeCycle = new FragmentLifeCycle(mAttachedFragment, this);
            // Registered non-recursively (false), so only fragments held directly by that manager
            // are watched, which covers the target since it lives there.
            mAttachedFragment.getFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifeCycle, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (null != dialog) {
            // A subclass returning 0 gets WRAP_CONTENT; any other value, including MATCH_PARENT
            // (-1), passes through unchanged.
            int height = getHeight();
            if (height == 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Runs after super.onStart(), once the dialog window exists; if dpToPxInt gives 60 px
            // for 20 dp, a 1080 px wide screen yields 1080 - 120 = 960 px.
            dialog.getWindow().setLayout(
                    getWidth(),
                    height);
        }
    }

    protected void initViews() {
    }

    protected abstract int getContentViewId();

    //默认 wrap_content
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getMargins() {
        return ScreenUtils.dpToPxInt(getContext(), 20.0F);
    }

    protected int getWidth() {
        return ScreenUtils.getScreenSize(getActivity()).x - getMargins() * 2;
    }

    /**
     * Rx streams composed with this transformer stop at this fragment's DESTROY event.
     */
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skipped while the fragment is already visible, so a second call on a showing dialog does
        // nothing.
        if (!isVisible()) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                // Commits immediately and does not throw when the host has already saved its
                // state, so the fragment is added even late in the host's lifecycle.
                transaction.commitNowAllowingStateLoss();
                // DialogFragment.show() normally sets these private flags itself; because the
                // transaction is committed by hand, they are set by reflection, and a failure only
                // prints a stack trace.
                changeDialogFragmentFieldValue("mDismissed", false);
                changeDialogFragmentFieldValue("mShownByMe", true);
            } catch (Exception e) {
                // Any failure is logged and swallowed, so a failed show leaves the caller with no
                // exception and no dialog.
                LogUtil.error("fragment show error: %s", e.toString());
            }
        }
    }

    private void changeDialogFragmentFieldValue(String fieldName, boolean fieldValue) {
        try {
            Field dismisField = DialogFragment.class.getDeclaredField(fieldName);
            dismisField.setAccessible(true);
            dismisField.set(this, fieldValue);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setAttachedFragment(Fragment attachedFragment) {
        this.mAttachedFragment = attachedFragment;
    }

    public void setDismissListener(OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    @Override
    public void onDestroyView() {
        if (mDismissListener != null) mDismissListener.onDismiss(this);

        // Unregistered only if it was registered and the manager still exists; the reference is
        // then dropped so the dialog no longer holds the fragment.
        if (null != mAttachedFragment && null != mAttachedFragment.getFragmentManager() && null != mFragmentLifeCycle) {
            mAttachedFragment.getFragmentManager().unregisterFragmentLifecycleCallbacks(mFragmentLifeCycle);
        }
        mAttachedFragment = null;

        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        // Returns quietly when there is no live activity, so a late dismiss() call never reaches
        // onDialogDismiss().
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        // isDestroyed() only exists from API 17 on; this check calls it on API 18 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            return;
        }

        // Allowing state loss keeps a dismissal after onSaveInstanceState() from throwing;
        // onDialogDismiss() follows for the subclass hook.
        dismissAllowingStateLoss();
        onDialogDismiss();
    }

    protected abstract void onDialogDismiss();

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch cancels the dialog without going through dismiss(), so the
        // hook is called here as well.
        onDialogDismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // reset the child fragment manager via reflection
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Throwable t1) {
            ThrowableExtension.printStackTrace(t1);
        }
    }

    /**
     * Watches the attached fragment's manager; only onFragmentViewDestroyed acts, and the other
     * overrides just call super.
     */
    private static class FragmentLifeCycle extends FragmentManager.FragmentLifecycleCallbacks {
        private DialogFragment mCurrentDialogFragment;
        private Fragment mTargetFragment;

        public FragmentLifeCycle(Fragment targetFragment, DialogFragment currentDialogFragment) {
            this.mTargetFragment = targetFragment;
            this.mCurrentDialogFragment = currentDialogFragment;
        }

        @Override
        public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentPreAttached(fm, f, context);
        }

        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentAttached(fm, f, context);
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            super.onFragmentStarted(fm, f);
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            super.onFragmentPaused(fm, f);
        }

        @Override
        public void onFragmentStopped(FragmentManager fm, Fragment f) {
            super.onFragmentStopped(fm, f);
        }

        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            if (null != mTargetFragment && mTargetFragment == f) {
                LogUtil.info("target fragment %s is onFragmentViewDestroyed", f);
                // Dismisses only while the dialog is still added to a live activity, then drops
                // both references so later callbacks match nothing.
                if (null != mCurrentDialogFragment.getActivity() && mCurrentDialogFragment.isAdded()) {
                    mCurrentDialogFragment.dismiss();
                }
                mCurrentDialogFragment = null;
                mTargetFragment = null;
            }
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
        }
    }
}
