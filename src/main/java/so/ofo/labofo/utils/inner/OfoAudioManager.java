/*
 * Plays spoken prompts stored as app assets through one shared MediaPlayer, requesting transient
 * audio focus that allows ducking before clips. The constructor registers a receiver that pauses
 * playback when audio becomes noisy, and focusListener lowers the volume, pauses or stops the
 * player as focus changes. playTip plays an intro clip. Unless isNineteenVoiceEnabled is on, it
 * then chains playTipCharacter once per character and finishes with playCheckAndReportTip, whose
 * completion calls stopPlayback to abandon focus and release the player. Between clips the player
 * is reused only after reset() in each completion callback, and release() must be called to
 * unregister the receiver.
 */
package so.ofo.labofo.utils.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.WindowUtils;

import java.io.IOException;
import java.util.Random;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;

public class OfoAudioManager {

    /**
     * Null until ensurePlayerReady creates it, and null again after stopPlayback releases it.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Held open only for the check-and-report clip, so that stopPlayback can close it. The other
     * clips close their descriptor right after setDataSource.
     */
    private AssetFileDescriptor assetDescriptor = null;
    private AudioManager audioManager = null;
    private BecomingNoisyReceiver noisyReceiver;

    public OfoAudioManager(){
        audioManager = (AudioManager) OfoApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        noisyReceiver = new BecomingNoisyReceiver();
        // Stays registered on the application context until release() unregisters it.
        OfoApp.getAppContext().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    private boolean ensurePlayerReady(){
        boolean ensured = false;
        // On API 5 and lower nothing is requested and false is returned, so no clip plays.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
            int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                WindowUtils.showToast(R.string.failed_to_get_audio_authorization);
            } else {
                // The player is created only when focus is granted and no player exists, so after
                // stopPlayback a new one is built here.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                ensured = true;
            }
        }
        return ensured;
    }

    public void playTip(final String tip) {

        if (TextUtils.isEmpty(tip) || !ensurePlayerReady()) {
            return;
        }
        try {
            AssetFileDescriptor audioFd = null;
            // nextInt(6) picks a variant from 0 to 5, used only when the flag is on, e.g. 3
            // selects "nineteen/your_code_tip_3.ogg".
            int index = new Random().nextInt(6);
            if (PandoraModule.getConfig().isNineteenVoiceEnabled()) {
                audioFd = OfoApp.getAppContext().getAssets().openFd("nineteen/your_code_tip_" + index + ".ogg");
            } else {
                audioFd = OfoApp.getAppContext().getAssets().openFd("your_code_tip.ogg");
            }
            mediaPlayer.setDataSource(audioFd.getFileDescriptor(), audioFd.getStartOffset(), audioFd.getLength());
            // The descriptor can be closed once setDataSource has returned, because the player has
            // already taken the file, offset and length.
            audioFd.close();
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and later playback runs at 1.12 times normal speed. Older
                        // versions play at normal speed, since PlaybackParams is not available
                        // there.
                        OfoAudioManager.this.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(1.12f));
                        OfoAudioManager.this.mediaPlayer.start();
                    } else {
                        OfoAudioManager.this.mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // reset() returns the player to its idle state so that the next clip can call
                    // setDataSource on it.
                    OfoAudioManager.this.mediaPlayer.reset();
                    if (!PandoraModule.getConfig().isNineteenVoiceEnabled()) {
                        // With the flag off, the tip is then spoken character by character,
                        // starting at index 0.
                        playTipCharacter(tip, 0);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            NonFatalException.report(e);
        } catch (IllegalStateException e) {
            NonFatalException.report(e);
        } catch (IOException e) {
            NonFatalException.report(e);
        }
    }

    private void playTipCharacter(final String tip,final int index){

        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        if ( result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED ){
            WindowUtils.showToast(R.string.failed_to_get_audio_authorization);
            return;
        }

        if (!ensurePlayerReady()) {
            return;
        }

        try {
            // Each character maps to an asset named after it, e.g. tip "A7" plays "A.ogg" and then
            // "7.ogg".
            AssetFileDescriptor audioFd = OfoApp.getAppContext().getAssets().openFd( tip.charAt(index) + ".ogg");
            mediaPlayer.setDataSource(audioFd.getFileDescriptor(), audioFd.getStartOffset(), audioFd.getLength());
            audioFd.close();
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        OfoAudioManager.this.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(1.12f));
                        OfoAudioManager.this.mediaPlayer.start();
                    } else {
                        OfoAudioManager.this.mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    OfoAudioManager.this.mediaPlayer.reset();
                    // Advances to the next character until the last one, then plays the
                    // check-and-report clip. If the flag is switched on mid-sequence, the chain
                    // stops.
                    if (index < tip.length() - 1) {
                        if (!PandoraModule.getConfig().isNineteenVoiceEnabled()) {
                            playTipCharacter(tip,index + 1);
                        }
                    } else if (index == tip.length() - 1) {
                        if (!PandoraModule.getConfig().isNineteenVoiceEnabled()) {
                            playCheckAndReportTip();
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so the completion listener is not
                    // called and the sequence stops at the failing clip.
                    return true;
                }
            });
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            NonFatalException.report(e);
        }

    }

    public void playFinishAndLockTip() {
        if (!ensurePlayerReady()) {
            return;
        }
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        if ( result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED ){
            WindowUtils.showToast(R.string.failed_to_get_audio_authorization);
            return;
        }

        try {
            // The same file name is read from a subfolder when either voice flag is on, via
            // getAudioPathPrefix.
            AssetFileDescriptor audioFd = OfoApp.getAppContext().getAssets().openFd(getAudioPathPrefix() + "finish_and_lock_tip.ogg");
            mediaPlayer.setDataSource(audioFd.getFileDescriptor(), audioFd.getStartOffset(), audioFd.getLength());
            audioFd.close();
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        OfoAudioManager.this.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(1.12f));
                        OfoAudioManager.this.mediaPlayer.start();
                    } else {
                        OfoAudioManager.this.mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only resets the player. Focus is kept and the player is not released, unlike
                    // after the check-and-report clip.
                    OfoAudioManager.this.mediaPlayer.reset();
                }
            });
        } catch (IllegalArgumentException e) {
            NonFatalException.report(e);
        } catch (IllegalStateException e) {
            NonFatalException.report(e);
        } catch (IOException e) {
            NonFatalException.report(e);
        }
    }

    public void playCheckAndReportTip() {
        if (!ensurePlayerReady()) {
            return;
        }
        try {
            // A descriptor left over from an earlier call is closed before a new one replaces the
            // field.
            if (assetDescriptor != null) {
                assetDescriptor.close();
            }
            assetDescriptor = OfoApp.getAppContext().getAssets().openFd(getAudioPathPrefix() + "check_and_report_tip.ogg");
            mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        OfoAudioManager.this.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(1.12f));
                        OfoAudioManager.this.mediaPlayer.start();
                    } else {
                        OfoAudioManager.this.mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                   // Ends the whole tip sequence: focus is abandoned and the player is released,
                   // so later clips build a new player.
                   stopPlayback();
                }
            });
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            NonFatalException.report(e);
        }
    }

    /**
     * Focus changes other than these four are ignored. Ducking halves the volume on both channels,
     * and regaining focus restores full volume.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_GAIN:
                    mediaPlayer.setVolume(1.0f,1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mediaPlayer.setVolume(0.5f,0.5f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mediaPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mediaPlayer.stop();
                    break;
            }
        }
    };

    public void stopPlayback() {

        // Focus is given up even when no player exists.
        audioManager.abandonAudioFocus(focusListener);

        if (assetDescriptor != null) {
            try {
                assetDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // stop() is valid only in the prepared, started, paused, stopped or completed states.
            // From idle, as after a completion reset, it throws.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            // A failed stop is reported as non-fatal instead of propagating.
            NonFatalException.report(e);
        }
        if (mediaPlayer != null) {
            // The player is released and nulled so that ensurePlayerReady creates a fresh one for
            // the next clip.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void release(){
        stopPlayback();
        // The null check makes a second call skip unregistering, which would otherwise throw
        // IllegalArgumentException.
        if (noisyReceiver != null) {
            OfoApp.getAppContext().unregisterReceiver(noisyReceiver);
            noisyReceiver = null;
        }
    }

    public class BecomingNoisyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses rather than stops, for example when headphones are unplugged, which leaves
            // the player able to resume.
            if(mediaPlayer != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())){
                mediaPlayer.pause();
            }
        }
    }

    public static String getAudioPathPrefix() {
        String path = "";
        // Either voice flag moves all prefixed clips into one subfolder; otherwise clips load from
        // the asset root.
        if (PandoraModule.getConfig().isStarVoiceEnabled() || PandoraModule.getConfig().isNineteenVoiceEnabled()) {
            path = "luhan/";
        }
        return path;
    }
}
