/*
 * Bundles image-loading settings built through Builder, whose build() copies each builder field
 * into the package-visible fields that the Glide processor reads. CornerType mirrors the names in
 * RoundedCornersTransformation.CornerType, and the builder converts between the two by name.
 * Builder defaults are no placeholder or error drawable (0), RGB_565 bitmaps, all corners rounded,
 * and no crop, scale, size override or animation change.
 */
package com.zenvevel.pandora.utils.image;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载时的一些参数
 *
 * @description: 封装图片加载时的一些设置，比如size，shape，corner_radius，placeholder等
 */
public class LoaderOptions {

	/**
	 * Names must match RoundedCornersTransformation.CornerType exactly, since Builder.cornerType
	 * converts with valueOf(name()), which throws IllegalArgumentException for a name it lacks.
	 */
	public enum CornerType {
		ALL,
		TOP_LEFT,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT,
		TOP,
		BOTTOM,
		LEFT,
		RIGHT,
		OTHER_TOP_LEFT,
		OTHER_TOP_RIGHT,
		OTHER_BOTTOM_LEFT,
		OTHER_BOTTOM_RIGHT,
		DIAGONAL_FROM_TOP_LEFT,
		DIAGONAL_FROM_TOP_RIGHT,
	}

	protected int placeholderRes;
	protected int errorRes;
	/**
	 * The constructor overwrites this initializer with the builder's value, which is false unless
	 * circleCrop() was called.
	 */
	protected boolean circleCrop = true;
	protected boolean centerCrop;
	protected Bitmap.Config bitmapConfig;
	private Builder builder;
	protected int overrideWidth;
	protected int overrideHeight;
	protected int cornerRadius;
	protected RoundedCornersTransformation.CornerType cornerType;
	protected boolean dontAnimate;
	protected float scale;

	/**
	 * Private, so instances come only from Builder.build(); every setting is copied at build time,
	 * so later builder calls do not change an instance already built.
	 */
	private LoaderOptions(Builder builder) {
		this.builder = builder;
		this.placeholderRes = builder.placeholderRes;
		this.errorRes = builder.errorRes;
		this.circleCrop = builder.circleCrop;
		this.centerCrop = builder.centerCrop;
		this.bitmapConfig = builder.bitmapConfig;
		this.overrideWidth = builder.overrideWidth;
		this.overrideHeight = builder.overrideHeight;
		this.cornerRadius = builder.cornerRadius;
		this.cornerType = builder.cornerType;
		this.dontAnimate = builder.dontAnimate;
		this.scale = builder.scale;
	}


	/**
	 * 构造者模式
	 */
	public final static class Builder {

		private int placeholderRes;
		private int errorRes;
		private boolean circleCrop;
		private boolean centerCrop;
		private Bitmap.Config bitmapConfig;
		private int overrideWidth;
		private int overrideHeight;
		private int cornerRadius;
		private boolean dontAnimate;
		public float scale;
		protected RoundedCornersTransformation.CornerType cornerType;

		public Builder() {
			placeholderRes = 0;
			errorRes = 0;
			bitmapConfig = Bitmap.Config.RGB_565;
			cornerType = RoundedCornersTransformation.CornerType.ALL;
		}

		public Builder placeholder(@DrawableRes int val) {
			placeholderRes = val;
			return this;
		}

		public Builder error(@DrawableRes int val) {
			errorRes = val;
			return this;
		}

		public Builder circleCrop() {
			circleCrop = true;
			return this;
		}

		public Builder centerCrop() {
			this.centerCrop = true;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config val) {
			bitmapConfig = val;
			return this;
		}

		/**
		 * Both dimensions must be positive for the size to be applied, and a positive scale takes
		 * priority over it.
		 */
		public Builder overrideSize(int width, int height) {
			overrideWidth = width;
			overrideHeight = height;
			return this;
		}

		/**
		 * A radius of 0 or less leaves the corners square; a positive radius also adds a center
		 * crop before rounding.
		 */
		public Builder cornerRadius(int val) {
			cornerRadius = val;
			return this;
		}

		/**
		 * Only values above 0 take effect, e.g. 0.5 halves the output size.
		 */
		public Builder scale(float val) {
			this.scale = val;
			return this;
		}

		public Builder dontAnimate() {
			this.dontAnimate = true;
			return this;
		}

		public Builder cornerType(CornerType cornerType) {
			// A null argument keeps the current type, which is ALL by default.
			if (cornerType != null)
				this.cornerType = RoundedCornersTransformation.CornerType.valueOf(cornerType.name());
			return this;
		}

		public LoaderOptions build() {
			return new LoaderOptions(this);
		}
	}
}
