/*
 * Turns a given view into an on/off switch for voice playback through a VoiceToolkit. The view is
 * shown only when voice is enabled and is marked selected while the toolkit is available. Each
 * click forwards to the caller's listener first, then flips the toolkit between
 * active-and-speaking and stopped-and-deactivated and records the matching tracking event. It then
 * resyncs the selected state. Disposal is delegated to the toolkit.
 */
package so.ofo.labofo.views.widget;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;

import io.reactivex.disposables.Disposable;

import so.ofo.labofo.R;
import so.ofo.labofo.utils.VoiceToolkit;

public class VoiceSwitch implements Disposable {

    private VoiceToolkit toolkit;
    private View.OnClickListener listener;

    public VoiceSwitch(VoiceToolkit toolkit, View root, String text, View.OnClickListener listener) {
        this.listener = listener;
        this.toolkit = toolkit;
        // The text is set before binding, so a later click can speak it at once.
        this.toolkit.setText(text);
        bindView(root);
    }

    private void bindView(View root) {
        root.setVisibility(toolkit.isVoiceEnabled() ? View.VISIBLE : View.GONE);
        root.setSelected(toolkit.isAvailable());
        if (toolkit.isVoiceEnabled()) {
            StatisticEvent.trackView(R.string._event_voice_view2, "Voice");
        }
        // clickListener is a field initializer, which Java runs before the constructor body, so it
        // is already set here.
        root.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Instrumentation enter and exit hooks bracket the whole handler.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            listener.onClick(v);
            if (toolkit.isAvailable()) {
                toolkit.stop();
                toolkit.deactivate();
                StatisticEvent.trackClick(R.string._event_voice_click2, "Close");
            } else {
                toolkit.activate();
                toolkit.speakCurrentText();
                StatisticEvent.trackClick(R.string._event_voice_click2, "Open");
            }
            // The selected state is read back from the toolkit rather than toggled, so it follows
            // what activate or deactivate actually achieved.
            v.setSelected(toolkit.isAvailable());
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    @Override
    public void dispose() {
        if (!isDisposed()) {
            toolkit.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        // Mirrors the toolkit, so disposing the toolkit elsewhere also makes this report disposed
        // and turns dispose into a no-op.
        return toolkit.isDisposed();
    }
}
