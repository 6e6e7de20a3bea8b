/*
 * Stand-in for RxAudioPlayer of RxAndroidAudio, which the project carried inside its own package
 * so.ofo.repair.audio (the tree keeps that library's PlayConfig there, not this class). Own code, written
 * from the caller (AudioRecordRepairPresenter): plays what a PlayConfig names with
 * android.media.MediaPlayer as an Observable that emits true when playback starts and completes when it
 * ends. play keeps the player (for pause/resume); playPreview plays once and lets the player go.
 */
package so.ofo.repair.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Keeps at most one MediaPlayer in a shared field. Each subscription builds and prepares a new
 * player, installs it through setMediaPlayer (which releases the previous one), then starts it.
 * pause, resume and release act on whichever player is current. releasePlayer releases a finished
 * or failed player, and clears the field only if that player is still the current one.
 */
public final class RxAudioPlayer {
    private static final RxAudioPlayer INSTANCE = new RxAudioPlayer();

    private MediaPlayer player;

    private RxAudioPlayer() {
    }

    public static RxAudioPlayer getInstance() {
        return INSTANCE;
    }

    public Observable<Boolean> play(final PlayConfig config) {
        return playConfig(config, true);
    }

    public Observable<Boolean> playPreview(final PlayConfig config) {
        return playConfig(config, false);
    }

    private Observable<Boolean> playConfig(final PlayConfig config, final boolean keepPlayer) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                final MediaPlayer mediaPlayer = newPlayer(config);
                setMediaPlayer(mediaPlayer);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (!keepPlayer) {
                            releasePlayer(mp);
                        }
                        emitter.onComplete();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        releasePlayer(mp);
                        emitter.tryOnError(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
                        return true;
                    }
                });
                mediaPlayer.start();
                emitter.onNext(true);
            }
        });
    }

    private MediaPlayer newPlayer(PlayConfig config) throws Exception {
        MediaPlayer mediaPlayer;
        if (config.type == PlayConfig.TYPE_RESOURCE) {
            mediaPlayer = MediaPlayer.create(config.context, config.rawResId);
            if (mediaPlayer == null) {
                throw new IllegalStateException("cannot open raw resource " + config.rawResId);
            }
        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(config.streamType);
            if (config.type == PlayConfig.TYPE_FILE) {
                mediaPlayer.setDataSource(config.file.getAbsolutePath());
            } else if (config.type == PlayConfig.TYPE_URI) {
                mediaPlayer.setDataSource(config.context, config.uri);
            } else {
                mediaPlayer.setDataSource(config.text);
            }
            mediaPlayer.prepare();
        }
        mediaPlayer.setLooping(config.looping);
        mediaPlayer.setVolume(config.volume, config.volume);
        return mediaPlayer;
    }

    public synchronized MediaPlayer getMediaPlayer() {
        return player;
    }

    /** Replaces the current player (null drops it); the old one is released. */
    public synchronized void setMediaPlayer(MediaPlayer mediaPlayer) {
        if (player != null && player != mediaPlayer) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
        }
        player = mediaPlayer;
    }

    public synchronized boolean pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            return true;
        }
        return false;
    }

    public synchronized boolean resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
            return true;
        }
        return false;
    }

    public synchronized void release() {
        setMediaPlayer(null);
    }

    private synchronized void releasePlayer(MediaPlayer mediaPlayer) {
        if (player == mediaPlayer) {
            setMediaPlayer(null);
        } else {
            mediaPlayer.release();
        }
    }
}
