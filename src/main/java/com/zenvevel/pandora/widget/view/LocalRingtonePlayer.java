/*
 * Plays a short sound from an app asset or a raw resource on the music stream, and holds transient
 * audio focus while it plays. Each play call first asks for focus, then resets or lazily creates
 * one shared MediaPlayer, prepares it synchronously from a file descriptor and starts it. A
 * prepare failure releases the player, so start is skipped. Focus is given back when playback
 * completes, on pause and on release, and the focus listener halves or restores the volume as
 * focus moves. After release, the next play call builds a fresh MediaPlayer.
 */
package com.zenvevel.pandora.widget.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.LogUtil;

import java.io.IOException;

public class LocalRingtonePlayer {

    private static final String TAG = "LocalRingtonePlayer";
    /**
     * Created lazily by resetPlayer and set back to null by release. Every method checks it for
     * null because a failed prepare or an earlier release leaves it empty.
     */
    private volatile MediaPlayer mediaPlayer;
    /**
     * Looked up once at construction, so PandoraModule.getContext() must already return a context
     * when this player is created.
     */
    private final AudioManager audioManager = (AudioManager) PandoraModule.getContext().getSystemService(Context.AUDIO_SERVICE);

    private static final int streamType = AudioManager.STREAM_MUSIC;
    private static final float FULL_VOLUME = 1.0f;

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only full gain and permanent loss are handled here; transient loss and may-duck
            // changes leave the volume as it is. Losing focus lowers the volume to half rather
            // than stopping playback.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    restoreVolume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    duckVolume();
                    break;
            }
        }
    };

    private void duckVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0.5f, 0.5f);
        }
    }

    private void restoreVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(FULL_VOLUME, FULL_VOLUME);
        }
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void pause() {
        // Focus is returned even when nothing is playing. No method here resumes a paused player;
        // a later play call resets it instead.
        audioManager.abandonAudioFocus(focusListener);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        audioManager.abandonAudioFocus(focusListener);
        if (mediaPlayer != null){
            mediaPlayer.release();
            // Nulling the field makes resetPlayer create a new MediaPlayer on the next play call
            // instead of resetting a released one.
            mediaPlayer = null;
        }
    }

    private void prepareAsset(String assetName) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = PandoraModule.getContext().getAssets().openFd(assetName);
            // The offset and length pick out the asset's bytes inside the descriptor, which can
            // cover a larger packaged file.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            // The stream type has to be set before prepare for MediaPlayer to use it.
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setVolume(FULL_VOLUME, FULL_VOLUME);
            // setDataSource has already taken what it needs from the descriptor, so it can be
            // closed before prepare. The finally block closes it again when an exception skipped
            // this line.
            assetFileDescriptor.close();
            // Prepares synchronously, so the calling thread blocks until the media is ready.
            mediaPlayer.prepare();
        } catch (IOException e) {
            // Failures are logged and the player is released, so start() is skipped afterwards.
            Log.d(TAG, "create failed:" + e.toString());
            release();
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "create failed:" + e.toString());
            release();
        } catch (SecurityException e) {
            Log.d(TAG, "create failed:" + e.toString());
            release();
        } catch (IllegalStateException e) {
            Log.d(TAG, "create failed:" + e.toString());
            release();
        } finally {
            try {
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as prepareAsset, but the descriptor comes from a raw resource id and failures are
     * logged through LogUtil.
     */
    private void prepareRawResource(int resourceId) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = PandoraModule.getContext().getResources().openRawResourceFd(resourceId);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setVolume(FULL_VOLUME, FULL_VOLUME);
            assetFileDescriptor.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            LogUtil.debug(TAG, "create failed:" + e.toString());
            release();
        } catch (IllegalArgumentException e) {
            LogUtil.debug(TAG, "create failed:" + e.toString());
            release();
        } catch (SecurityException e) {
            LogUtil.debug(TAG, "create failed:" + e.toString());
            release();
        } catch (IllegalStateException e) {
            LogUtil.debug(TAG, "create failed:" + e.toString());
            release();
        } finally {
            try {
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void playRawResource(int resourceId) {
        // A refused focus request returns before the player is touched, so any sound already
        // playing keeps going.
        if (!requestAudioFocus()) {
            return;
        }
        resetPlayer();
        prepareRawResource(resourceId);
        startPlayback();
    }

    public void playAsset(String assetName) {
        if (!requestAudioFocus()) {
            return;
        }
        resetPlayer();
        prepareAsset(assetName);
        startPlayback();
    }

    private boolean requestAudioFocus() {
        // Any non-zero result counts as granted; zero is the failure code.
        return audioManager.requestAudioFocus(focusListener, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) != 0;
    }

    private void startPlayback() {
        if (mediaPlayer != null) {
            // A new completion listener is set on every start. It gives focus back once the sound
            // ends, but the player itself is kept for reuse.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioManager.abandonAudioFocus(focusListener);
                }
            });
            mediaPlayer.start();
        }
    }

    private void resetPlayer() {
        if (mediaPlayer != null) {
            // reset puts a used player back into its idle state, which setDataSource requires.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }
    }

}
