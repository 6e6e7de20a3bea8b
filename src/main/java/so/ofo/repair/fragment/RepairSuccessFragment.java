/*
 * Shows the screen after a camera repair succeeds: it logs a view event and offers a button that
 * records a click and routes to the home page. newInstance stores the camera response in the
 * arguments and onCreate reads it back into a field.
 */
package so.ofo.repair.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.route.OfoRouter;
import com.trello.rxlifecycle2.components.support.RxFragment;

import so.ofo.repair.R;
import so.ofo.repair.entity.CameraRepairResponse;

/**
 * 修复成功界面
 */
public class RepairSuccessFragment extends RxFragment {

    /**
     * data
     */
    private final static String PARAM_RESPONSE = "param_response";
    private CameraRepairResponse response;

    /**
     * view
     */
    private TextView tryView;

    /**
     * Arguments go in a Bundle so the response survives the system recreating the fragment; create
     * instances through this factory.
     */
    public static RepairSuccessFragment newInstance(CameraRepairResponse response) {
        RepairSuccessFragment fragment = new RepairSuccessFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_RESPONSE, response);
        fragment.setArguments(args);
        return fragment;
    }

    public RepairSuccessFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, response stays null.
        if (getArguments() != null) {
            response = (CameraRepairResponse) getArguments().getSerializable(PARAM_RESPONSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.repair_success_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryView = (TextView) view.findViewById(R.id.tv_try);
        StatisticEvent.trackView(R.string.repair_event_photo_view_00004, "success");
        tryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string.repair_event_photo_click_00004, "other");
                // Navigation goes by the route name "home" through the app router rather than by
                // finishing this fragment's activity.
                OfoRouter.getInstance().route("home").navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

}
