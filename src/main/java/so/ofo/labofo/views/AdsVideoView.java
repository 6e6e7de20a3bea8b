/*
 * Plays a local video advertisement once in a full-size TextureView, with a small image pinned to
 * the top right, then tears it down. showImageAd builds the child views and the MediaPlayer.
 * setVideoPath and prepareVideo then load the file and prepare it asynchronously. The prepared
 * callback starts playback, clears the playable flag and notifies the PlayStateListener. The
 * TextureView hands its surface to the player when the surface becomes available. hideWithReveal
 * or hideAd release the player, remove the video view and hide this layout. enablePlayback must
 * run before another ad can be shown or prepared.
 */
package so.ofo.labofo.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;

import java.io.File;

public class AdsVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    //播放状态监听接口
    public interface PlayStateListener {

        // 开始播放时回调
        void onPlaybackStarted();

        //完成播放或出错时回调
        void onPlaybackFinished();
    }

    /**
     * Child that renders the video; set to null on hiding, which makes prepareVideo and hideAd
     * return without acting.
     */
    private OfoVideoView videoView;
    /**
     * Created by setupMediaPlayer and set to null by releasePlayer; the next showImageAd makes a
     * new one.
     */
    private MediaPlayer mediaPlayer;
    private String videoPath;
    private Context context;
    /**
     * Cleared once playback starts, which blocks showImageAd and prepareVideo until enablePlayback
     * sets it again.
     */
    private boolean playable = true;
    private PlayStateListener playStateListener;

    public AdsVideoView(Context context) {
        super(context);
        initContext(context);
    }

    public AdsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public AdsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    public void initContext(Context context) {
        this.context = context;
    }

    // 显示视频广告视图及右上角图片
    public void showImageAd(final String imageUrl) {
        if (playable) {
            // Each call makes a fresh video view whose surface listener is this layout, so the
            // player's surface is bound when the texture is ready.
            videoView = new OfoVideoView(context);
            videoView.setSurfaceTextureListener(this);
            removeAllViews();
            setVisibility(VISIBLE);

            ImageView imageView = new ImageView(getContext());
            // The image is 19 by 10 dp, set 31 dp from the top and 26 dp from the right.
            LayoutParams params = new LayoutParams(ScreenUtils.dpToPxInt(getContext(), 19), ScreenUtils.dpToPxInt(getContext(), 10));
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.setMargins(0, ScreenUtils.dpToPxInt(getContext(), 31), ScreenUtils.dpToPxInt(getContext(), 26), 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            ImageLoaderHelper.getProxy().display(imageView, imageUrl);
            // The player is made before the video view is attached, so onSurfaceTextureAvailable
            // finds a player to hand the surface to.
            setupMediaPlayer();
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Added after the video view so it draws on top of it.
            addView(imageView);
        }
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void prepareVideo() {
        if (!playable || TextUtils.isEmpty(videoPath)) {
            return;
        }

        final File videoFile = new File(videoPath);
        if (videoFile == null || !videoFile.exists()) {
            return;
        }
        // Needs showImageAd to have run, and leaves alone a player that is already playing.
        if (videoView == null || (mediaPlayer != null && mediaPlayer.isPlaying())) {
            return;
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.fromFile(videoFile));
            // Playback starts in the prepared callback, not here.
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            // A failure to load or prepare removes the video view from the layout, leaving only
            // the image.
            removeView(videoView);
        }
    }

    private void setupMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.info("showMapAd %s", "start");
                    mediaPlayer.start();
                    playable = false;
                    if (playStateListener != null) {
                        playStateListener.onPlaybackStarted();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.info("showMapAd %s", "onCompletion");
                    if (playStateListener != null) {
                        playStateListener.onPlaybackFinished();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (playStateListener != null) {
                        playStateListener.onPlaybackFinished();
                    }
                    LogUtil.info("showMapAd %s", "onError");
                    // Returning false lets MediaPlayer also call the completion listener, so
                    // onPlaybackFinished can run twice for one error.
                    return false;
                }
            });
        }
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void stopVideo() {
        if (mediaPlayer != null) {
            // Stops without releasing the player or removing any view.
            mediaPlayer.stop();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeView(videoView);
            }
        });
    }

    //以圆形动画收起视频广告
    public void hideWithReveal(int startY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, a view with no video, already gone or not attached is left as
            // it is, and hideAd is not called.
            if (videoView != null && this.getVisibility() != GONE && isAttachedToWindow()) {
                // Centre is mid-width and startY pixels above the screen bottom, and the radius is
                // its distance from the origin. On a 1080 by 1920 screen with startY 120 that
                // gives centre (540, 1800) and a radius of about 1879.
                int x = ScreenUtils.getScreenWidth(context) / 2;
                int y = ScreenUtils.getScreenHeight(context) - startY;
                float radius = (float) Math.hypot(x, y);
                // The circle shrinks from the full radius to zero over 500 ms; the teardown waits
                // for the animation to end.
                Animator animator = ViewAnimationUtils.createCircularReveal(this, x, y, radius, 0);
                animator.setDuration(500).start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hideAndRelease();
                    }
                });
            }
        } else {
            // Circular reveal exists only from Lollipop on, so older versions hide at once.
            hideAd();
        }
    }

    private void hideAndRelease() {
        // The teardown changes views, so it runs inline on the main thread and is posted there
        // from any other thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.setBackground(null);
            releasePlayer();
            this.setVisibility(GONE);
            videoView = null;
        } else {
            RxSchedulers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setBackground(null);
                    releasePlayer();
                    setVisibility(GONE);
                    videoView = null;
                }
            });
        }
    }

    public boolean getVideoPlayStatus() {
        // Also false when there is no player.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void hideAd() {
        // Guarded by videoView, so a second call after hiding does nothing.
        if (videoView != null) {
            this.setBackground(null);
            releasePlayer();
            this.setVisibility(GONE);
            videoView = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        final Surface sf = new Surface(surface);
        try {
            // With no player the surface is only released, and nothing in this class binds one
            // later.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(sf);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // The local wrapper is released whether or not the player accepted it.
            sf.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void startVideo() {
        if (mediaPlayer != null) {
            // Only restarts the player; the views and the playable flag are left untouched.
            mediaPlayer.start();
        }
    }

    public void pauseVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void enablePlayback() {
        // Arms showImageAd and prepareVideo again after a playback has started.
        playable = true;
    }

}
