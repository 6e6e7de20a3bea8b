/*
 * Contract for a disposable voice helper: speak text, stop playback, and switch voice output on or
 * off.
 */
package so.ofo.labofo.utils;

import io.reactivex.disposables.Disposable;

public interface VoiceToolkit extends Disposable {

    void speak(String text);

    void speakCurrentText();

    void stop();

    boolean isVoiceEnabled();

    boolean isAvailable();

    void setText(String text);

    void activate();

    void deactivate();

}
