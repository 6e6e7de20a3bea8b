/*
 * Plays a bundled raw video resource as a splash screen. playVideo copies the resource into
 * app-private storage on a background thread, startPlayback then sets the path on the main thread
 * and notifies the listener, and the prepared listener starts playback. onMeasure scales the view
 * to a fixed 720 by 404 design ratio and stores centered bounds, which layout() applies instead of
 * the bounds the parent passes, so measurement has to run before layout.
 */
package so.ofo.labofo.views.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.common.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import so.ofo.labofo.OfoApp;

public class SplashVideoView extends VideoView {

    public interface PlaybackListener {
        void onVideoReady();
    }

    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 404f;
    /**
     * Height over width, about 0.561; onMeasure compares it with the available width over height.
     */
    private static final float DESIGN_RATIO = DESIGN_HEIGHT / DESIGN_WIDTH;
    private PlaybackListener listener;
    /**
     * Bounds of the scaled video computed in onMeasure() and applied in layout().
     */
    private int videoLeft;
    private int videoRight;
    private int videoTop;
    private int videoBottom;

    public SplashVideoView(Context context) {
        super(context);
        setupListeners();
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public SplashVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback begins as soon as the media is prepared, so callers never need to call
                // start().
                mediaPlayer.start();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                LogUtil.error("splash Video play failed!!!");
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
    }

    public void playVideo(final int videoResId) {
        // The weak reference lets the view be collected if it goes away while the copy runs;
        // playback is then simply skipped.
        final WeakReference<SplashVideoView> weakThis = new WeakReference<>(this);
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The cached file is named after the resource id, so a resource with id 42 is
                // stored as 42.mp4 in the app's files directory and reused while it exists.
                String videoName = videoResId + ".mp4";
                File videoFile = getContext().getFileStreamPath(videoName);
                if (!videoFile.exists()) {
                    videoFile = copyRawToFile(videoResId, videoName);
                }
                if (videoFile == null || !videoFile.exists()) {
                    LogUtil.error("playVideo failed, can not create video file!!!");
                }
                if (weakThis.get() != null) {
                    weakThis.get().startPlayback(videoFile);
                }
            }
        });
    }

    private void startPlayback(final File videoFile) {
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // setVideoPath touches the view, hence the hop to the main thread; the listener is
                // told right after, before the player has finished preparing.
                setVideoPath(videoFile.getAbsolutePath());
                if (listener != null) {
                    listener.onVideoReady();
                }
            }
        });
    }

    private File copyRawToFile(int videoResId, String filename) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            fos = OfoApp.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
            is = OfoApp.getAppContext().getResources().openRawResource(videoResId);
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] data = new byte[1024];
            int len;
            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so a later call does not take it for a complete
            // copy.
            OfoApp.getAppContext().deleteFile(filename);
        } finally {
            // Both streams are closed whatever happened; either may still be null if opening
            // failed.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }

        // Existence is checked again because read and write failures are only printed and the
        // partial copy removed; a file that is still missing becomes a RuntimeException.
        File videoFile = OfoApp.getAppContext().getFileStreamPath(filename);
        if (!videoFile.exists()) {
            throw new RuntimeException("video file has problem, are you sure you have " +
                    "welcome_video.mp4 in res/raw folder?");
        }

        return videoFile;
    }

    /**
     * Sizes the view to fill the available area at the video's aspect ratio, centered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (measuredWidth == 0 || measuredHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Example: 1080 by 1920 gives 0.5625, not below 0.561, so the height becomes 1924 and top
        // -2; 720 by 1600 gives 0.45, so the width becomes 897 and left -88.
        float screenRatio = (float) measuredWidth / measuredHeight;
        if (screenRatio >= DESIGN_RATIO) {
            int videoHeight = (int) (measuredWidth / DESIGN_RATIO);
            videoLeft = 0;
            videoRight = measuredWidth;
            videoTop = (measuredHeight - videoHeight) / 2;
            videoBottom = videoTop + videoHeight;
            measuredHeight = videoHeight;
        } else {
            int videoWidth = (int) (measuredHeight * DESIGN_RATIO);
            videoLeft = (measuredWidth - videoWidth) / 2;
            videoRight = videoLeft + videoWidth;
            videoTop = 0;
            videoBottom = measuredHeight;
            measuredWidth = videoWidth;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Ignores the parent's bounds and uses the ones onMeasure stored, which can be negative to
        // center a video larger than the available area.
        super.layout(videoLeft, videoTop, videoRight, videoBottom);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns off the ready callback.
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }
}
