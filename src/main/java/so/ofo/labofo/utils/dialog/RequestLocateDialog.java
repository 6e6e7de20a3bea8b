/*
 * Shows a non-cancelable dialog asking for location permission, with allow and deny buttons. It
 * follows the same flow as the camera dialog: showRequestLocateDialog builds both handlers, stores
 * them in mListener and shows the dialog, and initViews attaches the handlers only if mListener is
 * set. Each handler dismisses with state loss allowed and then runs its callback, which dismisses
 * again and can finish the activity. Allow picks a settings screen from the state of the location
 * providers.
 */
package so.ofo.labofo.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.utils.android.PermissionUtil;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

/**
 * @Description: Request Locate Permission
 */
public class RequestLocateDialog extends OfoDialog {

    /**
     * Must be set before showing; initViews reads it to wire the buttons.
     */
    private RequestLocateListener mListener;
    private TextView btnAllow;
    private TextView btnDeny;

    public static RequestLocateDialog getInstance() {
        RequestLocateDialog dialog = new RequestLocateDialog();
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_request_locate_permission;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCancelable(false);
        btnAllow = (TextView) mContentView.findViewById(R.id.btn_allow);
        btnDeny = (TextView) mContentView.findViewById(R.id.btn_deny);
        // When mListener is null, neither button gets a handler.
        if (mListener != null) {
            btnAllow.setOnClickListener(mListener.allowListener);
            btnDeny.setOnClickListener(mListener.denyListener);
        }
    }

    public void showRequestLocateDialog(final Activity activity, FragmentManager fm, OnDismissListener dismissListener, final boolean finishActivity) {
        RequestLocateListener listener = new RequestLocateListener();
        listener.allowListener = getAllowListener(this, 
                new AllowListener() {
                    @Override
                    public void onAllow(RequestLocateDialog dialog) {
                        // If GPS or network location is on, only the permission is missing, so the
                        // app settings screen opens. For example, GPS off and network on leads to
                        // app settings, while both off leads to the system location-source
                        // settings. Any throwable, such as a missing location service, falls back
                        // to app settings.
                        try {
                            LocationManager locationManager = (LocationManager) PandoraModule.getContext().getSystemService(Context.LOCATION_SERVICE);
                            boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); 
                            if (isGPS || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                new PermissionUtil(activity).openAppSettings();
                            } else {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // The intent is started from a context obtained from the module
                                // rather than from the activity, and starting an activity from a
                                // context that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PandoraModule.getContext().startActivity(intent);
                            }
                        } catch(Throwable e) {
                            new PermissionUtil(activity).openAppSettings();
                        }
                        // Runs after either settings screen is launched or the fallback is used;
                        // the activity is finished only when finishActivity is true.
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                });
        
        listener.denyListener = getDenyListener(this, 
                new DenyListener() {
                    @Override
                    public void onDeny(RequestLocateDialog dialog) {
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                });
        mListener = listener;
        setDismissListener(dismissListener);
        // The tag is the class name, so all instances share one tag.
        this.show(fm, RequestLocateDialog.class.getName());
    }
    
    /**
     * Returns a handler that dismisses without throwing if the state is already saved and then
     * calls onAllow; with a null callback the button only dismisses.
     */
    private View.OnClickListener getAllowListener(final RequestLocateDialog dialog, final AllowListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onAllow(dialog);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }

    /**
     * Same pattern as the allow handler, with onDeny as the callback.
     */
    private View.OnClickListener getDenyListener(final RequestLocateDialog dialog, final DenyListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onDeny(dialog);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }

    public interface AllowListener {
        void onAllow(RequestLocateDialog dialog);
    }

    public interface DenyListener {
        void onDeny(RequestLocateDialog dialog);
    }
    
    /**
     * Holder for the two handlers, filled in by showRequestLocateDialog; both fields are null
     * until then.
     */
    public static class RequestLocateListener {
        public View.OnClickListener allowListener;
        public View.OnClickListener denyListener;
    }
    
}
