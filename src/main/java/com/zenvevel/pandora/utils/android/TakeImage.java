/*
 * Lets an activity get an image from the camera or from a gallery picker, optionally crop it with
 * UCrop, then show it in a SmartImageView or compress it to JPEG bytes. A menu or bottom sheet
 * calls openCamera or openGallery, which start another activity under one of the request codes
 * below. The host must forward its results to onActivityResult, which stores the chosen Uri in
 * pickedUri and then either shows it or starts a crop whose output replaces pickedUri.
 * compressPickedImage reads pickedUri last and clears it. Decoding uses WrappedDecodable
 * subclasses, whose two-pass decode needs a stream that can be opened or rewound twice.
 */
package com.zenvevel.pandora.utils.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.view.BottomSheetWrap;
import com.zenvevel.pandora.widget.view.SmartImageView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相机图片辅助类
 */

public class TakeImage {
    /**
     * Passed to requestPermissions when the camera permission is missing; that call does not
     * launch the camera.
     */
    private static final int PERMISSION_REQUEST_CODE = 2320;//camera permission request;
    private static final int REQUEST_CAPTURE = 1984;//handle image capture result
    private static final int REQUEST_CAMERA = 2000;//handle image capture result that is cropped afterwards
    private static final int REQUEST_PICK_IMAGE = 8964;//handle image pick result
    /**
     * Gallery pick whose result is cropped before use, the gallery counterpart of REQUEST_CAMERA.
     */
    private static final int REQUEST_PICK_CROP = 8980;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Used both as UCrop's maximum result size and as the requested size for downsampling in
     * compressPickedImage.
     */
    private static final int MAX_DIMENSION = 1280;//max size of image = MAX_DIMENSION * MAX_DIMENSION
    /**
     * Matched against BitmapFactory's outMimeType in decodeBitmap to pick a pixel config.
     */
    public static final String PNG_MIME = "image/png";
    public static final String JPEG_MIME = "image/jpeg";

    /**
     * Base name of the crop output in the cache dir; the name is fixed, so each crop overwrites
     * the previous result.
     */
    private static final String CROP_FILE_NAME = "SampleCropImage";


    public static final String JPEG_MIME_TYPE = "image/jpeg";
    /**
     * Context for intents, dialogs and permission requests, and the receiver of every activity
     * result started here.
     */
    private final Activity activity;

    /**
     * Last chosen image: set from launchCamera's return value, from the Intent data in
     * onActivityResult and from UCrop's output; cleared by compressPickedImage after a successful
     * decode.
     */
    private Uri pickedUri;
    /**
     * Forwarded to BaseActivity's startActivityForResult overload; the camera path uses that
     * overload only when this is non-null.
     */
    private PreferenceManager.OnActivityResultListener resultListener;

    public TakeImage(@NonNull Activity activity) {
        this.activity = activity;
    }

    public TakeImage(@NonNull BaseActivity activity,PreferenceManager.OnActivityResultListener activityResultListener) {
        this.activity = activity;
        this.resultListener = activityResultListener;
    }

    /**
     * Read at launch time, so it applies only to launches that start after this call.
     */
    public void setActivityResultListener(PreferenceManager.OnActivityResultListener activityResultListener  ) {
        this.resultListener = activityResultListener;
    }



    /**
     * Returns a power-of-2 in-sample size for decoding the specified img.
     * <br/>
     * <p>
     * The calculation is based on the dimension of the specified img and the required
     * width and height. The calculated value is always a power of 2, chosen so that
     * the decoded img does not get smaller than the required size.
     * </p>
     *
     * @param options   The img decode options
     * @param reqWidth  The required with
     * @param reqHeight The required height
     * @return A valid in-sample size to decode the specified img with the
     * specified size requirements
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and with of img
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the request in both dimensions are decoded at full size
        // (inSampleSize 1).
        if (height > reqHeight || width > reqWidth) {
            // Halving first makes the loop stop at the largest power of 2 whose result still keeps
            // both sides above the request.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and with.
            while ((halfHeight / inSampleSize) > reqHeight &&
                    (halfWidth / inSampleSize) > reqWidth) {
                // Example: 4000x3000 with a 1280x1280 request: 2000>1280 and 1500>1280 doubles to
                // 2; then 1000 and 750 fail, so 2 is returned and the bitmap decodes at 2000x1500.
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 高效解析图片
     *
     * @param decodable 图片来源
     * @return 解析出来的{@link Bitmap}，或{@code null}
     */
    public static Bitmap decodeSampledBitmap(@NonNull WrappedDecodable decodable, int reqWidth, int reqHeight) {
        // First decode with img bounds and image stat only
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth, outHeight and outMimeType; no pixels are allocated.
        options.inJustDecodeBounds = true;
        // openStream is called once per pass, so a decodable must give a fresh or rewound stream
        // each time.
        decodable.decodeBitmap(options);

        // Calculate in-sample size
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The same options object still carries outMimeType from the first pass, which
        // decodeBitmap uses to pick the config.
        return decodable.decodeBitmap(options);
    }

    /**
     * Creates an empty file in the public Pictures directory; createTempFile adds random
     * characters after the timestamp prefix, so two shots in the same second get different names.
     * A directory that cannot be created surfaces as FileNotFoundException, which launchCamera
     * catches as IOException.
     */
    @NonNull
    private static File createImageFile() throws IOException {
        // 创建图像文件名
        String imageFileName = "JPEG_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) throw new FileNotFoundException();
        }
        return File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
    }

    /**
     * File of the latest camera launch; onActivityResult reads it for REQUEST_CAMERA to get the
     * crop source.
     */
    File photoFile = null;

    /**
     * Start camera app to take picture
     *
     * @param activity the activity that starts the camera app
     * @return the {@link Uri} the picture is written to, or {@code null}
     */
    @Nullable
    private Uri launchCamera(@NonNull Activity activity, boolean crop) {
        // ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT asks the camera app to write the full-size photo
        // to the given Uri.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        Uri photoUri = null;
        // Reset so a failed file creation cannot reuse the file of an earlier shot.
        photoFile = null;
        // With no app to handle the intent, no file is created and the toast branch below runs.
        if (takePictureIntent.resolveActivity(
                activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                LogUtil.error(ex.toString());
            }
        }
        if (photoFile != null) {
            // Continue only if the File was successfully created
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoFile.toString());
                photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // crop picks REQUEST_CAMERA so that onActivityResult sends the photo to UCrop;
                // otherwise REQUEST_CAPTURE shows it directly.
                if (crop) {
                    if(activity instanceof BaseActivity && resultListener != null){
                        ((BaseActivity) activity).startActivityForResult(takePictureIntent, REQUEST_CAMERA,resultListener);
                    }else{
                        activity.startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                    }
                } else {
                    if(activity instanceof BaseActivity && resultListener != null){
                        ((BaseActivity) activity).startActivityForResult(takePictureIntent, REQUEST_CAPTURE,resultListener);
                    }else{
                        activity.startActivityForResult(takePictureIntent, REQUEST_CAPTURE);
                    }
                }

            } else {
                // Below N a plain file Uri can be shared directly.
                photoUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                if (crop) {
                    if(activity instanceof BaseActivity && resultListener != null){
                        ((BaseActivity) activity).startActivityForResult(takePictureIntent, REQUEST_CAMERA,resultListener);
                    }else{
                        activity.startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                    }
                } else {
                    if(activity instanceof BaseActivity && resultListener != null){
                        ((BaseActivity) activity).startActivityForResult(takePictureIntent, REQUEST_CAPTURE,resultListener);
                    }else{
                        activity.startActivityForResult(takePictureIntent, REQUEST_CAPTURE);
                    }
                }
            }
        } else {
            WindowUtils.showToast(R.string.cannot_create_image_file);
        }
        // Null when no camera app exists or the file could not be created; openCamera stores it in
        // pickedUri either way.
        return photoUri;
    }

    /**
     * 回收ImageView持有的Bitmap
     *
     * @param imageView 要回收的ImageView
     */
    public static void recycleImageViewBitmap(@NonNull ImageView imageView) {
        // Only a BitmapDrawable's bitmap is recycled; other drawables are left alone.
        final Drawable imageDrawable = imageView.getDrawable();
        if (imageDrawable instanceof BitmapDrawable) {
            final Bitmap imageBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
            // After this the view still points to the recycled bitmap, so the caller must give it
            // new content before it draws again, as loadPickedImage does.
            if (imageBitmap != null) imageBitmap.recycle();
        }
    }

    /**
     * 处理InputStream的壳
     */
    @NBSInstrumented
    public abstract static class WrappedDecodable {

        /**
         * 打开图像文件的输入流，这个结果不用缓存。
         *
         * @return 图像对应的输入流，或{@code null}
         */
        @Nullable
        protected abstract InputStream openStream();

        /**
         * 根据{@link BitmapFactory.Options#outMimeType}设置{@code inPreferredConfig}和{@code inDither}后解析img.
         *
         * @param options {@code inJustDecodeBounds == true}则只解析img边界。
         * @return 解析出来的{@link Bitmap}
         */
        @Nullable
        public Bitmap decodeBitmap(@NonNull BitmapFactory.Options options) {
            // During the bounds pass the MIME type is not known yet, so the config is left
            // unchanged.
            if (!options.inJustDecodeBounds) {
                final String mime = options.outMimeType;
                if (JPEG_MIME.equals(mime)) {
                    // JPEG has no alpha, so RGB_565 uses 2 bytes per pixel instead of 4; dithering
                    // reduces banding from the smaller colour depth.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                } else if (PNG_MIME.equals(mime)) {
                    // PNG may carry transparency, so the full 4-byte ARGB config is kept without
                    // dithering.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                } else {
                    // Other or missing types are reported but still decoded with the default
                    // config.
                    NonFatalException.report(new IllegalArgumentException("Unknown bitmap MIME type: " + mime));
                }
            }
            // Byte and file decodables open a new stream here on every pass; a StreamDecodable
            // returns its rewound stream.
            final InputStream inputStream = openStream();
            try {
                return NBSBitmapFactoryInstrumentation.decodeStream(inputStream, null, options);
            } finally {
                // A StreamDecodable reuses one caller-owned stream for both passes, so it stays open.
                if (inputStream != null && !(this instanceof StreamDecodable)) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        NonFatalException.report(e);
                    }
                }
            }
        }

    }

    /**
     * 解析图片
     */
    public static class ByteDecodable extends WrappedDecodable {

        @NonNull
        final byte[] bytes;

        public ByteDecodable(@NonNull byte[] bytes) {
            this.bytes = bytes;
        }

        @Nullable
        @Override
        protected InputStream openStream() {
            return new ByteArrayInputStream(bytes);
        }

    }

    /**
     * 图片流
     */
    public static class StreamDecodable extends WrappedDecodable {

        @NonNull
        final InputStream stream;

        public StreamDecodable(@NonNull InputStream stream) {
            this.stream = stream;
        }

        @Nullable
        @Override
        protected InputStream openStream() {
            try {
                // Rewinds to the stream's mark so the second pass starts at the beginning; if that
                // throws, the error is reported and the stream is returned where the first pass
                // left it.
                stream.reset();
            } catch (IOException e) {
                NonFatalException.report(e);
            }
            return stream;
        }

    }

    /**
     * 文件解析
     */
    public static class FileDecodable extends WrappedDecodable {

        @NonNull
        final Uri uri;

        public FileDecodable(@NonNull Uri uri) {
            this.uri = uri;
        }

        @Nullable
        @Override
        protected InputStream openStream() {
            // Uses the application context from PandoraModule, so decoding needs no activity.
            final ContentResolver contentResolver = PandoraModule.getContext().getContentResolver();
            InputStream inputStream = null;
            try {
                // A missing or unreadable Uri is reported and null is returned.
                inputStream = contentResolver.openInputStream(uri);
            } catch (FileNotFoundException e) {
                NonFatalException.report(e);
            }
            return inputStream;
        }

    }

    public void showPopupMenu(@NonNull View view, final boolean crop) {
        final PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.take_image, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any click is consumed (returns true), even for an item id not handled here.
                if (item.getItemId() == R.id.open_camera) openCamera(crop);
                else if (item.getItemId() == R.id.open_gallery) openGallery(crop);
                return true;
            }
        });
        popupMenu.show();
    }

    public void showImageSourceSheet(final boolean crop) {
        final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = layoutInflater.inflate(R.layout.bottom_sheet_take_image, null);
        // The dialog is shown first; both listeners capture it so they can dismiss it after
        // starting the chosen source.
        final BottomSheetDialog dialog = BottomSheetWrap.showBottomSheet(activity, contentView);
        contentView.findViewById(R.id.open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NBS trace enter and exit wrap the handler body so the click is timed as one
                // event.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                openCamera(crop);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        contentView.findViewById(R.id.open_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                openGallery(crop);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Crop width-to-height ratio passed to UCrop as (ratio, 1); e.g. 1.5 gives a 3:2 frame. It
     * stays set for later crops until changed.
     */
    private double aspectRatio = 1;

    /**
     * The ratio is stored first because the crop starts later, from onActivityResult.
     */
    public void showImageSourceSheetWithRatio(int hideType, final boolean crop, double aspectRatio) {
        this.aspectRatio = aspectRatio;
        showImageSourceSheetFiltered(hideType, crop);
    }

    public void showImageSourceSheetFiltered(int hideType, final boolean crop) {
        final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = layoutInflater.inflate(R.layout.bottom_sheet_take_image, null);
        TextView openCamera = (TextView) contentView.findViewById(R.id.open_camera);
        TextView openGallery = (TextView) contentView.findViewById(R.id.open_gallery);
        // hideType 1 hides the camera entry, 2 hides the gallery entry; any other value shows
        // both.
        if (hideType == 1) {
            openCamera.setVisibility(View.GONE);
        } else if (hideType == 2) {
            openGallery.setVisibility(View.GONE);
        }
        final BottomSheetDialog dialog = BottomSheetWrap.showBottomSheet(activity, contentView);
        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                openCamera(crop);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        openGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                openGallery(crop);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void openCamera(boolean crop) {
        // Below Android M, permissions are granted at install time, so the camera launches at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!new PermissionUtil(activity).hasAllPermissions(CAMERA_PERMISSIONS)) {
                // The request is asynchronous; nothing here relaunches the camera once it is
                // granted.
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, PERMISSION_REQUEST_CODE);
            } else {
                pickedUri = launchCamera(activity, crop);
            }
        } else {
            pickedUri = launchCamera(activity, crop);
        }
    }

    private void openGallery(boolean crop) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for any image that can be opened as a
        // stream, which FileDecodable later reads through the ContentResolver.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (crop) {
            // Unlike launchCamera, this uses BaseActivity's overload even when resultListener is
            // null.
            if(activity instanceof BaseActivity){
                ((BaseActivity) activity).startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.image_upload_pick_hint)), REQUEST_PICK_CROP,resultListener);
            }else{
                activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.image_upload_pick_hint)), REQUEST_PICK_CROP);
            }
        } else {
            if(activity instanceof BaseActivity){
                ((BaseActivity) activity).startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.image_upload_pick_hint)), REQUEST_PICK_IMAGE,resultListener);
            }else{
                activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.image_upload_pick_hint)), REQUEST_PICK_IMAGE);
            }
        }
    }

    /**
     * 显示最后一次选中的图片
     *
     * @param imageView 要显示已选中图片的目标{@link ImageView}
     * @return 是否成功显示已选中图片
     */
    private boolean loadPickedImage(@Nullable SmartImageView imageView) {
        // Returns false, so the result counts as unhandled, when there is no view or no picked
        // Uri.
        boolean imageLoaded = false;
        if (imageView != null && pickedUri != null) {
            // The old bitmap is recycled before the view is handed a decodable for the new Uri.
            recycleImageViewBitmap(imageView);
            imageView.setDecodable(new FileDecodable(pickedUri));
            imageLoaded = true;
        }
        return imageLoaded;
    }

    /**
     * 处理选择图片的结果
     *
     * @param imageView 要显示已选中图片的目标{@link ImageView}
     * @return 是否处理了该结果
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, @Nullable SmartImageView imageView) {
        boolean activityResultHandled = false;
        // Cancelled or failed results are left unhandled and leave pickedUri unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // When the camera returns no Intent, the Uri that launchCamera stored stays in
            // pickedUri; a non-null Intent without data sets it to null.
            if (data != null) pickedUri = data.getData();
            if (requestCode == REQUEST_PICK_IMAGE) activityResultHandled = loadPickedImage(imageView);
            else if (requestCode == REQUEST_CAPTURE) activityResultHandled = loadPickedImage(imageView);
            else if (requestCode == REQUEST_PICK_CROP) {
                if (pickedUri != null) {
                    startCrop(aspectRatio, pickedUri);
                    activityResultHandled = true;
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // pickedUri is only checked here; the crop source is photoFile's file Uri, not the
                // content Uri.
                if (pickedUri != null) {
                    startCrop(aspectRatio, Uri.fromFile(photoFile));
                    activityResultHandled = true;
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // UCrop's output Uri (the cache file) becomes the picked image; it is not shown in
                // imageView here.
                pickedUri = UCrop.getOutput(data);
                activityResultHandled = true;
            }

        }
        return activityResultHandled;
    }

    private void startCrop(double aspectRatio, Uri uri) {
        // Fixed output file in the cache directory, replaced by each crop.
        Uri outputUri = Uri.fromFile(new File(activity.getCacheDir(), CROP_FILE_NAME + ".jpg"));
        UCrop uCrop = UCrop.of(uri, outputUri);
        // Example: an aspectRatio of 0.75 becomes a 0.75:1, i.e. 3:4, frame.
        uCrop = uCrop.withAspectRatio((float) aspectRatio, 1);
        uCrop = uCrop.withMaxResultSize(MAX_DIMENSION, MAX_DIMENSION);
        uCrop = applyCropOptions(uCrop);
        // UCrop starts its activity with UCrop.REQUEST_CROP through the plain activity, without
        // resultListener, and onActivityResult handles that code.
        uCrop.start(activity);
    }

    private UCrop applyCropOptions(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Free-style cropping lets the user resize the frame away from the preset aspect ratio.
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(false);


        // Black toolbar and status bar in the crop screen.
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));

        return uCrop.withOptions(options);
    }

    /**
     * 压缩最后一次选中的图片
     *
     * @return 最后一次选中的图片所对应的经过压缩的数据的流，如果失败则返回{@code null}
     */
    @Nullable
    public ByteArrayOutputStream compressPickedImage() {
        ByteArrayOutputStream outputStream = null;
        if (pickedUri != null) {
            // Example: a 4000x3000 JPEG decodes at inSampleSize 2 to a 2000x1500 RGB_565 bitmap,
            // which is then compressed.
            final Bitmap bitmap = decodeSampledBitmap(new FileDecodable(pickedUri), MAX_DIMENSION, MAX_DIMENSION);
            if (bitmap != null) {
                outputStream = new ByteArrayOutputStream();
                // A false return only shows a toast; the stream is still returned.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream)) {
                    WindowUtils.showToast(R.string.image_process_failed);
                }

                // Cleared only after a successful decode, so a failed decode keeps pickedUri for a
                // retry and returns null.
                pickedUri = null;
            }
        }
        return outputStream;
    }
}
