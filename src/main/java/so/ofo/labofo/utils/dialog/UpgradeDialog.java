/*
 * Dialog fragment that shows an app update, downloads it through AppUpdater when the user taps
 * update, and installs the file. Progress, completion and failure come back through the
 * UpgradeCallback methods. On Android O and later, installing needs the unknown-app-install
 * permission. If it is missing, a tips dialog sends the user to the system settings page, and
 * onResume retries onDownloaded with the saved file. Create it through newInstance so initView can
 * read the update info from the arguments.
 */
package so.ofo.labofo.utils.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.network.NetworkUtils;
import com.zenvevel.pandora.widget.dialog.AlertTipsDialog;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import java.io.File;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.AppUpdateInfo;
import so.ofo.labofo.utils.upgrade.AppUpdater;
import so.ofo.labofo.utils.upgrade.UpgradeCallback;

/**
 * 应用升级弹窗，展示下载进度并安装新版本
 */
public class UpgradeDialog extends OfoDialog implements UpgradeCallback {
    /**
     * Bundle key under which newInstance stores the update info that initView reads back.
     */
    private static final String EXTRA_UPDATE_INFO = "extra_update_info";
    AppUpdateInfo updateInfo;
    ImageView topImage;
    TextView titleText;
    TextView contentText;
    TextView cancelButton;
    TextView updateButton;
    ProgressBar progressBar;
    String downloadUrl = "";
    AppUpdater updater;

    // 在Android O上，安装未知应用需要在设置页面中打开权限开关后方能进入。这里监听权限开关后的结果。
    private static final int REQUEST_CODE_INSTALL = 10000;
    /**
     * Set when the user is sent to the settings page, and checked in onResume to retry the
     * install.
     */
    private boolean waitingForPermission = false;
    /**
     * A progress value equal to this counts as a finished download.
     */
    private static final int MAX_PROGRESS = 100;
    /**
     * Kept so onResume can retry the install after the user returns from settings.
     */
    private File pendingApkFile;

    public static UpgradeDialog newInstance(AppUpdateInfo info) {
        UpgradeDialog dialog = new UpgradeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_UPDATE_INFO, info);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upgrade;
    }

    @Override
    protected void initView() {
        super.initView();
        // Filled only when built through newInstance; the setText calls below depend on it.
        if (getArguments() != null) {
            updateInfo = (AppUpdateInfo) getArguments().getSerializable(EXTRA_UPDATE_INFO);
        }
        updater = new AppUpdater();
        updater.setCallback(this);

        topImage = (ImageView) rootView.findViewById(R.id.img_upgrade_top);
        titleText = (TextView) rootView.findViewById(R.id.tv_update_title);
        contentText = (TextView) rootView.findViewById(R.id.tv_update_context);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        updateButton = (TextView) rootView.findViewById(R.id.btn_update);
        progressBar = (ProgressBar) rootView.findViewById(R.id.upgrade_progress);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the buttons are hidden, so without a network the dialog stays
                // unchanged and can be tapped again.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastManager.show(R.string.error_tip_no_network);
                    return;
                }
                cancelButton.setVisibility(View.INVISIBLE);
                updateButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.find_update);
                updater.download(updateInfo);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeDialog.this.dismiss();
            }
        });
        titleText.setText(updateInfo.updateTitle);
        contentText.setText(updateInfo.updateContent);
        downloadUrl = updateInfo.url;
        // For update type 2 the cancel button is removed; with setCancelable(false), updating is
        // the only way forward.
        if (updateInfo.updateType == 2) {
            cancelButton.setVisibility(View.GONE);
        }
        // Back press and outside taps do not dismiss the dialog; only the cancel button or an
        // install does.
        setCancelable(false);
    }

    @Override
    public void onProgress(int progress) {
        titleText.setText(getString(R.string.upgrade_progress));
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        contentText.setText(progress + "%");
        // The success image and title appear only when progress equals exactly MAX_PROGRESS.
        if (progress == MAX_PROGRESS) {
            topImage.setImageResource(R.drawable.update_success);
            titleText.setText(getString(R.string.upgrade_success));
        }
    }

    @Override
    public void onDownloaded(File file) {
        pendingApkFile = file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls exists from API 26, which is why this check sits inside
            // the O branch.
            boolean canInstall = getContext().getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                updater.install(file);
                dismiss();
            } else {
                requestInstallPermission();
            }
        } else {
            updater.install(file);
            dismiss();
        }
    }

    private void requestInstallPermission() {
        String title = getString(R.string.tips);
        String message = getString(R.string.tips_install_unknown_app_permission);
        AlertTipsDialog.newInstance().show(getChildFragmentManager(), title, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before leaving, so the return to this fragment triggers a new
                // install attempt in onResume.
                waitingForPermission = true;
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, REQUEST_CODE_INSTALL);
            }
        });
    }

    @Override
    public void onDownloadFailed(String msg) {
        // A failure turns the update button into a retry and hides cancel, so the user can only
        // retry.
        cancelButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setText(getString(R.string.re_update));
        topImage.setImageResource(R.drawable.update_fail);
        titleText.setText(getString(R.string.upgrade_fail));
        contentText.setText(msg);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waitingForPermission) {
            // This re-runs the permission check: if the permission is still off, the tips dialog
            // appears again. The flag is cleared straight after, and only a new tap sets it again.
            onDownloaded(pendingApkFile);
            waitingForPermission = false;
        }
    }
}
