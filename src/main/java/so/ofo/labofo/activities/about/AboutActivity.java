/*
 * Shows the about screen: on creation it binds the arrow, version text and scroll view, and sends
 * logo taps to the presenter. It then attaches itself as the presenter's view and starts it. The
 * presenter calls back through showVersion to fill the version label, and through
 * onDebugModeEnabled to show a toast and rebuild the activity. A static helper reads the first
 * signing signature of the installed package as a character string.
 */
package so.ofo.labofo.activities.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.utils.ToastManager;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.mvp.view.AboutView;
import so.ofo.labofo.mvp.presenters.AboutPresenter;

@Route(path = "/main/about_us")
public class AboutActivity extends BaseActivity implements AboutView {

    private ImageView arrowImage; //界面上面那个箭头
    private TextView versionText; //版本信息
    private ScrollView aboutScroll;
    private final AboutPresenter presenter = new AboutPresenter();

    /**
     * Returns null when the package manager cannot find this app's own package name. Otherwise it
     * takes only the first entry of the signatures array fetched with GET_SIGNATURES.
     */
    public static String getAppSignature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Signature signature = packageInfo.signatures[0];
        return signature.toCharsString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        arrowImage = (ImageView) $(R.id.img_arrow);
        versionText = (TextView) $(R.id.version_text);
        aboutScroll = (ScrollView) $(R.id.about_scroll);
        ((ImageView) $(R.id.logoView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                presenter.onLogoClicked();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Attaching before start means that any showVersion call made during start already finds
        // the view attached, and versionText is bound above, so the callback has a label to fill.
        presenter.attachView(this);
        presenter.start();

        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Jumps straight to the bottom of the scroll content rather than scrolling by one
                // page.
                aboutScroll.fullScroll(View.FOCUS_DOWN);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onDebugModeEnabled() {
        ToastManager.show(R.string.debug_mode_enabled);
        // recreate() destroys and rebuilds this activity, so onCreate runs again, rebinding the
        // views and attaching and starting the presenter anew.
        recreate();
    }

    @Override
    public void showVersion(String textVersionBuildCode) {
        // Prefixes the given text, so "3.2.1" is shown as "v 3.2.1".
        versionText.setText("v " + textVersionBuildCode);
    }

}
