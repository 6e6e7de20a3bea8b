package com.umeng.socialize.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.image.core.ImageCache;
import com.umeng.socialize.image.core.ImageConfig;
import com.umeng.socialize.image.core.ImageFormat;
import com.umeng.socialize.image.core.ImageInitializer;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.net.utils.SocializeNetUtils;
import com.umeng.socialize.utils.DefaultClass;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class ImageUtils2 {
    static {
        // This runs once when the class is first used, before any method here.
        ImageInitializer.init();
    }

    private static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        byte[] arrayOfByte = null;
        // A null or recycled bitmap yields null. An encoding failure yields DefaultClass bytes
        // instead.
        if (bitmap == null || bitmap.isRecycled())return arrayOfByte;

        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The raw pixel size is in KB. A 1000x1000 ARGB_8888 bitmap has 4000 row bytes, so
            // 4,000,000 / 1024 = 3906.
            int imageSize = (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
            int depth = 100;
            // lower the quality in proportion when the bitmap exceeds the size limit (in KB)
            if (imageSize > ImageConfig.BITMAP_SIZE_LIMIT) {
                // Float division keeps the ratio from truncating to zero. A bitmap twice the limit
                // gets quality 50.
                float i = (float)depth * (ImageConfig.BITMAP_SIZE_LIMIT / (float)imageSize);
                depth = (int)i;
            }
            if (bitmap != null) {
                bitmap.compress(compressFormat, depth, byteArrayOutputStream);
            }

            arrayOfByte = byteArrayOutputStream.toByteArray();
        } catch (Exception localException) {
            SLog.error(UmengText.IMAGE.BITMAP_COMPRESS_FAILED, localException);
            arrayOfByte = DefaultClass.getBytes();
        } finally{
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    SLog.error(UmengText.IMAGE.CLOSE_FAILED, e);
                }
            }
        }

        return arrayOfByte;
    }

    private static BitmapFactory.Options getSampleOptions(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, options);

        int width = (int)Math.ceil(options.outWidth / UMImage.MAX_WIDTH);
        int height = (int)Math.ceil(options.outHeight / UMImage.MAX_HEIGHT);
        // When both ratios exceed 1 the larger one is used. A single dimension needs a ratio above
        // 2 before sampling is applied. The decoder applies inSampleSize in powers of two.
        if ((height > 1) && (width > 1)) {
            if (height > width) {
                options.inSampleSize = height;
            } else {
                options.inSampleSize = width;
            }
        } else if (height > 2) {
            options.inSampleSize = height;
        } else if (width > 2) {
            options.inSampleSize = width;
        }
        // This is cleared so the same options decode real pixels on the second pass.
        options.inJustDecodeBounds = false;
        return options;
    }

    public static byte[] compressImage(UMImage image, int maxSize) {
        byte[] arrayOfByte = null;

        // A null image yields the default bytes, not null.
        if (image == null) {
            arrayOfByte = DefaultClass.getBytes();
            return arrayOfByte;
        }

        // Images without bytes or below the byte limit pass through unchanged, possibly as null.
        if ((image.getImageBytes() == null) || (!(getImageSize(image) >= maxSize))) {
            arrayOfByte = image.getImageBytes();
        } else
        {
            // QUALITY lowers encoder quality at fixed size, and any other style shrinks the
            // dimensions at quality 100.
            if (image.compressStyle == UMImage.CompressStyle.QUALITY) {
                arrayOfByte = compressToSize(image.getImageBytes(), maxSize,
                        image.compressFormat);
            } else {
                try {
                    arrayOfByte = image.getImageBytes();
                    if (arrayOfByte == null) {
                        arrayOfByte = new byte[1];
                    } else if (arrayOfByte.length <= 0) {
                        arrayOfByte = image.getImageBytes();
                    } else {
                        Bitmap localBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
                        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                        // The stream is seeded with the original bytes so the loop first tests the
                        // unscaled size and does nothing if it already fits.
                        localByteArrayOutputStream.write(arrayOfByte, 0, arrayOfByte.length);

                        // scale the bitmap down until the encoded size fits the limit
                        while (localByteArrayOutputStream.toByteArray().length > maxSize)
                        {
                            // Byte size grows roughly with pixel area, so both sides shrink by the
                            // square root of size over limit. For example, 400,000 bytes against a
                            // 100,000 limit gives d = 2, halving width and height. d is recomputed
                            // from the latest encoding on each pass.
                            double d = Math.sqrt(1.0D * arrayOfByte.length / maxSize);
                            localBitmap = Bitmap.createScaledBitmap(localBitmap, (int)(localBitmap.getWidth() / d), (int)(localBitmap.getHeight() / d), true);
                            localByteArrayOutputStream.reset();
                            if (localBitmap != null) {
                                localBitmap.compress(image.compressFormat, 100,localByteArrayOutputStream);
                                arrayOfByte = localByteArrayOutputStream.toByteArray();
                            }
                        }
                        if (localByteArrayOutputStream.toByteArray().length > maxSize) {
                            arrayOfByte = null;
                        }
                    }
                } catch (Throwable t) {
                    SLog.error(t);
                    // Any Throwable, including out-of-memory during scaling, yields the default
                    // bytes instead of propagating.
                    arrayOfByte = DefaultClass.getBytes();
                }
            }
        }
        return arrayOfByte;
    }

    public static byte[] stringToBytes(String str) {
        return SocializeNetUtils.getNetData(str);
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        Bitmap localObject = null;
        if (bytes != null) {
            localObject = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
        }
        return localObject;
    }

    public static File saveToCacheFile(byte[] bytes) {
        File localObject = null;
        try {
            localObject = writeBytesToFile(bytes,
                    ImageCache.getInstance().createCacheFile());
        } catch (IOException localIOException) {
            // This returns null when creating the cache file throws or writing it fails.
            SLog.error(UmengText.IMAGE.CACHE_FILE_FAILED, localIOException);
        }
        return localObject;
    }

    private static File writeBytesToFile
            (byte[] bytes, File file) {
        FileOutputStream localFileOutputStream = null;
        BufferedOutputStream localBufferedOutputStream = null;
        try
        {
            localFileOutputStream = new FileOutputStream(file);
            localBufferedOutputStream = new BufferedOutputStream(localFileOutputStream);
            localBufferedOutputStream.write(bytes);
        } catch (Exception ex) {
            SLog.error(UmengText.IMAGE.FILE_WRITE_FAILED, ex);
            file = null;
        } finally {
            if (localBufferedOutputStream != null)
                try {
                    // Closing the buffered stream flushes its buffer and closes the file stream
                    // too. Closing only the file stream would lose buffered bytes.
                    localBufferedOutputStream.close();
                } catch (IOException localIOException) {
                    SLog.error(UmengText.IMAGE.CLOSE_FAILED, localIOException);
                    file = null;
                }
        }
        // Null is returned when writing or closing failed.
        return file;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        return compressBitmap(bitmap, compressFormat);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Opaque drawables use RGB_565 at half the memory, and
        // everything else keeps alpha with ARGB_8888.
        Bitmap.Config localConfig = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        // Bitmap.createBitmap throws when the intrinsic width or height is zero or negative, as
        // with drawables that have no intrinsic size.
        Bitmap localBitmap = Bitmap.createBitmap(w, h, localConfig);
        Canvas localCanvas = new Canvas(localBitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(localCanvas);
        return localBitmap;
    }

    public static byte[] resourceToBytes(Context context, int resId, boolean decodeRaw, Bitmap.CompressFormat compressFormat) {
        byte[] arrayOfByte;
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        if (!decodeRaw) {
            Drawable drawable = null;
            // The two-argument getDrawable exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                drawable = context.getResources().getDrawable(resId, null);
            else {
                drawable = context.getResources().getDrawable(resId);
            }
            Bitmap localBitmap = drawableToBitmap(drawable);

            if (localBitmap != null) {
                localBitmap.compress(compressFormat, 100,
                        localByteArrayOutputStream);
            }
            arrayOfByte = localByteArrayOutputStream.toByteArray();
        }
        else {
            // This starts empty so a decode Error, such as running out of memory, yields an empty
            // array.
            arrayOfByte = new byte[0];
            InputStream localInputStream = null;
            try {
                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                // RGB_565 halves pixel memory but drops alpha.
                localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                localInputStream = context.getResources().openRawResource(resId);
                Bitmap localBitmap = NBSBitmapFactoryInstrumentation.decodeStream(localInputStream, null, localOptions);

                if (localBitmap != null) {
                    localBitmap.compress(compressFormat, 100,
                            localByteArrayOutputStream);
                }
                arrayOfByte = localByteArrayOutputStream.toByteArray();
            } catch (Error error) {
                SLog.error(UmengText.IMAGE.RESOURCE_DECODE_FAILED,error);
            } finally {
                if (localInputStream != null)
                    try {
                        localInputStream.close();
                    } catch (IOException localIOException) {
                        SLog.error(UmengText.IMAGE.CLOSE_FAILED, localIOException);
                    }
            }
        }
        return arrayOfByte;
    }

    public static byte[] fileToBytes(File file, Bitmap.CompressFormat compressFormat) {
        return compressFileBytes(file, compressFormat);
    }

    public static int getImageSize(UMImage image) {
        int i = 0;
        // File images are measured on disk, and all others by byte length, which is 0 for null.
        if (image.getImageType() == UMImage.TYPE_FILE)
            i = getFileSize(image.getImageFile());
        else {
            i = getByteLength(image.getImageBytes());
        }
        return i;
    }

    public static String computeDigest(byte[] bytes) {
        // This returns the format string from ImageFormat.checkFormat, not a hash.
        return ImageFormat.checkFormat(bytes);
    }

    private static byte[] compressFileBytes(File file, Bitmap.CompressFormat compressFormat) {
        byte[] arrayOfByte1 = null;
        byte[] arrayOfByte2;
        // A null or missing file yields null, and so do bytes that fail the validity check.
        if ((file == null) || (!file.getAbsoluteFile().exists()))
        {
            return arrayOfByte1;
        }

        arrayOfByte1 = ImageCache.getInstance().readFile(file);

        if (SocializeUtils.isValidBytes(arrayOfByte1))
        {
            String str = ImageFormat.checkFormat(arrayOfByte1);
            // Bytes whose format equals FORMATS[1] are kept as read. All others are downsampled
            // and re-encoded.
            if (!ImageFormat.FORMATS[1].equals(str))
            {
                arrayOfByte2 = recompressBytes(arrayOfByte1,compressFormat);
                arrayOfByte1 = arrayOfByte2;
            }
        } else {
            arrayOfByte1 = null;
        }
        return arrayOfByte1;
    }

    private static byte[] recompressBytes(byte[] bytes, Bitmap.CompressFormat compressFormat) {
        byte[] arrayOfByte2 = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        try {
            // Sampling is computed from the bounds first so large files decode at reduced size.
            BitmapFactory.Options localOptions = getSampleOptions(bytes);

            Bitmap localBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, localOptions);
            localByteArrayOutputStream = new ByteArrayOutputStream();
            if (localBitmap != null) {
                localBitmap.compress(compressFormat, 100,
                        localByteArrayOutputStream);
                // Recycling right after encoding frees the pixel memory before the bytes are
                // returned.
                localBitmap.recycle();
                System.gc();
            }
            arrayOfByte2 = localByteArrayOutputStream.toByteArray();
        } catch (Exception localException) {
            SLog.error(UmengText.IMAGE.BYTES_RECOMPRESS_FAILED, localException);
        } finally {
            if (localByteArrayOutputStream != null)
                try {
                    localByteArrayOutputStream.close();
                } catch (IOException  localIOException) {
                    SLog.error(UmengText.IMAGE.CLOSE_FAILED, localIOException);
                }
        }
        return arrayOfByte2;
    }

    public static byte[] compressToSize(byte[] bytes, int maxSize, Bitmap.CompressFormat compressFormat)
    {
        byte[] arrayOfByte1 = null;
        // Null input, or input strictly below the limit, is returned unchanged. Input exactly at
        // the limit is still recompressed.
        if ((bytes == null) || (bytes.length < maxSize)) {
            return bytes;
        }
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();

        Bitmap localBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
        int i = 0;
        int j = 1;
        // lower the quality step by step (at most 10 times) until the output is below the limit
        while ((i == 0) && (j <= 10)) {
            // Quality falls as 100 * 0.8^j, truncated: 80, 64, 51, 40, 32, 26, 20, 16, 13, then 10
            // at j = 10.
            double qualityScale = Math.pow(0.8D, j);
            int quality = (int)(100.0D * qualityScale);

            if (localBitmap != null) {
                localBitmap.compress(compressFormat, quality, localByteArrayOutputStream);
            }
            if ((localByteArrayOutputStream != null) && (localByteArrayOutputStream.size() < maxSize))
            {
                i = 1;
            } else {
                // Resetting makes each attempt measure one encoding. If all ten attempts fail, the
                // stream is empty and an empty array is returned and logged below.
                localByteArrayOutputStream.reset();
                j++;
            }
        }

        if (localByteArrayOutputStream != null) {
            arrayOfByte1 = localByteArrayOutputStream.toByteArray();
            if (localBitmap != null && !localBitmap.isRecycled()) {
                localBitmap.recycle();
            }
            if ((arrayOfByte1 != null) && (arrayOfByte1.length <= 0)) {
                SLog.error(UmengText.IMAGE.COMPRESS_RESULT_EMPTY);
            }
        }
        return arrayOfByte1;
    }

    private static int getByteLength(byte[] bytes) {
        int i = 0;
        if (bytes != null) {
            i = bytes.length;
        }
        return i;
    }

    private static int getFileSize(File file) {
        int i = 0;
        FileInputStream localFileInputStream = null;
        try {
            if (file != null) {
                localFileInputStream = new FileInputStream(
                        file);
                // available() on a freshly opened stream gives the whole file length, held in an
                // int.
                i = localFileInputStream.available();
            }
        } catch (Throwable localThrowable) {
            SLog.error(UmengText.IMAGE.FILE_SIZE_FAILED, localThrowable);
        } finally {
            if (localFileInputStream != null)
                try {
                    localFileInputStream.close();
                } catch (IOException localIOException) {
                    SLog.error(UmengText.IMAGE.CLOSE_FAILED, localIOException);
                }
        }
        return i;
    }
}
