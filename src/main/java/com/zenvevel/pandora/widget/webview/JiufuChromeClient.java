/*
 * Answers web file-upload requests with a freshly recorded camera video, but only for pages whose
 * loaded URL begins with a fixed HTTPS origin; other requests are declined. The openFileChooser
 * overloads and onShowFileChooser store the pending callback. checkPermissionAndRecordVideo then
 * requests runtime permissions and, once all are granted, startRecordVideo launches the system
 * video capture with its output URI kept in mFileUri. The host BaseActivity routes the result to
 * onActivityResult, which hands the URI to the pending callback and clears it, while cancelUpload
 * releases pending callbacks with null after a refusal or error.
 */
package com.zenvevel.pandora.widget.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.permissions.RxPermissions;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.WindowUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JiufuChromeClient extends BaseWebChromeClient implements PreferenceManager.OnActivityResultListener {

    /**
     * Kept here because the base class field is private; isH5FaceVerify reads the loaded URL
     * through it.
     */
    private WebViewContainer mWebViewContainer;

    /**
     * Resolved once from the container's context and may be null, in which case no permission
     * request or recording starts.
     */
    protected Activity mTargetActivity;

    public JiufuChromeClient(WebViewContainer webViewContainer) {
        super(webViewContainer);
        mWebViewContainer = webViewContainer;
        mTargetActivity = WindowUtils.findActivity(mWebViewContainer.getContext());
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        mUploadMessage = valueCallback;
        if (isH5FaceVerify()) {
            checkPermissionAndRecordVideo();
        } else {
            cancelUpload();
        }
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        mUploadMessage = valueCallback;
        if (isH5FaceVerify()) {
            checkPermissionAndRecordVideo();
        } else {
            cancelUpload();
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mUploadMessage = valueCallback;
        if (isH5FaceVerify()) {
            checkPermissionAndRecordVideo();
        } else {
            cancelUpload();
        }
    }

    /**
     * Returning true promises a later answer from onActivityResult or cancelUpload; returning
     * false hands the request to default handling, so the stored callback is dropped without being
     * called.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadCallbackAboveL = valueCallback;
        if (isH5FaceVerify()) {
            checkPermissionAndRecordVideo();
            return true;
        }
        mUploadCallbackAboveL = null;
        return false;
    }

    /**
     * Null tells the WebView that no file was chosen, and clearing each field keeps a callback
     * from being answered twice.
     */
    private void cancelUpload() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * 跳转视频录制需要的权限
     */
    private static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS
    };

    private void checkPermissionAndRecordVideo() {
        if (mTargetActivity != null) {
            // observeOn moves the RxPermissions request onto the main thread; the Boolean results
            // are collected with toList and reduced to true only if every one is true, so one
            // denial among the six gives false, a toast and cancelUpload.
            Single.just(REQUEST_PERMISSIONS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<String[], SingleSource<Boolean>>() {
                        @Override
                        public SingleSource<Boolean> apply(String[] strings) throws Exception {
                            return new RxPermissions(mTargetActivity)
                                    .request(strings)
                                    .toList()
                                    .map(new Function<List<Boolean>, Boolean>() {
                                        @Override
                                        public Boolean apply(List<Boolean> booleans) throws Exception {
                                            for (Boolean result : booleans) {
                                                if (!result) return false;
                                            }
                                            return true;
                                        }
                                    });
                        }
                    })
                    .subscribe(new CommonSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            super.onSuccess(aBoolean);
                            if (aBoolean) {
                                startRecordVideo();
                            } else {
                                ToastManager.show(R.string.user_refuse_permission);
                                cancelUpload();
                            }
                        }
                    });
        }
    }

    /**
     * 跳转到系统摄像头录制视频
     */
    private static final int REQUEST_CODE_VIDEO_CAPTURE = 10000;

    private void startRecordVideo() {
        // Only a BaseActivity host can launch, because its startActivityForResult overload takes
        // this object as the result listener.
        if (mTargetActivity != null && mTargetActivity instanceof BaseActivity) {
            Intent takeVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            try {
                //限制视频质量添加此属性，0：低质量，可以比较小的流量传输；1：高质量，但是很大
                takeVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // From Android 7 a file URI handed to another app throws FileUriExposedException,
                // so a FileProvider content URI is built there; older versions pass the file URI
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mFileUri = FileProvider.getUriForFile(mTargetActivity,
                            PandoraModule.getOfoConfigModule().getFileProviderAuthority(),
                            getOutputMediaFile());
                } else {
                    mFileUri = Uri.fromFile(getOutputMediaFile());
                }
                // Grants the capture app read access to the URI, and the same URI stays in
                // mFileUri as the fallback result.
                takeVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takeVideo.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                takeVideo.putExtra("android.intent.extras.CAMERA_FACING", 1);
                ((BaseActivity) mTargetActivity).startActivityForResult(takeVideo, REQUEST_CODE_VIDEO_CAPTURE, this);
            } catch (Exception e) {
                // Any failure while preparing or launching, including a null file from
                // getOutputMediaFile, releases the pending callback.
                LogUtil.error(e, " record video error");
                cancelUpload();
            }
        }
    }

    /**
     * Output location of the last capture; onActivityResult falls back to it when the returned
     * intent carries no data.
     */
    private Uri mFileUri;
    /**
     * Pending callback from the openFileChooser overloads, answered with a Uri, Uri.EMPTY or null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered with a one-element array or null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes are left to other listeners by returning false.
        if (requestCode != REQUEST_CODE_VIDEO_CAPTURE) {
            return false;
        }
        // With no callback pending, the result is consumed without further work.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return true;
        }

        // 页面的返回URI在data里，传的URI在mFileUri里
        Uri uri = (intent != null && resultCode == Activity.RESULT_OK) ? intent.getData() : null;
        // For a cancelled capture with no intent, uri falls back to mFileUri, so the null branch
        // is skipped; below, the Uri[] callback then gets null and the legacy one gets Uri.EMPTY.
        if (uri == null) {
            uri = mFileUri;
        }
        // Reached only when no output URI was prepared and no data came back; the Uri[] callback
        // takes priority when both are pending.
        if (uri == null) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            } else {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            return true;
        }

        if (mUploadCallbackAboveL != null) {
            if (resultCode == Activity.RESULT_OK) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            if (resultCode == Activity.RESULT_OK) {
                mUploadMessage.onReceiveValue(uri);
            } else {
                mUploadMessage.onReceiveValue(Uri.EMPTY);
            }
            mUploadMessage = null;
        }

        return false;
    }


    /**
     * Create a file for saving a video
     */
    public static File getOutputMediaFile() {
        // Returns null unless external storage is mounted and the appmedia folder under the public
        // Movies directory exists or can be created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "appmedia");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                   return null;
                }
            }

            // The timestamp has one-second resolution, so two captures in the same second share a
            // name; createNewFile then leaves the existing file, and it is still returned.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File mediaFile;
            try {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "h5_" + timeStamp + ".mp4");
                mediaFile.createNewFile();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }
            return mediaFile;
        }
        return null;
    }

    /**
     * 是否为 H5 人脸核身页面
     */
    private boolean isH5FaceVerify() {
        // A null loaded URL counts as not matching.
        if (mWebViewContainer.getLoadedUrl() == null) {
            return false;
        } else {
            return mWebViewContainer.getLoadedUrl().startsWith("https://ida.webank.com");
        }
    }
}
