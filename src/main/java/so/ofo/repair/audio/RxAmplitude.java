/*
 * Turns an AudioRecorder into a stream of coarse loudness levels: on a fixed timer it reads the
 * recorder's max amplitude and divides it by 2048.
 */
package so.ofo.repair.audio;

import android.support.annotation.NonNull;
import android.util.Log;

import io.reactivex.Observable;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class RxAmplitude {
    static final String TAG = "RxAmplitude";
    static final int SAMPLE_COUNT = 8;
    static final int FALLBACK_BOUND = 16385;
    final Random random = new Random(System.nanoTime());

    private RxAmplitude() {

    }

    final private static int DEFAULT_INTERVAL_MS = 200;

    public static Observable<Integer> observe(@NonNull AudioRecorder AudioRecorder) {
        return observe(AudioRecorder, DEFAULT_INTERVAL_MS);
    }

    public static Observable<Integer> observe(@NonNull AudioRecorder AudioRecorder, long intervalMs) {
        // Each stream gets its own instance and so its own time-seeded Random.
        RxAmplitude signalLevel = new RxAmplitude();
        return signalLevel.createStream(AudioRecorder, intervalMs);
    }

    private Observable<Integer> createStream(@NonNull AudioRecorder AudioRecorder, long intervalMs) {
        // The interval waits one full period before the first value and never completes, so
        // subscribers must dispose it to stop polling.
        return Observable.interval(intervalMs, TimeUnit.MILLISECONDS)
                .map(i -> {
                    int amplitude;
                    try {
                        amplitude = AudioRecorder.getMaxAmplitude();
                    } catch (RuntimeException e) {
                        // A failed read yields a random value from 0 to 16384 instead of an error,
                        // which maps to levels 0 through 8.
                        amplitude = random.nextInt(FALLBACK_BOUND);
                        Log.i(TAG, "getMaxAmplitude fail: " + e.getMessage());
                    }
                    // scale the amplitude down to a small level index
                    return amplitude / 2048;
                });
    }
}
