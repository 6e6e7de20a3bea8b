/*
 * Plays voice tips through an OfoAudioManager that is created only on first use. Playback is gated
 * by two switches: the config module's voice setting and the runtime open-voice flag, which
 * activate() and deactivate() toggle. Disposing releases the manager, and a later call creates a
 * fresh one.
 */
package so.ofo.labofo.utils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.android.KeyValueStorage;

import io.reactivex.disposables.Disposable;

import so.ofo.labofo.utils.inner.OfoAudioManager;

public class VoiceAssistant implements VoiceToolkit {

    /**
     * Wrapper that delays building the OfoAudioManager until a play or stop call needs it.
     */
    private LazyAudioManager audioManager;
    /**
     * Text for speakCurrentText(). It starts empty and is replaced by setText().
     */
    private String text;

    public VoiceAssistant() {
        this.audioManager = new LazyAudioManager();
        this.text = "";
    }

    private static class LazyAudioManager implements Disposable {

        private OfoAudioManager manager;

        /**
         * Builds the manager on the first call and returns the same one after that, until
         * dispose() clears it.
         */
        public OfoAudioManager getAudioManager() {
            if (manager == null) {
                manager = new OfoAudioManager();
            }
            return manager;
        }

        @Override
        public void dispose() {
            manager.release();
            manager = null;
        }

        @Override
        public boolean isDisposed() {
            // Also true before the first getAudioManager() call, so disposing an unused assistant
            // does nothing.
            return manager == null;
        }
    }

    @Override
    public void speak(String text) {
        if (isAvailable()) {
            // When this config switch is on, the fixed check-and-report tip plays and the text
            // argument is ignored.
            if (PandoraModule.getOfoConfigModule().shouldPlayCheckAndReportTip()) {
                audioManager.getAudioManager().playCheckAndReportTip();
            } else {
                audioManager.getAudioManager().playTip(text);
            }

        }
    }

    @Override
    public void speakCurrentText() {
        speak(text);
    }

    @Override
    public void stop() {
        // Creates the manager if none exists yet, even when nothing was ever played.
        audioManager.getAudioManager().stopPlayback();
    }

    @Override
    public boolean isVoiceEnabled() {
        return PandoraModule.getOfoConfigModule().isVoiceEnabled();
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean isAvailable() {
        // Both must hold: the config module allows voice and the user-level open-voice flag is
        // set.
        return isVoiceEnabled() && KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled();
    }

    @Override
    public void activate() {
        KeyValueStorage.RuntimeStatus.setOpenVoiceEnabled(true);
    }

    @Override
    public void deactivate() {
        KeyValueStorage.RuntimeStatus.setOpenVoiceEnabled(false);
    }

    @Override
    public void dispose() {
        // The guard keeps release() from running on a manager that was never created or was
        // already released.
        if (!isDisposed()) {
            audioManager.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return audioManager.isDisposed();
    }
}
