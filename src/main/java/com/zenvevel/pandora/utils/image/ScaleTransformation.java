/*
 * Glide bitmap transformation that resizes the output by a fixed factor. It draws the source onto
 * a pooled ARGB_8888 bitmap of outWidth×scale by outHeight×scale through a canvas scaled by the
 * same factor. Equality and the disk cache key both include the scale, so different factors get
 * separate cache entries, while the hash code is one constant shared by all instances.
 */
package com.zenvevel.pandora.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

/**
 * Glide的图片大小转换
 */
public class ScaleTransformation extends BitmapTransformation {

	private float scale;

	public ScaleTransformation(float scale) {
		this.scale = scale;
	}

	/**
	 * 放大缩小
	 */
	@Override
	protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		// A non-positive factor is stored as 1, which returns the input bitmap unchanged.
		if (scale <= 0) {
			scale = 1.0f;
		}
		if (scale != 1.0f) {
			// The size comes from the requested output size, not the source: 400x300 at 0.5 gives
			// a 200x150 bitmap, with the source drawn from the origin at half size.
			Bitmap bitmap = pool.get((int) (outWidth * scale), (int) (outHeight * scale), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(scale, scale);
			Paint paint = null;
			canvas.drawBitmap(toTransform, 0, 0, paint);
			return bitmap;
		}
		return toTransform;
	}

	@Override
	public String toString() {
		return "ScaleTransformation()";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ScaleTransformation && ((ScaleTransformation) o).scale == scale;
	}

	@Override
	public int hashCode() {
		// A constant hash still keeps equal instances hashing alike, since equals differs only by
		// scale.
		return ID.hashCode();
	}

	private static final int VERSION = 1;
	private static final String ID =
			"jp.wasabeef.glide.transformations.GrayscaleTransformation." + VERSION;

	private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
		// 缓存键需区分不同的缩放比例
		messageDigest.update(ByteBuffer.allocate(4).putFloat(scale).array());
	}
}
