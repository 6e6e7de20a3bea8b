/*
 * Shows an update prompt built from the AppUpdateInfo in its arguments. It downloads the update
 * through its own UpgradeManager and registers itself as that manager's callback, so progress,
 * failure and success arrive on the main thread and redraw the same views. A download starts as
 * soon as the views are built when the arguments ask for it, or otherwise when the update button
 * is pressed. A failure turns that button into a retry. On success it launches the installer, but
 * on Android O and later without install permission it first sends the user to system settings and
 * retries from onResume.
 */
package com.zenvevel.pandora.upgrade;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.model.AppUpdateInfo;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.widget.dialog.AlertTipsDialog;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import java.io.File;

public class UpgradeDialog extends OfoDialog implements UpdateCallBack {
    private static final String EXTRA_UPDATE_INFO = "extra_update_info";
    private static final String EXTRA_IS_RIGHT_UPDATE = "extra_is_right_update";
    /**
     * Request code for the settings screen; the retry after returning is driven by
     * mNeedReCheckRequestPermissions in onResume.
     */
    private static final int REQUEST_CODE_UNKNOWN_APP = 10000;
    /**
     * When progress reaches this value, the header switches to the success image and title. The
     * manager's success message always calls updateProgress with 100.
     */
    private static final int DOWNLOAD_PROGRESS_FINISH = 100;

    ImageView mImgTop;
    TextView mTvTitle;
    TextView mTvContext;
    TextView mTvCancle;
    TextView mTvUpdate;
    ImageView mClose;
    ProgressBar mProUpdate;
    AppUpdateInfo mInfo;
    boolean mIsUpdate;
    String mUpdateUrl = "";
    UpgradeManager mUpgradeManager;
    /**
     * Kept so onResume can retry the install with the same file after the user returns from
     * settings.
     */
    private File mDownloadedApkFile;
    //从设置页返回后需要重新检测安装权限
    private boolean mNeedReCheckRequestPermissions = false;

    /**
     * Stores the info and the auto-start flag as fragment arguments, which initViews reads back.
     */
    public static UpgradeDialog newInstance(AppUpdateInfo appUpdateInfo, boolean right) {
        UpgradeDialog upgradeDialog = new UpgradeDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_UPDATE_INFO, appUpdateInfo);
        args.putBoolean(EXTRA_IS_RIGHT_UPDATE, right);
        upgradeDialog.setArguments(args);
        return upgradeDialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_update;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (getArguments() != null) {
            mInfo = (AppUpdateInfo) getArguments().getSerializable(EXTRA_UPDATE_INFO);
            mIsUpdate = getArguments().getBoolean(EXTRA_IS_RIGHT_UPDATE);
        }
        // Each dialog gets a fresh manager, whose handler reports to this dialog until
        // onDestroyView clears the callback.
        mUpgradeManager = new UpgradeManager();
        mUpgradeManager.setCallBack(this);
        mImgTop = mContentView.findViewById(R.id.img_upgrade_top);
        mTvTitle = mContentView.findViewById(R.id.tv_update_title);
        mTvContext = mContentView.findViewById(R.id.tv_update_context);
        mTvCancle = mContentView.findViewById(R.id.btn_cancel);
        mTvUpdate = mContentView.findViewById(R.id.btn_update);
        mProUpdate = mContentView.findViewById(R.id.upgrade_progress);
        mClose = mContentView.findViewById(R.id.iv_update_close);

        // In the auto-start path, being offline only shows a toast and leaves the normal prompt.
        // When online, the buttons are hidden, the progress bar and close icon are shown, and the
        // download begins at once.
        if (mIsUpdate) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastManager.show(R.string.pandora_error_tip_no_network);
            } else {
                mTvCancle.setVisibility(View.INVISIBLE);
                mTvUpdate.setVisibility(View.INVISIBLE);
                mProUpdate.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.VISIBLE);
                mImgTop.setImageResource(R.drawable.find_update);
                mUpgradeManager.startUpdate(mInfo);
            }
        }

        mClose.setOnClickListener(v -> dismiss());

        // Also acts as the retry button after updateFail. Checking the network first means an
        // offline tap only shows a toast and keeps the buttons.
        mTvUpdate.setOnClickListener(v -> {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastManager.show(R.string.pandora_error_tip_no_network);
                return;
            }
            mTvCancle.setVisibility(View.INVISIBLE);
            mTvUpdate.setVisibility(View.INVISIBLE);
            mProUpdate.setVisibility(View.VISIBLE);
            mImgTop.setImageResource(R.drawable.find_update);
            mUpgradeManager.startUpdate(mInfo);
        });

        mTvCancle.setOnClickListener(v -> dismiss());

        // These texts are set after startUpdate runs. Progress is posted through the main-looper
        // handler, so it redraws them afterwards.
        mTvTitle.setText(mInfo.updateTitle);
        mTvContext.setText(mInfo.updateContent);
        mUpdateUrl = mInfo.url;
        // Update type 2 removes the cancel button, leaving update or close as the only way out of
        // the prompt.
        if (mInfo.updateType == 2) {
            mTvCancle.setVisibility(View.GONE);
        }
        // Back presses and outside touches do not close the dialog.
        setCancelable(false);
    }

    @Override
    public void updateProgress(int percent) {
        mTvTitle.setText(getString(R.string.pandora_upgrade_progress));
        mProUpdate.setVisibility(View.VISIBLE);
        mProUpdate.setProgress(percent);
        mTvContext.setText(percent + "%");
        if (percent == DOWNLOAD_PROGRESS_FINISH) {
            mImgTop.setImageResource(R.drawable.update_success);
            mTvTitle.setText(getString(R.string.pandora_upgrade_success));
        }
    }

    @Override
    public void updateSuccess(File file) {
        mDownloadedApkFile = file;
        // Android O and later need a separate per-app install permission; older versions install
        // straight away.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean hasInstallPermission = getContext().getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                mUpgradeManager.installApk(mDownloadedApkFile);
                // The dialog is dismissed only after the installer starts. The permission branch
                // keeps it open so onResume can retry.
                dismiss();
            } else {
                showRequestInstallUnknownDialog();
            }
        } else {
            mUpgradeManager.installApk(mDownloadedApkFile);
            dismiss();
        }
    }

    /**
     * 未知应用安装权限获取较为特殊
     */
    private void showRequestInstallUnknownDialog() {
        final String title = getString(R.string.pandora_tips);
        final String content = getString(R.string.pandora_tips_install_unknown_app_permission);
        AlertTipsDialog alertTipsDialog = AlertTipsDialog.newInstance();
        // The flag is set before leaving for settings, so on return onResume runs updateSuccess
        // again. If permission is still missing, this tip appears again.
        alertTipsDialog.showAlertContent(getChildFragmentManager(), title, content, v -> {
            mNeedReCheckRequestPermissions = true;
            final Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
        });
    }

    @Override
    public void updateFail(String msg) {
        // Cancel is removed and the update button is relabelled. Its existing listener restarts
        // the download with the same info.
        mTvCancle.setVisibility(View.GONE);
        mTvUpdate.setVisibility(View.VISIBLE);
        mTvUpdate.setText(getString(R.string.pandora_re_update));
        mImgTop.setImageResource(R.drawable.update_fail);
        mTvTitle.setText(getString(R.string.pandora_upgrade_fail));
        mTvContext.setText(msg);
        mProUpdate.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after one retry, so later resumes do not trigger another install.
        if (mNeedReCheckRequestPermissions) {
            updateSuccess(mDownloadedApkFile);
            mNeedReCheckRequestPermissions = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the callback is detached, so the handler stops touching destroyed views. Nothing
        // here stops the download itself.
        mUpgradeManager.setCallBack(null);
    }

    public void show(FragmentManager manger) {
        show(manger, UpgradeDialog.class.getName());
    }
}
