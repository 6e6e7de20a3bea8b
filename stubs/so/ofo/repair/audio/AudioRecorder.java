/*
 * Stand-in for AudioRecorder of RxAndroidAudio, which the project carried inside its own package
 * so.ofo.repair.audio (the tree keeps that library's PlayConfig and RxAmplitude there, not this class).
 * Own code, written from the callers (AudioRecordRepairPresenter, RxAmplitude): records from the
 * microphone into a file with android.media.MediaRecorder. stopRecord answers the length in seconds,
 * getDurationMillis the time recorded so far in milliseconds.
 */
package so.ofo.repair.audio;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

public final class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private boolean recording;
    private long startedAt;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, int sampleRate,
                                              int bitRate, File outputFile) {
        release();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setAudioSamplingRate(sampleRate);
            recorder.setAudioEncodingBitRate(bitRate);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            // the device's recorder opens (creates) its output file on prepare
            new java.io.FileOutputStream(outputFile).close();
            recorder.prepare();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "prepareRecord failed", e);
            release();
            return false;
        }
    }

    public synchronized boolean startRecord() {
        if (recorder == null || recording) {
            return false;
        }
        try {
            recorder.start();
            recording = true;
            startedAt = SystemClock.elapsedRealtime();
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "startRecord failed", e);
            release();
            return false;
        }
    }

    /** Stops and answers the recorded length in whole seconds (-1 when nothing was recording). */
    public synchronized int stopRecord() {
        if (recorder == null || !recording) {
            return -1;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "stopRecord failed", e);
            seconds = -1;
        }
        release();
        return seconds;
    }

    public synchronized int getDurationMillis() {
        return recording ? (int) (SystemClock.elapsedRealtime() - startedAt) : 0;
    }

    /** The loudest sample since the last call; throws when not recording (RxAmplitude falls back then). */
    public synchronized int getMaxAmplitude() {
        if (recorder == null || !recording) {
            throw new IllegalStateException("not recording");
        }
        return recorder.getMaxAmplitude();
    }

    private void release() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (RuntimeException ignored) {
            }
        }
        recorder = null;
        recording = false;
    }
}
