/*
 * Non-cancelable dialog that lets the user pick broken parts from a list of tags. newInstance
 * stores the tags in the fragment arguments, and initViews reads them back into a FlowTagAdapter
 * that a FlowLayout displays. Each button reports to the DialogOwner passed to show. Exit, close
 * and confirm call the owner and then dismiss, while the "others" button passes the selection to
 * onVoiceRequest and leaves the dialog open. The owner is read at click time, so show is the call
 * that sets it.
 */
package so.ofo.repair.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import java.util.ArrayList;
import java.util.Set;

import so.ofo.repair.R;
import so.ofo.repair.adapter.FlowTagAdapter;
import so.ofo.repair.widget.FlowLayout;

public class RepairSelectBrokenPartsDialog extends OfoDialog {
    /**
     * Key under which the tag list travels in the arguments bundle, so the list is kept when the
     * fragment is re-created.
     */
    private static final String PARAM_TAGS = "param_tags";

    /**
     * A new adapter is made in each initViews call. It holds the tags and is asked for
     * getSelectedTags whenever the owner needs the selection.
     */
    FlowTagAdapter mFlowTagAdapter;
    private DialogOwner mDialogOwner;

    public static RepairSelectBrokenPartsDialog newInstance(@NonNull ArrayList<String> tags) {
        RepairSelectBrokenPartsDialog repairSelectBrokenPartsDialog = new RepairSelectBrokenPartsDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PARAM_TAGS, tags);
        repairSelectBrokenPartsDialog.setArguments(bundle);
        return repairSelectBrokenPartsDialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.repair_select_broken_parts_dialog;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Back presses and taps outside cannot close the dialog, so the user leaves it through its
        // buttons.
        setCancelable(false);

        FlowLayout flowLayout = (FlowLayout) mContentView.findViewById(R.id.flow_layout);

        mFlowTagAdapter = new FlowTagAdapter(getContext());
        Bundle bundle = getArguments();

        flowLayout.setAdapter(mFlowTagAdapter);
        mFlowTagAdapter.setItems(bundle.getStringArrayList(PARAM_TAGS));

        mContentView.findViewById(R.id.tv_repair_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackClick(R.string.repair_repairs_appeal, "repairs_appeal_out");
                mDialogOwner.onExit();
                dismiss();
            }
        });

        mContentView.findViewById(R.id.tv_repair_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogOwner.onConfirm(mFlowTagAdapter.getSelectedTags());
                dismiss();
            }
        });

        mContentView.findViewById(R.id.iv_repair_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackClick(R.string.repair_repairs_appeal, "repairs_appeal_closed");
                mDialogOwner.onClose();
                dismiss();
            }
        });

        mContentView.findViewById(R.id.tv_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackClick(R.string.repair_repairs_appeal, "repairs_appeal_voice");
                // There is no dismiss here, so the dialog stays on screen while the owner handles
                // the voice request.
                mDialogOwner.onVoiceRequest(mFlowTagAdapter.getSelectedTags());
            }
        });
    }

    public void show(FragmentManager manager, DialogOwner dialogOwner) {
        mDialogOwner = dialogOwner;
        show(manager, RepairSelectBrokenPartsDialog.class.getName());
    }

    /**
     * Callbacks the host implements. onConfirm and onVoiceRequest receive the tags that are
     * selected in the adapter at the moment of the click.
     */
    public interface DialogOwner {

        void onClose();

        void onExit();

        void onConfirm(Set<String> tags);

        void onVoiceRequest(Set<String> tags);

    }
}
