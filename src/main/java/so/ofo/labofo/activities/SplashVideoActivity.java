/*
 * Plays a bundled splash video full screen inside a fragment and offers a login or register
 * button. The button opens phone login, records that the video has been played, and closes this
 * page. The activity's base context is wrapped so that audio service lookups go to the application
 * context.
 */
package so.ofo.labofo.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.fragments.SplashVideoFragment;
import so.ofo.labofo.utils.app.AppInfoHelper;

/**
 * 开机动画视频页面
 */
@Route(path = "/main/splash-video")
public class SplashVideoActivity extends BaseActivity {

    @Override
    protected boolean isFullScreenEnable() {
        return true;//全屏显示
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_video);

        String fragmentTag = SplashVideoFragment.class.getName();
        // After recreation the fragment manager restores the earlier fragment under this tag, so a
        // second one is not added.
        SplashVideoFragment fragment = (SplashVideoFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

        if (fragment == null) {
            fragment = SplashVideoFragment.newInstance(R.raw.splash_video);
            addFragment(R.id.layout_video_container, fragment, fragmentTag);
        }

        findViewById(R.id.tv_login_or_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string.login_click_event, "login");
                // Login opens with the close extra set to false, and the played flag is saved
                // before this page finishes.
                startActivity(
                        new Intent(SplashVideoActivity.this, LoginByPhoneActivity.class)
                                .putExtra("EXTRA_SHOW_LOGIN_CLOSE", false)
                );
                AppInfoHelper.setHasPlayedSplashVideo(true);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AudioContextWrapper.wrap(newBase));
    }

    /**
     * Only AUDIO_SERVICE is redirected to the application context. All other services come from
     * the wrapped activity context, so an audio manager obtained through this wrapper is not bound
     * to the activity.
     */
    public static class AudioContextWrapper extends ContextWrapper {
        public AudioContextWrapper(Context base) {
            super(base);
        }

        public static ContextWrapper wrap(Context context) {
            return new AudioContextWrapper(context);
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.AUDIO_SERVICE.equals(name)) {
                return getApplicationContext().getSystemService(name);
            }
            return super.getSystemService(name);
        }
    }
}
