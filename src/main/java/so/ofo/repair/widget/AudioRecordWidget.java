/*
 * A compound view that inflates a layout holding a wave progress view, a play checkbox and two
 * text views, and switches between a recording look and a playing look. The wave setters pass
 * their values straight to the progress view. Checkbox changes are turned into audioPlay or
 * audioPause calls on the listener, if one is registered. The two show methods also call
 * setChecked, so they can fire those callbacks too.
 */
package so.ofo.repair.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import so.ofo.repair.R;

public class AudioRecordWidget extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

  public AudioRecordWidget(@NonNull Context context) {
    super(context);
    initViews(context);
  }

  public AudioRecordWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public AudioRecordWidget(@NonNull Context context, @Nullable AttributeSet attrs, int
          defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private AudioRecordWaveProgress waveProgress;
  private CheckBox playCheckBox;
  private TextView endTimeText;
  private TextView timeCountText;

  private void initViews(Context context) {
    // The font is loaded from assets each time a widget is built, and is applied to both text
    // views below.
    Typeface type = Typeface.createFromAsset(context.getAssets(), "dincond_bold.otf");
    // The layout is inflated with a null root, so layout attributes on its root element are
    // dropped, and addView gives it this frame's default params.
    View view = LayoutInflater.from(context).inflate(R.layout.repair_audio_record_wave_progress,
            null);
    addView(view);
    waveProgress = view.findViewById(R.id.audio_record_progress);
    playCheckBox = view.findViewById(R.id.audio_play);
    // Both taps and the setChecked calls in the show methods reach dispatchPlayState through this
    // listener.
    playCheckBox.setOnCheckedChangeListener(this);
    endTimeText = view.findViewById(R.id.record_end_time);
    timeCountText = view.findViewById(R.id.tv_time_count);
    timeCountText.setTypeface(type);
    endTimeText.setTypeface(type);
  }

  public void setRecordAudioTime(int seconds) {
    waveProgress.setRecordAudioTime(seconds);
  }

  public void setMaxValue(int maxValue) {
    waveProgress.setMaxValue(maxValue);
  }

  public void setWaveHeightPercent(float percent) {
    waveProgress.setWaveHeightPercent(percent);
  }

  public void showRecordingState() {
    // If the box was checked, this sends audioPause to a registered listener.
    playCheckBox.setChecked(false);
    playCheckBox.setVisibility(VISIBLE);
    endTimeText.setVisibility(VISIBLE);
    timeCountText.setVisibility(GONE);
  }

  public void setTimeCount(String time) {
    timeCountText.setText(time);
  }

  public void showPlayingState() {
    // If the box was unchecked, this sends audioPlay before the box is hidden.
    playCheckBox.setChecked(true);
    playCheckBox.setVisibility(GONE);
    endTimeText.setVisibility(GONE);
    timeCountText.setVisibility(VISIBLE);
  }

  /**
   * Null means checkbox changes are ignored.
   */
  private AudioPlayListener playListener;

  public void setAudioPlayListener(AudioPlayListener listener) {
    this.playListener = listener;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    dispatchPlayState(isChecked);
  }

  /**
   * The type argument is the unit and dip is the size: passing 14 with TypedValue.COMPLEX_UNIT_SP
   * gives 14sp.
   */
  public void setEndTimeText(String txt, int dip, int type) {
    endTimeText.setText(txt);
    endTimeText.setTextSize(type, dip);
  }

  private void dispatchPlayState(boolean isChecked) {
    if (playListener != null) {
      if (isChecked) {
        playListener.audioPlay();
      } else {
        playListener.audioPause();
      }
    }
  }

  /**
   * The flag is inverted: passing false pauses the wave.
   */
  public void setWaveEnabled(boolean enabled) {
    waveProgress.setPaused(!enabled);
  }

  public interface AudioPlayListener {
    void audioPlay();

    void audioPause();
  }
}
