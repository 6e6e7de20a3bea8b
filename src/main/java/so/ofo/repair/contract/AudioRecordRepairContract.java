package so.ofo.repair.contract;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import java.util.List;

/**
 * Contract for the audio-record repair screen. The view only renders states, and the presenter
 * drives recording, playback, loading the suggested and selected tags, and upload.
 */
public interface AudioRecordRepairContract {
    /**
     * Bound to its presenter through BaseView's type parameter. Progress, success, failure and
     * completion are all pushed to it through these callbacks.
     */
    interface View extends BaseView<Presenter> {
        /** show the view before recording starts **/
        void showPrepareRecord();

        /** update progress view of record current voice duration **/
        void updateProgress(int progress);

        /** server transport failed, show failed view **/
        void showFailedView();

        /** server transport success, show success dialog view **/
        void showSuccessDialog();

        /** show tags view **/
        void showTags(List<String> tags);

        /** complete play **/
        void playComplete();

        /** recover view to default view after success or error**/
        void recoverViewToDefault();

        /** selected repair items from camera page **/
        void showSelectedTagsFromCameraPage(String tags);

        /** record complete **/
        void recordComplete();

        /** on record duration reached max duration **/
        void onRecordReachedMaxDuration();
    }

    /**
     * Recording, playback and upload actions live here; pausePlaying and reRecord both start
     * from a completed recording.
     */
    interface Presenter extends BasePresenter {
        /** start recording **/
        void startRecording();

        /** stop recording **/
        void stopRecording();

        /** play recording file on client **/
        void playRecording();

        /** release the player and drop pending loads when the page closes **/
        void release();

        /** pause the recording file when audio play is playing **/
        void pausePlaying();

        /** show the view before recording starts **/
        void prepareView();

        /** confirm to upload record file with the typed description **/
        void submitRecording(String description);

        /** when record complete and need to record again **/
        void reRecord();

        /** show the repair items selected on the camera page **/
        void loadSelectedTags();

        /** load repair tags **/
        void loadSuggestedTags();
    }
}
