/*
 * Plays a raw video resource in a SplashVideoView and keeps it looping, stopping playback when the
 * fragment's view is destroyed. newInstance puts the resource id into the arguments, and
 * onCreateView reads it back and finds the view. onViewCreated registers the ready listener and
 * then starts playback, and onDestroyView stops it.
 */
package so.ofo.labofo.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevel.pandora.BaseFragment;

import so.ofo.labofo.R;
import so.ofo.labofo.views.widget.SplashVideoView;

public class SplashVideoFragment extends BaseFragment {
    public static final String ARG_SPLASH_VIDEO_RAW_ID = "EXTRA_SPLASH_VIDEO_RAW_ID";
    private SplashVideoView videoView;
    private int rawId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must come from newInstance; if the key is missing, getInt returns 0.
        rawId = getArguments().getInt(ARG_SPLASH_VIDEO_RAW_ID);
        View view = inflater.inflate(R.layout.fragment_splash_video, container, false);
        videoView = (SplashVideoView) view.findViewById(R.id.splash_video_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before playVideo so that the ready callback has somewhere to
        // go.
        videoView.setListener(new SplashVideoView.PlaybackListener() {
            @Override
            public void onVideoReady() {
                videoView.start();
                // After the first start, every later preparation of the player turns on looping
                // and restarts it, so the clip repeats.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.start();
                    }
                });
            }
        });
        videoView.playVideo(rawId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // videoView belongs to the view being torn down, so playback must stop here rather than in
        // onDestroy.
        videoView.stopPlayback();
    }

    public static SplashVideoFragment newInstance(int videoRawId) {
        SplashVideoFragment f = new SplashVideoFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SPLASH_VIDEO_RAW_ID, videoRawId);
        f.setArguments(bundle);

        return f;
    }

    /**
     * Results from other fragments are deliberately ignored.
     */
    public void onFragmentResult(int requestCode, Fragment fromFragment, boolean handled) {
        // ignore
    }
}
