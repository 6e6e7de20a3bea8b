/*
 * Shows a non-cancelable dialog that asks the user for camera permission, with a settings button
 * and a quit button. showRequestCameraDialog builds both click handlers, keeps them in mListener
 * and then shows the dialog. initViews attaches the handlers only when mListener is set, so a
 * dialog shown any other way has buttons that do nothing. Each handler first dismisses while
 * allowing state loss, then runs its callback. The callback dismisses again and, if requested,
 * finishes the activity. The settings path also stores a recheck flag and opens the app's settings
 * screen.
 */
package so.ofo.labofo.utils.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.utils.android.PermissionUtil;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

/**
 * @Description: Request Camera Permission
 */
public class RequestCameraDialog extends OfoDialog {

    /**
     * Holds the two button handlers. It must be filled in before the dialog is shown, because
     * initViews reads it when the view is built.
     */
    private RequestCameraListener mListener;
    private TextView btnSet;
    private TextView btnQuit;

    public static RequestCameraDialog getInstance() {
        RequestCameraDialog dialog = new RequestCameraDialog();
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_request_camera_permission;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCancelable(false);
        btnSet = (TextView) mContentView.findViewById(R.id.btn_set);
        btnQuit = (TextView) mContentView.findViewById(R.id.btn_quit);
        // Without a listener the buttons get no click handlers.
        if (mListener != null) {
            btnSet.setOnClickListener(mListener.setListener);
            btnQuit.setOnClickListener(mListener.quitListener);
        }
    }

    /**
     * The activity is used to open settings and, when finishActivity is true, is finished after
     * either button is pressed.
     */
    public void showRequestCameraDialog(final Activity activity, FragmentManager fm, OnDismissListener dismissListener, final boolean finishActivity) {
        RequestCameraListener listener = new RequestCameraListener();
        listener.setListener = getSetListener(this, 
                new SetListener() {
                    @Override
                    public void onSet(RequestCameraDialog dialog) {
                        // The flag is stored as true before the app settings screen opens.
                        OfoCommonStorage.getInstance().put("KEY_IS_NEED_RECHECK_PERMISSION", true);
                        new PermissionUtil(activity).openAppSettings();
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                });
        listener.quitListener = getCancelListener(this, 
                new QuitListener() {
                    @Override
                    public void onQuit(RequestCameraDialog dialog) {
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                });

        mListener = listener;
        setDismissListener(dismissListener);
        // The fragment tag is this class's name, so every instance uses the same tag.
        this.show(fm, getClass().getName());
    }

    /**
     * Wraps a callback in a click handler. dismissAllowingStateLoss does not throw if the activity
     * state has already been saved. The callback is skipped when it is null, so the button then
     * only dismisses.
     */
    private View.OnClickListener getSetListener(final RequestCameraDialog dialog, final SetListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onSet(dialog);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }

    private View.OnClickListener getCancelListener(final RequestCameraDialog dialog, final QuitListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onQuit(dialog);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }
    
    public interface QuitListener {
        void onQuit(RequestCameraDialog dialog);
    }
    
    public interface SetListener {
        void onSet(RequestCameraDialog dialog);
    }
    
    /**
     * Plain holder for the two handlers; both fields stay null until showRequestCameraDialog sets
     * them.
     */
    public static class RequestCameraListener {
        public View.OnClickListener setListener;
        public View.OnClickListener quitListener;
    }
    
}
