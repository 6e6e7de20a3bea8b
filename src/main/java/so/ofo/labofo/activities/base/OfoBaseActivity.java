/*
 * Base activity that wraps each screen's content in a shared title bar layout. onCreate installs
 * layout_title and wires up the title bar. The overridden setContentView methods then place the
 * subclass's layout or view inside the main_panel container, instead of replacing the whole
 * window. Both the close button and the system back key first call onBackActionHandle, which
 * subclasses override to take over back behaviour.
 */
package so.ofo.labofo.activities.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.StatusBarUtil;

import so.ofo.labofo.OfoApplication;
import so.ofo.labofo.R;

/**
 * Desc: 所有 Activity 的父类
 * 通过传现成的 LayoutId 或者 View 来作为填充 Content 区域的内容。
 * 其中含有默认的 TitleBar
 */

public class OfoBaseActivity extends BaseActivity {
    protected Context mContext;
    protected RelativeLayout mainPanel;
    protected LayoutInflater mInflater;
    private RelativeLayout panelTitleBar;
    private ImageView ivClose;
    private ImageView ivLeftTitle;
    protected OfoApplication application;

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        application = (OfoApplication) getApplicationContext();
        mContext = this;
        // mInflater has to be set here because the layout-id setContentView override inflates with
        // it.
        mInflater = LayoutInflater.from(this);

        super.onCreate(savedInstanceState);

        // must set title bar  layout;
        super.setContentView(R.layout.layout_title);

        // The super call above bypasses this class's own setContentView overrides, which look for
        // main_panel before layout_title would exist. initTitleBar must run after it, because the
        // title bar views live in that layout.
        initTitleBar();
    }

    private void initTitleBar() {
        //titleBar
        panelTitleBar = (RelativeLayout) findViewById(R.id.panel_title_bar);
        ivClose = findViewById(R.id.iv_close);
        ivLeftTitle = findViewById(R.id.iv_left_title);
        PatchInstaller.getInstance().setThemeDrawable(ivLeftTitle, R.drawable.ic_logo, "ofo_brand_icon");
        // The close button gives onBackActionHandle the first chance to act and otherwise finishes
        // the activity directly, without going through onBackPressed.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (!onBackActionHandle()){
                    finish();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // When isDefaultStatusBar returns false, the title bar's top margin is set to the status
        // bar height so the bar starts below the status bar.
        if (!isDefaultStatusBar()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panelTitleBar
                    .getLayoutParams();
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        }
    }

    /**
     * Inflates into main_panel, so subclasses must call this after super.onCreate has installed
     * layout_title. Each call adds to the panel rather than replacing earlier content.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        mainPanel = (RelativeLayout) findViewById(R.id.main_panel);
        mInflater.inflate(layoutResID, mainPanel);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mainPanel = (RelativeLayout) findViewById(R.id.main_panel);
        // Only width and height carry over from the given params, because main_panel needs
        // RelativeLayout params. Like the layout-id version, this appends the view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
        mainPanel.addView(view, layoutParams);

    }

    public void setImageTitle(@DrawableRes int imageId) {
        ivLeftTitle.setImageResource(imageId);
    }

    public void setCloseButtonImg(@DrawableRes int imageId) {
        ivClose.setImageResource(imageId);
        ivClose.setColorFilter(Color.WHITE);
    }

    protected void showBackButton() {
        ivClose.setVisibility(View.VISIBLE);
    }

    protected void hideBackButton() {
        ivClose.setVisibility(View.GONE);
    }

    public void hideTitleBar() {
        panelTitleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        panelTitleBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        // Back is skipped when onBackActionHandle returns true. An IllegalStateException thrown by
        // the default back handling is logged and swallowed, so it does not crash the activity.
        if (!onBackActionHandle()) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException ignored) {
                LogUtil.error("OfoBaseActivity onBackPressed IllegalStateException occured");
            }
        }
    }

    /**
     * 默认的后退操作。在onBackPressed+back关闭按钮的click前执行
     *
     * @return 若想阻断后退行为，则返回true
     */
    protected boolean onBackActionHandle() {
        return false;
    }

}
