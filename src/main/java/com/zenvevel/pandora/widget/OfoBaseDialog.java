/*
 * Abstract dialog fragment with Rx lifecycle binding. It inflates a subclass layout and, in
 * onStart, sizes its window to the screen width minus twice a horizontal margin. show() adds it
 * through an immediate commit that tolerates saved state. If setTargetFragment is called before
 * the view exists, a lifecycle watcher is registered, and it dismisses this dialog when that
 * fragment's view is destroyed. dismiss() acts only while the host activity is alive, and only
 * then calls the subclass hook onNext. onDestroyView notifies the dismiss callback, unregisters
 * the watcher and drops the target.
 */
package com.zenvevel.pandora.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.common.DismissCallback;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

import java.lang.reflect.Field;

public abstract class OfoBaseDialog extends RxAppCompatDialogFragment {

    protected static final int DEFAULT_HEIGHT_DP = 24;
    protected static final String KEY_DIALOG_INFO = "bundle_dialog_info";

    protected View contentView;
    protected Fragment targetFragment;
    protected FragmentActivity activity = this.getActivity();
    protected DismissCallback dismissCallback;

    private TargetFragmentWatcher lifecycleWatcher;

    protected abstract void onNext();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the Dialog is built, which is why it is called in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.base_dialog);
    }


    @Override
    public void onActivityCreated(Bundle arguments) {
        // super.onActivityCreated attaches the view to the dialog while showsDialog is true.
        // Clearing the flag first makes it skip that step when no Dialog exists.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the fragment is shown as a dialog, container is null and inflate returns the layout
        // root. initViews then runs with contentView already set.
        contentView = inflater.inflate(getLayoutId(), container);
        initViews();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (targetFragment != null) {
            lifecycleWatcher = new TargetFragmentWatcher(targetFragment, this);
            // With recursive set to false, only fragments held directly by this FragmentManager
            // are watched, so the target must live in the same manager as the dialog.
            getFragmentManager().registerFragmentLifecycleCallbacks(lifecycleWatcher, false);
        }
    }

    protected void initViews() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int height, width;
            height = getDialogHeight();
            // A height of 0 from a subclass is treated as WRAP_CONTENT. The default
            // getDialogHeight already returns WRAP_CONTENT.
            if (height == 0) {
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            width = getDialogWidth();
            // For example, on a 1080px-wide screen at density 3.0, the 20dp margin is 60px, so the
            // width is 1080 − 2 × 60 = 960px.
            dialog.getWindow().setLayout(width, height);
        }
    }

    protected abstract int getLayoutId();

    /**
     * 获取Dialog的高度
     */
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 获取Dialog的水平边距
     */
    protected int getHorizontalMargin() {
        return ScreenUtils.dpToPxInt(getContext(), 20);
    }


    protected int getDialogWidth() {
        return ScreenUtils.getScreenSize(getActivity()).x - getHorizontalMargin() * 2;
    }

    /**
     * Rx streams composed with this transformer are cut off when the fragment reaches its DESTROY
     * event.
     */
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /**
     * Display the dialog, adding the fragment to the given FragmentManager.
     *
     * @param manager The FragmentManager this fragment will be added to.
     * @param tag     The tag for this fragment, as per
     *                {@link FragmentTransaction#add(Fragment, String)}.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Does nothing if the dialog is already visible. Every exception is swallowed, so a failed
        // show leaves no trace.
        if (!isVisible()) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitNowAllowingStateLoss();
                // The commit bypasses DialogFragment.show, so the bookkeeping flags that show
                // would set are written here by reflection instead.
                setDialogField("mDismissed", false);
                setDialogField("mShownByMe", true);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Writes a private boolean declared on DialogFragment. If the field is absent or inaccessible,
     * the stack trace is printed and nothing else happens.
     */
    private void setDialogField(String name, boolean value) {
        try {
            Field field = DialogFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setTargetFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onDestroyView() {
        // The callback fires before unregistering and before super.onDestroyView, while the view
        // still exists.
        if (dismissCallback != null) {
            dismissCallback.onDismiss(this);
        }
        if (lifecycleWatcher != null) {
            getFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleWatcher);
        }
        // The target reference is dropped even when no watcher was registered.
        targetFragment = null;
        super.onDestroyView();
    }


    @Override
    public void dismiss() {
        // All of these must hold: the activity is attached and not finishing, and the fragment is
        // not detached. isDestroyed is checked only above JELLY_BEAN_MR1. If any check fails,
        // neither the dismissal nor onNext happens.
        if (getActivity() != null && !getActivity().isFinishing() && !isDetached()
                && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
            dismissAllowingStateLoss();
            onNext();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空子FragmentManager的引用
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            // Any Throwable is caught, so a missing field or a denied access only prints a stack
            // trace.
            field.set(this, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onFragmentViewDestroyed adds behavior; the other overrides just call super. A match is
     * found by identity with the watched fragment. The dialog is then dismissed if it is still
     * added and attached, and both references are cleared, so later callbacks do nothing.
     */
    @SuppressWarnings("ConstantConditions")
    private static class TargetFragmentWatcher extends FragmentManager.FragmentLifecycleCallbacks {
        private Fragment fragment;
        private DialogFragment dialog;

        public TargetFragmentWatcher(Fragment fragment, DialogFragment dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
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
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f,
                                              Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v,
                                          Bundle savedInstanceState) {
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
            if (fragment != null && fragment == f) {
                LogUtil.error("target fragment %s is onFragmentViewDestroyed", f);
                // The dismissal is skipped when the dialog has already left its activity, but the
                // references are still released.
                if (dialog.getActivity() != null && dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
                dialog = null;
                fragment = null;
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
