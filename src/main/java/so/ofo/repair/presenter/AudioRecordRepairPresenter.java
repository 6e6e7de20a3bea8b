/*
 * Drives the audio repair-report screen. It records microphone audio to an M4A file on external
 * storage and reports elapsed time to the view. It can replay the take, load suggested and
 * previously selected tags, and submit the recording with a tag description. start must run before
 * the recording and playback methods, because it fetches the recorder and player instances they
 * call. recordFile is the shared state: startRecording sets it, stopRecording and playRecording
 * play it, reRecord deletes it, and submitRecording sends its path.
 */
package so.ofo.repair.presenter;

import android.media.MediaRecorder;
import android.os.Environment;

import com.google.gson.Gson;
import com.zenvevel.pandora.network.rxandroid.CommonObserver;
import com.zenvevel.pandora.utils.CollectionUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.ToastManager;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Set;

import so.ofo.repair.R;
import so.ofo.repair.audio.AudioRecorder;
import so.ofo.repair.audio.PlayConfig;
import so.ofo.repair.audio.RxAmplitude;
import so.ofo.repair.audio.RxAudioPlayer;
import so.ofo.repair.contract.AudioRecordRepairContract;
import so.ofo.repair.data.Ticket;
import so.ofo.repair.data.TicketDataSource;
import so.ofo.repair.entity.BIRepairResponse;
import so.ofo.repair.entity.SupplementaryReasons;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class AudioRecordRepairPresenter implements AudioRecordRepairContract.Presenter {

    private static final String TAG = "AudioRecordRepairPresenter";

    private AudioRecordRepairContract.View view;

    private AudioRecorder recorder;
    private RxAudioPlayer audioPlayer;

    /**
     * Handle of the amplitude tick stream, set when a recording subscribes and cleared in
     * stopRecording. stopRecording treats a live, undisposed handle as a take in progress.
     */
    private Disposable recordDisposable;
    private File recordFile;

    /**
     * Lower bound compared against the value returned by recorder.stopRecord(). A take below it is
     * thrown away through reRecord.
     */
    public static final int minRecordDuration = 2;
    /**
     * Cap in milliseconds (60 * 1000 = 60000), checked against getDurationMillis on every
     * amplitude tick.
     */
    private static final int maxRecordDuration = 60 * 1000;

    private TicketDataSource dataSource;

    /**
     * Collects the tag-loading subscriptions so release can cancel them. Once it is disposed, any
     * later add disposes the new subscription at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public AudioRecordRepairPresenter(AudioRecordRepairContract.View view, TicketDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void start() {
        // Fetched here rather than in the constructor, so recording and playback calls depend on
        // start having run first.
        recorder = AudioRecorder.getInstance();
        audioPlayer = RxAudioPlayer.getInstance();
    }

    @Override
    public void prepareView() {
        view.showPrepareRecord();
    }

    @Override
    public void startRecording() {
        // Each take gets a fresh path from the external storage root plus System.nanoTime().
        // Preparing inside fromCallable makes it run on the io scheduler chosen by subscribeOn
        // further down.
        Observable.fromCallable(() -> {
            recordFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.nanoTime() + ".file.m4a");
            LogUtil.debug(TAG, "to prepare record");
            // Captures MIC input as AAC in an MPEG-4 container into recordFile. The two 192000
            // arguments are passed through unchanged, and the Boolean result says whether
            // preparation worked.
            return recorder.prepareRecord(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4,
                    MediaRecorder.AudioEncoder.AAC, 192000, 192000, recordFile);
        }).observeOn(AndroidSchedulers.mainThread())
        .doOnNext(recordResult -> {
            // Recording starts on the main thread only after a successful prepare. A false result
            // skips the start and is dropped by the filter below.
            if (recordResult) {
                LogUtil.debug(TAG, "audio_record_ready play finished");
                recorder.startRecord();
            }
        }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean recordResult) throws Exception {
                // A failed prepare shows a toast and ends the chain here. No amplitude stream is
                // opened, so the view gets no progress updates.
                if (!recordResult) {
                    ToastManager.show(R.string.repair_audio_record_failed_tips);
                }
                return recordResult;
            }
        }).observeOn(Schedulers.computation())
          .flatMap(recordResult -> RxAmplitude.observe(recorder, 10L))
          .compose(view.getDestroyEvent())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .compose(view.getDestroyEvent())
          .subscribe(new CommonObserver<Integer>() {
              @Override
              public void onSubscribe(Disposable d) {
                  super.onSubscribe(d);
                  // Kept so stopRecording can cancel the tick stream and knows a take is running.
                  recordDisposable = d;
              }

              @Override
              public void onNext(Integer integer) {
                  super.onNext(integer);
                  // Elapsed time is read from the recorder on each tick, not counted from ticks.
                  // At 60000 ms or more, progress is clamped to 60000 and the view is told the
                  // limit is reached. Nothing here stops the recorder or the subscription, so that
                  // callback repeats on every later tick.
                  int duration = recorder.getDurationMillis();
                  if (duration >= maxRecordDuration) {
                      view.updateProgress(maxRecordDuration);
                      view.onRecordReachedMaxDuration();
                  } else {
                      view.updateProgress(duration);
                  }
              }
          });
    }

    @Override
    public void stopRecording() {
        // Only a running take is stopped. The view is told first, then the tick stream is disposed
        // and the handle cleared, so a second call skips this block. With no running take, the
        // existing recordFile is previewed directly.
        if (recordDisposable != null && !recordDisposable.isDisposed()) {
            view.recordComplete();
            recordDisposable.dispose();
            recordDisposable = null;

            // 判断音频时长>=2s
            if (recorder.stopRecord() < minRecordDuration) {
                reRecord();
                ToastManager.show(R.string.repair_audio_record_too_short);
                return;
            }
        }

        // Preview of the finished take. playComplete is raised from doOnComplete after the switch
        // to the main thread, and the chain is composed with the view's destroy event.
        audioPlayer.playPreview(PlayConfig.fromFile(recordFile).streamType(3).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.playComplete();
                    }
                })
                .subscribe(new CommonObserver());
    }

    @Override
    public void playRecording() {
        if (audioPlayer == null || audioPlayer.getMediaPlayer() == null) {
            // Starts a new playback of recordFile when the player holds no MediaPlayer. Errors are
            // only printed, and unlike the preview this chain is not composed with the view's
            // destroy event.
            audioPlayer.play(PlayConfig.fromFile(recordFile).streamType(3).build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.playComplete();
                        }
                    })
                    .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
        } else {
            // A player that still holds a MediaPlayer is resumed instead of starting a new
            // playback.
            audioPlayer.resume();
        }
    }

    @Override
    public void pausePlaying() {
        // Without a MediaPlayer there is nothing to pause, so the call does nothing.
        if (audioPlayer != null && audioPlayer.getMediaPlayer() != null) {
            audioPlayer.pause();
        }
    }

    @Override
    public void reRecord() {
        // recordFile is cleared only when the delete succeeds. A failed delete leaves the old path
        // for a later submit.
        if (recordFile != null && recordFile.exists()) {
            if (recordFile.delete()) {
                recordFile = null;
            }
        }
        // Dropping the MediaPlayer makes the next playRecording start a new playback instead of
        // resuming the discarded take.
        audioPlayer.setMediaPlayer(null);
        view.recoverViewToDefault();
    }

    @Override
    public void loadSuggestedTags() {
        // Tags arrive on the main thread. Errors are only logged, so the view keeps whatever tags
        // it showed before.
        dataSource.getTags().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<String> tags) {
                        onTagsLoaded(tags);
                    }

                    private void onTagsLoaded(List<String> tags) {
                        view.showTags(tags);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("get labels error");
                    }
                });
    }

    @Override
    public void loadSelectedTags() {
        dataSource.getSelectedTags()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Set<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Set<String> reasons) {
                        onReasonsLoaded(reasons);
                    }

                    private void onReasonsLoaded(Set<String> reasons) {
                        // Each selected tag is followed by a space, in the set's iteration order;
                        // for example {a, b} gives "a b ". A null or empty set leaves the view
                        // untouched.
                        if (!CollectionUtils.isEmpty(reasons)) {
                            StringBuilder sb = new StringBuilder();
                            for (String s : reasons) {
                                sb.append(s).append(" ");
                            }
                            view.showSelectedTagsFromCameraPage(sb.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("get reasons failed");
                    }
                });
    }

    @Override
    public void submitRecording(String tagDesc) {
        // blockingGet waits on the caller's thread until the selected tags are emitted. It throws
        // if getSelectedTags fails, and in that case nothing is submitted.
        Set<String> selectedTags = dataSource.getSelectedTags().blockingGet();
        Gson gson = new Gson();
        String jsonTags = gson.toJson(buildReasons(tagDesc, selectedTags));
        // Sends the JSON of description plus labels, the current repair item and the file path.
        // When recordFile is null, for instance after reRecord deleted it, an empty path is
        // passed.
        dataSource.submitBIRepair(
                Ticket.createVoiceTicket( jsonTags, dataSource.getRepairItem(), recordFile != null ? recordFile.getAbsolutePath() : ""))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BIRepairResponse>() {

                    // This subscription is not added to disposables, so release does not
                    // cancel a submission in flight.
                    @Override
                    public void onSubscribe(Disposable d) {
                        // no op
                    }

                    @Override
                    public void onSuccess(BIRepairResponse biRepairResponse) {
                        onSubmitResult(biRepairResponse);
                    }

                    private void onSubmitResult(BIRepairResponse biRepairResponse) {
                        // 录音提交成功
                        view.showSuccessDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 录音提交失败
                        view.showFailedView();
                    }
                });
    }

    /**
     * The set is stored as is in labels. Gson leaves null fields out of its output by default, so
     * a null set or description produces no key.
     */
    private SupplementaryReasons buildReasons(String tag, Set<String> suggest) {
        SupplementaryReasons reasons = new SupplementaryReasons();
        reasons.description = tag;
        reasons.labels = suggest;
        return reasons;
    }

    @Override
    public void release() {
        // audioPlayer is null only if start never ran. Disposing the composite is permanent, so
        // tag loads started after release are cancelled at once.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        disposables.dispose();
    }
}
