/*
 * Runs the voice repair screen as the View side of AudioRecordRepairPresenter. onCreate binds the
 * record, re-record, submit and cancel buttons and the label flow layout, then sets the presenter
 * and asks it to start, prepare the view and load both label sets. The presenter answers through
 * the contract callbacks, which update button text, progress, labels and dialogs. The recording
 * flag kept here decides whether a tap on the record button starts or stops. The widget's play and
 * pause taps go straight to the presenter, and onDestroy releases it.
 */
package so.ofo.repair;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.zenvevel.pandora.utils.ToastManager;

import java.util.List;

import so.ofo.repair.adapter.AudioFlowTagAdapter;
import so.ofo.repair.adapter.BaseFlowTagAdapter;
import so.ofo.repair.contract.AudioRecordRepairContract;
import so.ofo.repair.dialog.RepairAudioMakeSureDialog;
import so.ofo.repair.dialog.RepairConfirmDialog;
import so.ofo.repair.presenter.AudioRecordRepairPresenter;
import so.ofo.repair.router.RouterTable;
import so.ofo.repair.widget.AudioRecordWidget;
import so.ofo.repair.widget.FlowLayout;

/**
 * Voice repair page (/repair/audio-record-repair): record a clip of up to 60 s, play it back, pick
 * labels, add a note and submit it. The labels picked on the camera page come from the shared
 * ticket repository.
 */
@Route(path = RouterTable.AUDIO_RECORD_REPAIR_PATH)
public class AudioRecordRepairActivity extends RxAppCompatActivity
        implements AudioRecordRepairContract.View, AudioRecordWidget.AudioPlayListener {

    /**
     * Given to the widget as its maximum, so the progress passed to updateProgress is also in
     * milliseconds.
     */
    private static final int MAX_RECORD_MILLIS = 60 * 1000;

    private AudioRecordRepairContract.Presenter presenter;
    private AudioRecordWidget recordWidget;
    private TextView recordView;
    private TextView selectedTagsView;
    private EditText descEdit;
    private AudioFlowTagAdapter tagAdapter;
    /**
     * Set by the start tap and cleared only by showPrepareRecord or recordComplete, so a stop
     * request leaves it true until the presenter confirms.
     */
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_audio_record_activity);
        recordWidget = (AudioRecordWidget) findViewById(R.id.repair_audio_widget);
        recordWidget.setMaxValue(MAX_RECORD_MILLIS);
        recordWidget.setAudioPlayListener(this);
        recordView = (TextView) findViewById(R.id.tv_repair_record);
        selectedTagsView = (TextView) findViewById(R.id.tv_repair_selected_tags);
        descEdit = (EditText) findViewById(R.id.et_repair_desc);
        FlowLayout flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        tagAdapter = new AudioFlowTagAdapter(this);
        tagAdapter.setSelectedListener(new BaseFlowTagAdapter.SelectedTagListener() {
            @Override
            public void selectedTag(String tag) {
                // Each tapped label is added to the note with a trailing space, so tapping A then
                // B gives "A B ". Tapping the same label twice adds it twice.
                descEdit.append(tag + " ");
            }
        });
        flowLayout.setAdapter(tagAdapter);

        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch only asks the presenter to stop; the flag and button text are reset
                // later by the recordComplete callback.
                if (recording) {
                    presenter.stopRecording();
                } else {
                    // The flag is set before the presenter is called, so a second tap during
                    // start-up takes the stop branch.
                    recording = true;
                    recordView.setText(R.string.repair_audio_stop);
                    recordWidget.showRecordingState();
                    presenter.startRecording();
                }
            }
        });
        findViewById(R.id.tv_repair_rerecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reRecord();
            }
        });
        findViewById(R.id.tv_repair_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note goes to the presenter as typed, including any label text appended by
                // tag taps.
                presenter.submitRecording(descEdit.getText().toString());
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener confirms leaving and closes the page. The second only closes
                // the dialog.
                final RepairAudioMakeSureDialog dialog = new RepairAudioMakeSureDialog();
                dialog.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The presenter must be set before the calls below, because they call back into view
        // methods that use the views found above.
        setPresenter(new AudioRecordRepairPresenter(this, new TicketRepoFactory().createDataSource()));
        presenter.start();
        presenter.prepareView();
        // labels the camera page suggested, and the ones the user picked there
        presenter.loadSuggestedTags();
        presenter.loadSelectedTags();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown runs.
        presenter.release();
        super.onDestroy();
    }

    // AudioRecordRepairContract.View

    @Override
    public void showPrepareRecord() {
        // The flag, button text and time label go back to the idle state. The progress bar is left
        // as it is.
        recording = false;
        recordView.setText(R.string.repair_audio_start);
        recordWidget.setTimeCount("0\"");
    }

    @Override
    public void updateProgress(int progress) {
        // For example, 23 500 sets the bar to 23 500 of 60 000 and the label to 23", since integer
        // division drops the fraction.
        recordWidget.setRecordAudioTime(progress);
        recordWidget.setTimeCount(progress / 1000 + "\"");
    }

    @Override
    public void showFailedView() {
        ToastManager.show(R.string.repair_failed_please_retry);
    }

    @Override
    public void showSuccessDialog() {
        RepairConfirmDialog.newInstance().showDialog(getSupportFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void showTags(List<String> tags) {
        tagAdapter.setItems(tags);
    }

    @Override
    public void playComplete() {
        recordWidget.showRecordingState();
    }

    @Override
    public void recoverViewToDefault() {
        showPrepareRecord();
        // Unlike showPrepareRecord, this also zeroes the progress bar.
        recordWidget.setRecordAudioTime(0);
        recordWidget.showRecordingState();
    }

    @Override
    public void showSelectedTagsFromCameraPage(String tags) {
        selectedTagsView.setText(tags);
    }

    @Override
    public void recordComplete() {
        recording = false;
        recordView.setText(R.string.repair_audio_start);
    }

    @Override
    public void onRecordReachedMaxDuration() {
        // the presenter keeps sampling until the recording is stopped
        if (recording) {
            // The flag guard keeps a recording that has already stopped from being stopped a
            // second time.
            presenter.stopRecording();
        }
    }

    @Override
    public void showToast(String msg) {
        // A null or empty message is skipped rather than shown as a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastManager.show(msg);
        }
    }

    @Override
    public void showToast(@StringRes int msgRes) {
        ToastManager.show(msgRes);
    }

    @Override
    public void setPresenter(AudioRecordRepairContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Any stream composed with this transformer completes when the activity reaches onDestroy.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    // AudioRecordWidget.AudioPlayListener

    @Override
    public void audioPlay() {
        // Play and pause taps go straight to the presenter.
        presenter.playRecording();
    }

    @Override
    public void audioPause() {
        presenter.pausePlaying();
    }
}
