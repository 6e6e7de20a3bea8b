/*
 * Builds toolbar-based screen chrome on top of BaseActivity. addAppbar sets an app bar layout,
 * makes its toolbar the support action bar, and registers the frame inside it as the content
 * container, so later setContentView calls fill only that frame. setTitle writes into a custom
 * title view once one exists, and menu items are drawn as custom image or text views that still
 * dispatch through the menu. Back presses and the home button both end in the
 * onActualBackButtonExit hook.
 */
package com.zenvevel.pandora.activities.base;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.StatusBarUtil;
import com.zenvevel.pandora.utils.WindowUtils;

public abstract class SubBaseActivity extends BaseActivity {

    private TextView tvTitle;
    private Toolbar toolbar;
    private AppCompatImageView closeIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light mode is set here in any case, whatever BaseActivity's isNeedLightMode hook
        // returns.
        StatusBarUtil.setLightMode(this);
    }

    protected void setDefaultTitle() {
        // Reads the label resource declared for this activity in the manifest. If the component or
        // the resource is not found, the error is only printed and the title stays unchanged.
        try {
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = getComponentName();
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
            String title = getResources().getString(activityInfo.labelRes);
            setTitle(title);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    protected boolean isNeedTransparent() {
        return false;
    }

    /**
     * Must run before the subclass sets its content. It installs the whole app bar layout first,
     * and only afterwards does setContainerView send later setContentView calls into the frame.
     */
    protected Toolbar addAppbar() {
        // The transparent variant uses its own layout and also makes the status bar transparent.
        if (isNeedTransparent()) {
            setContentView(R.layout.common_appbar_trans);
            StatusBarUtil.setTransparentStatusBar(this);
        } else {
            setContentView(R.layout.common_appbar);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Hiding only sets the toolbar to GONE; it is still installed as the support action bar
        // below.
        if (hideAppbar() && null != toolbar) {
            toolbar.setVisibility(View.GONE);
        }
        tvTitle = (TextView)toolbar.findViewById(R.id.tv_title);
        closeIv = (AppCompatImageView)findViewById(R.id.close_iv);
        setSupportActionBar(toolbar);
        setContainerView((FrameLayout) findViewById(R.id.frame));

        // The title is shown by tv_title through setTitle, so the action bar's own title would be
        // a duplicate.
        getSupportActionBar().setDisplayShowTitleEnabled(false);// 去掉ActionBar的标题
        return toolbar;
    }

    /**
     * 是否隐藏导航
     * @return bool
     */
    protected boolean hideAppbar() {
        return false;
    }

    /**
     * Replaces the item's default rendering with a text view inflated from menu_text_button. A
     * click goes back through performIdentifierAction, so the normal item-selected handling still
     * receives it, and the menu is closed.
     */
    protected void createCustomTextActionButton(Menu menu, MenuItem item, CharSequence text) {
        TextView tv = (TextView) item.setActionView(R.layout.menu_text_button).getActionView();
        tv.setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(item.getItemId(), Menu.FLAG_ALWAYS_PERFORM_CLOSE);
            }
        });
    }

    /**
     * Same as the text variant, but shows the given drawable in an image view from
     * menu_image_button.
     */
    protected void createCustomImageActionButton(Menu menu, MenuItem item, Drawable drawable) {
        ImageView img = (ImageView) item.setActionView(R.layout.menu_image_button).getActionView();
        img.setImageDrawable(drawable);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(item.getItemId(), Menu.FLAG_ALWAYS_PERFORM_CLOSE);
            }
        });
    }

    /**
     * Until addAppbar has found tv_title, this falls back to the window title; after that, only
     * the toolbar text view changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (null == tvTitle) {
            super.setTitle(title);
        } else {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and goes through the CharSequence overload, so the same fallback
        // applies.
        setTitle(getString(titleId));
    }

    protected void setNavigationIcon(@DrawableRes int resId) {
        toolbar.setNavigationIcon(resId);
    }

    /**
     * 显示关闭按钮
     */
    protected void showCloseBtn() {
        // closeIv is null when the layout has no close_iv, and then the close-button helpers do
        // nothing.
        if (null != closeIv) {
            closeIv.setVisibility(View.VISIBLE);
        }
    }

    protected void setCloseBtnClickListener(@Nullable View.OnClickListener listener) {
        if (null != closeIv) {
            closeIv.setOnClickListener(listener);
        }
    }

    protected void setNavigationIcon(Drawable drawable) {
        toolbar.setNavigationIcon(drawable);
    }

    protected void setNavigationOnClickListener(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Shows the Up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
     */
    public void showNavigationIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void hideNavigationIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    protected int getToolbarHeight() {
        // Returns 0 until the toolbar has been laid out.
        return toolbar.getHeight();
    }

    protected void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        toolbar.setOnMenuItemClickListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up hides the keyboard and finishes, which also sets BaseActivity's exit animation. Only
        // then does it run the exit hook, so the hook runs on an activity that is already
        // finishing.
        if (item.getItemId() == android.R.id.home) {
            WindowUtils.hideKeyboard(this);
            finish();
            onActualBackButtonExit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Declared final, so subclasses can change what happens on back only through
     * onActualBackButtonExit. An IllegalStateException from the default handling is logged, and
     * the hook still runs.
     */
    @SuppressWarnings("ResourceType") @Override public final void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            LogUtil.error("onBackPressed occured IllegalStateException");
        }
        onActualBackButtonExit();
    }

    /**
     * Runs after both the Up button and a back press; it is empty by default.
     */
    protected void onActualBackButtonExit() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each visible item gets a custom action view: an item with an icon becomes an image
        // button, otherwise a non-empty title becomes a text button. Hidden items, and items with
        // neither icon nor title, are left as they are.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                if (item.getIcon() != null) {
                    createCustomImageActionButton(menu, item, item.getIcon());
                } else if (!TextUtils.isEmpty(item.getTitle())) {
                    createCustomTextActionButton(menu, item, item.getTitle());
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
}
