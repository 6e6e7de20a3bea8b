package so.ofo.labofo.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts whole seconds down, writing the seconds left into a TextView each second (in place of the
 * first number of its text, so a text such as "5秒后跳转" keeps its words), and tells the listener
 * when it reaches 0.
 */
public class TextCountDownTimer extends CountDownTimer {

    public interface OnFinishListener {
        void onCountDownFinish();
    }

    private final TextView textView;
    private final OnFinishListener listener;

    public TextCountDownTimer(TextView textView, int seconds, OnFinishListener listener) {
        super(seconds * 1000L, 1000L);
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        showSeconds((millisUntilFinished + 999L) / 1000L);
    }

    private void showSeconds(long seconds) {
        String text = String.valueOf(textView.getText());
        if (text.matches("(?s).*\\d.*")) {
            textView.setText(text.replaceFirst("\\d+", String.valueOf(seconds)));
        } else {
            textView.setText(String.valueOf(seconds));
        }
    }

    @Override
    public void onFinish() {
        showSeconds(0L);
        if (listener != null) {
            listener.onCountDownFinish();
        }
    }
}
