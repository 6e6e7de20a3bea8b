/*
 * Shows the screen after a camera repair fails and lets the rider describe the fault to ask for a
 * manual repair. newInstance packs the camera response and a track-location flag into the
 * arguments, and onCreate reads them back. onViewCreated wires the cancel and repair buttons, then
 * creates and starts a ManualRepairPresenter. The repair button hands the response and the typed
 * text to that presenter, and the View callbacks showManualRepairResult and showManualRepairFailed
 * each close the host activity, only the first setting RESULT_OK. Streams bound through
 * getDestroyEvent end when the fragment's view is destroyed.
 */
package so.ofo.repair.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.KeyboardUtils;
import com.zenvevel.pandora.utils.ToastManager;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import so.ofo.repair.R;
import so.ofo.repair.RepairModule;
import so.ofo.repair.contract.ManualRepairContract;
import so.ofo.repair.dialog.RepairMakeSureDialog;
import so.ofo.repair.entity.CameraRepairResponse;
import so.ofo.repair.entity.ManualRepairResponse;
import so.ofo.repair.presenter.ManualRepairPresenter;

/**
 * 修复失败页面
 */
public class RepairFailedFragment extends RxFragment implements ManualRepairContract.View {

    /**
     * data
     */
    private final static String PARAM_RESPONSE = "param_response";
    private final static String ARG_IS_NEED_TRACK_LOCATION = "arg_param_is_need_track_location";
    private CameraRepairResponse response;

    /**
     * view
     */
    private EditText descEdit;
    private TextView cancelView;
    private TextView repairView;

    /**
     * presenter
     */
    private ManualRepairContract.Presenter presenter;

    /**
     * 是否需要上报轨迹
     */
    private boolean needTrackLocation;


    /**
     * Arguments go in a Bundle so the response and flag survive the system recreating the
     * fragment; create instances through this factory rather than the empty constructor.
     */
    public static RepairFailedFragment newInstance(CameraRepairResponse response, boolean isNeedTrackLocation) {
        RepairFailedFragment fragment = new RepairFailedFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_RESPONSE, response);
        args.putBoolean(ARG_IS_NEED_TRACK_LOCATION, isNeedTrackLocation);
        fragment.setArguments(args);
        return fragment;
    }

    public RepairFailedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, response stays null and needTrackLocation stays false.
        if (getArguments() != null) {
            response = (CameraRepairResponse) getArguments().getSerializable(PARAM_RESPONSE);
            needTrackLocation = getArguments().getBoolean(ARG_IS_NEED_TRACK_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.repair_failed_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatisticEvent.trackView(R.string.repair_event_photo_view_00005, "fail");
        descEdit = (EditText) view.findViewById(R.id.et_repair_desc);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        repairView = (TextView) view.findViewById(R.id.tv_repair);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                KeyboardUtils.hideKeyboard(descEdit.getContext());
                // Cancel hides the keyboard, then asks for confirmation; only the dialog's confirm
                // click records the cancel event and finishes the activity.
                RepairMakeSureDialog.newInstance().show(getFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The fragment may already be detached when the dialog is confirmed, in
                        // which case nothing is tracked or finished.
                        if (getActivity() != null) {
                            StatisticEvent.trackClick(R.string.repair_event_photo_click_00005, "cancel");
                            getActivity().finish();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        repairView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // TextUtils.isEmpty is true only for null or zero length, so a description of just
                // spaces still gets submitted; an empty one shows a prompt toast and sends
                // nothing.
                if (TextUtils.isEmpty(descEdit.getText())) {
                    showToast(R.string.repair_please_chat);
                } else {
                    StatisticEvent.trackClick(R.string.repair_event_photo_click_00005, "repair");
                    presenter.submitManualRepair(response, descEdit.getText().toString());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The presenter is set after the listeners that use it, and it must be set before start is
        // called on it.
        setPresenter(new ManualRepairPresenter(this));
        presenter.start();
    }

    @Override
    public void showManualRepairResult(ManualRepairResponse manualRepairResponse) {
        // A result that arrives after the fragment is detached is dropped with no toast and no
        // result set.
        if (getActivity() != null) {
            ToastManager.show(R.string.repair_commit_success, Toast.LENGTH_LONG);
            //这里如果需要轨迹上报的情况下
            Intent intent = new Intent();
            // Only when track-location was requested does the order number go to the module
            // injector's onResult; the returned intent carries no extras either way.
            if (needTrackLocation) {
                RepairModule.getInstance().getInjector().onResult(response.orderNum);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Failure closes the screen without calling setResult here, unlike the success path.
     */
    @Override
    public void showManualRepairFailed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(ManualRepairContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastManager.show(msg);
    }

    @Override
    public void showToast(@StringRes int msgRes) {
        ToastManager.show(msgRes);
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Streams composed with this transformer stop at DESTROY_VIEW rather than DESTROY, because
        // the views they would update are gone by then.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard each time the fragment pauses, for example when the screen is
        // left while the description is being typed.
        KeyboardUtils.hideKeyboard(descEdit.getContext());
    }

}
