/*
 * Converts images between bitmaps, encoded bytes, Android resources and files, and shrinks encoded
 * images toward a byte limit. compressImage chooses between stepping down quality through
 * compressToSize and shrinking pixel dimensions in place. fileToBytes reads through ImageCache and
 * re-encodes with downsampling from getSampleOptions, and resourceToBytes either renders a
 * drawable or decodes a raw resource. Failures in the compress, decode and file helpers are caught
 * and logged through SLog, then turned into null, empty or DefaultClass bytes, so callers must
 * check what they get back.
 */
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
        // Runs once when the class is loaded, before any static method here can be called.
        ImageInitializer.init();
    }

    /**
     * Returns null for a null or recycled bitmap, and DefaultClass bytes if compression throws.
     */
    private static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        byte[] result = null;
        if (bitmap == null || bitmap.isRecycled())return result;

        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Estimated in-memory size in KB, not the encoded size: row bytes times height,
            // divided by 1024 with integer division.
            int imageSize = (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
            int depth = 100;
            // lower the quality in proportion when the bitmap exceeds the size limit (in KB)
            if (imageSize > ImageConfig.BITMAP_SIZE_LIMIT) {
                // Float division keeps the ratio fractional; a bitmap twice the limit gets quality
                // 100 × 0.5 = 50.
                float i = (float)depth * (ImageConfig.BITMAP_SIZE_LIMIT / (float)imageSize);
                depth = (int)i;
            }
            if (bitmap != null) {
                bitmap.compress(compressFormat, depth, byteArrayOutputStream);
            }

            result = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            SLog.error(UmengText.IMAGE.BITMAP_COMPRESS_FAILED, e);
            result = DefaultClass.getBytes();
        } finally{
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    SLog.error(UmengText.IMAGE.CLOSE_FAILED, e);
                }
            }
        }

        return result;
    }

    /**
     * Makes two decodes possible: the first, with inJustDecodeBounds, reads only the dimensions
     * into outWidth and outHeight, and the returned options drive the real decode.
     */
    private static BitmapFactory.Options getSampleOptions(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, options);

        int width = (int)Math.ceil(options.outWidth / UMImage.MAX_WIDTH);
        int height = (int)Math.ceil(options.outHeight / UMImage.MAX_HEIGHT);
        // When both ratios exceed 1 the larger becomes the sample size; a single ratio counts only
        // above 2. So ratios 3 and 1 give inSampleSize 3, while 2 and 1 leave the default with no
        // subsampling.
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
        // Must be reset, or the caller's decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return options;
    }

    public static byte[] compressImage(UMImage image, int maxSize) {
        byte[] result = null;

        if (image == null) {
            result = DefaultClass.getBytes();
            return result;
        }

        // Bytes already under maxSize, or absent, pass through unchanged; for file images the size
        // compared is the file's, from getImageSize.
        if ((image.getImageBytes() == null) || (!(getImageSize(image) >= maxSize))) {
            result = image.getImageBytes();
        } else
        {
            // QUALITY keeps dimensions and lowers encoder quality; any other style keeps quality
            // at 100 and shrinks dimensions.
            if (image.compressStyle == UMImage.CompressStyle.QUALITY) {
                result = compressToSize(image.getImageBytes(), maxSize,
                        image.compressFormat);
            } else {
                try {
                    result = image.getImageBytes();
                    if (result == null) {
                        result = new byte[1];
                    } else if (result.length <= 0) {
                        result = image.getImageBytes();
                    } else {
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(result, 0, result.length);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // The stream is seeded with the original bytes, so the loop's first size
                        // check measures the untouched input.
                        outputStream.write(result, 0, result.length);

                        // scale the bitmap down until the encoded size fits the limit
                        while (outputStream.toByteArray().length > maxSize)
                        {
                            // Each side is divided by the square root of the size ratio, so the
                            // area falls by the full ratio: 400000 bytes against a 100000 limit
                            // gives d = 2, halving width and height.
                            double d = Math.sqrt(1.0D * result.length / maxSize);
                            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() / d), (int)(bitmap.getHeight() / d), true);
                            outputStream.reset();
                            if (bitmap != null) {
                                bitmap.compress(image.compressFormat, 100,outputStream);
                                result = outputStream.toByteArray();
                            }
                        }
                        if (outputStream.toByteArray().length > maxSize) {
                            result = null;
                        }
                    }
                } catch (Throwable t) {
                    SLog.error(t);
                    result = DefaultClass.getBytes();
                }
            }
        }
        return result;
    }

    public static byte[] stringToBytes(String str) {
        return SocializeNetUtils.getNetData(str);
    }

    /**
     * Returns null for null input, and also when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        Bitmap bitmap = null;
        if (bytes != null) {
            bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    public static File saveToCacheFile(byte[] bytes) {
        File file = null;
        try {
            file = writeBytesToFile(bytes,
                    ImageCache.getInstance().createCacheFile());
        } catch (IOException e) {
            // This returns null when creating the cache file throws or writing it fails.
            SLog.error(UmengText.IMAGE.CACHE_FILE_FAILED, e);
        }
        return file;
    }

    /**
     * The FileOutputStream is closed through the buffered wrapper, whose close flushes the buffer
     * first, so a close failure also means the data may be incomplete.
     */
    private static File writeBytesToFile
            (byte[] bytes, File file) {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream outputStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(file);
            outputStream = new BufferedOutputStream(fileOutputStream);
            outputStream.write(bytes);
        } catch (Exception ex) {
            SLog.error(UmengText.IMAGE.FILE_WRITE_FAILED, ex);
            file = null;
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    SLog.error(UmengText.IMAGE.CLOSE_FAILED, e);
                    file = null;
                }
        }
        // Null is returned when writing or closing failed.
        return file;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        return compressBitmap(bitmap, compressFormat);
    }

    /**
     * Draws the drawable onto a new bitmap at its intrinsic size. The drawable needs a positive
     * intrinsic width and height, since Bitmap.createBitmap rejects sizes of zero or less.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Opaque drawables use RGB_565 at half the memory, and
        // everything else keeps alpha with ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Resource lookups are outside any try, so an unknown resId throws to the caller. The drawable
     * path encodes whatever drawableToBitmap produced at quality 100.
     */
    public static byte[] resourceToBytes(Context context, int resId, boolean decodeRaw, Bitmap.CompressFormat compressFormat) {
        byte[] result;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (!decodeRaw) {
            Drawable drawable = null;
            // The two-argument getDrawable with a null theme exists from API 21; older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                drawable = context.getResources().getDrawable(resId, null);
            else {
                drawable = context.getResources().getDrawable(resId);
            }
            Bitmap bitmap = drawableToBitmap(drawable);

            if (bitmap != null) {
                bitmap.compress(compressFormat, 100,
                        outputStream);
            }
            result = outputStream.toByteArray();
        }
        else {
            // Stays empty if decoding throws an Error, because only Error is caught here.
            result = new byte[0];
            InputStream inputStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Skipping alpha makes raw-resource bitmaps use 2 bytes per pixel instead of 4.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                inputStream = context.getResources().openRawResource(resId);
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream, null, options);

                if (bitmap != null) {
                    bitmap.compress(compressFormat, 100,
                            outputStream);
                }
                result = outputStream.toByteArray();
            } catch (Error error) {
                SLog.error(UmengText.IMAGE.RESOURCE_DECODE_FAILED,error);
            } finally {
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        SLog.error(UmengText.IMAGE.CLOSE_FAILED, e);
                    }
            }
        }
        return result;
    }

    public static byte[] fileToBytes(File file, Bitmap.CompressFormat compressFormat) {
        return compressFileBytes(file, compressFormat);
    }

    /**
     * File images report the byte count from getFileSize; all other types report the length of
     * their byte array, or 0 when it is null.
     */
    public static int getImageSize(UMImage image) {
        int i = 0;
        if (image.getImageType() == UMImage.TYPE_FILE)
            i = getFileSize(image.getImageFile());
        else {
            i = getByteLength(image.getImageBytes());
        }
        return i;
    }

    /**
     * Returns the format label from ImageFormat.checkFormat, the same check compressFileBytes
     * uses.
     */
    public static String computeDigest(byte[] bytes) {
        return ImageFormat.checkFormat(bytes);
    }

    /**
     * Returns null for a missing file or for bytes that SocializeUtils.isValidBytes rejects.
     */
    private static byte[] compressFileBytes(File file, Bitmap.CompressFormat compressFormat) {
        byte[] result = null;
        if ((file == null) || (!file.getAbsoluteFile().exists()))
        {
            return result;
        }

        result = ImageCache.getInstance().readFile(file);

        if (SocializeUtils.isValidBytes(result))
        {
            String str = ImageFormat.checkFormat(result);
            // Bytes whose format equals FORMATS[1] are returned exactly as read; every other
            // format is decoded and re-encoded.
            if (!ImageFormat.FORMATS[1].equals(str))
            {
                result = recompressBytes(result,compressFormat);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Decodes with the sample size from getSampleOptions, so oversized images shrink before
     * re-encoding at quality 100. Returns null if anything throws, and an empty array if the
     * decode yields no bitmap.
     */
    private static byte[] recompressBytes(byte[] bytes, Bitmap.CompressFormat compressFormat) {
        byte[] result = null;
        ByteArrayOutputStream outputStream = null;
        try {
            BitmapFactory.Options options = getSampleOptions(bytes);

            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, options);
            outputStream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(compressFormat, 100,
                        outputStream);
                // The bitmap is recycled right after encoding because nothing else holds it.
                bitmap.recycle();
                System.gc();
            }
            result = outputStream.toByteArray();
        } catch (Exception e) {
            SLog.error(UmengText.IMAGE.BYTES_RECOMPRESS_FAILED, e);
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException  e) {
                    SLog.error(UmengText.IMAGE.CLOSE_FAILED, e);
                }
        }
        return result;
    }

    public static byte[] compressToSize(byte[] bytes, int maxSize, Bitmap.CompressFormat compressFormat)
    {
        byte[] result = null;
        // The early return uses a strict less-than, so input exactly at maxSize still goes through
        // compression.
        if ((bytes == null) || (bytes.length < maxSize)) {
            return bytes;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
        int i = 0;
        int j = 1;
        // lower the quality step by step (at most 10 times) until the output is below the limit
        while ((i == 0) && (j <= 10)) {
            // Quality follows 100 × 0.8^j, truncated: j = 1 gives 80, j = 2 gives 64, j = 3 gives
            // 51, down to 10 at j = 10.
            double qualityScale = Math.pow(0.8D, j);
            int quality = (int)(100.0D * qualityScale);

            if (bitmap != null) {
                bitmap.compress(compressFormat, quality, outputStream);
            }
            if ((outputStream != null) && (outputStream.size() < maxSize))
            {
                i = 1;
            } else {
                // Each failed attempt is discarded so the next one measures only its own output.
                outputStream.reset();
                j++;
            }
        }

        if (outputStream != null) {
            // If all ten attempts stay at or above maxSize, the last reset leaves the stream
            // empty, so the result is an empty array and the error below is logged. An undecodable
            // input writes nothing, and the empty output passes the size test at once whenever
            // maxSize is positive.
            result = outputStream.toByteArray();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if ((result != null) && (result.length <= 0)) {
                SLog.error(UmengText.IMAGE.COMPRESS_RESULT_EMPTY);
            }
        }
        return result;
    }

    /**
     * Null counts as length 0.
     */
    private static int getByteLength(byte[] bytes) {
        int i = 0;
        if (bytes != null) {
            i = bytes.length;
        }
        return i;
    }

    private static int getFileSize(File file) {
        int i = 0;
        FileInputStream inputStream = null;
        try {
            if (file != null) {
                inputStream = new FileInputStream(
                        file);
                // On a newly opened FileInputStream, available() reports the bytes left to read.
                // Any failure, or a null file, leaves the result at 0.
                i = inputStream.available();
            }
        } catch (Throwable t) {
            SLog.error(UmengText.IMAGE.FILE_SIZE_FAILED, t);
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SLog.error(UmengText.IMAGE.CLOSE_FAILED, e);
                }
        }
        return i;
    }
}
