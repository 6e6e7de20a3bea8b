/*
 * Implements the image-loading proxy on top of Glide and sends every request through one
 * RequestManager, created lazily from PandoraModule's context and shared by all instances.
 * View-bound methods enqueue a load into the given ImageView. Callback variants attach a
 * RequestListener that forwards failures to onError and results to onSuccess, with isRemote true
 * only when Glide reports DataSource.REMOTE. Blocking variants call submit().get() on the calling
 * thread and return null after logging a failure. buildRequestOptions turns a LoaderOptions into
 * Glide RequestOptions and returns null for null options, which callers treat as a load without
 * options.
 */
package com.zenvevel.pandora.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * (Glide)图片加载核心处理类
 *
 * @description: 主要实现对Glide的封装
 */
public class GlideLoaderProcessor implements ILoaderProxy {

	/**
	 * Volatile so that the double-checked creation in getRequestManager publishes a fully built
	 * manager to other threads.
	 */
	private static volatile RequestManager requestManager;
	private static final String GIF_SUFFIX = ".gif";

	public static RequestManager getRequestManager() {
		if (requestManager == null) {
			synchronized (GlideLoaderProcessor.class) {
				if (requestManager == null) {
					// The second null check inside the lock stops two racing threads from each
					// creating a manager.
					requestManager = Glide.with(PandoraModule.getContext());
				}
			}
		}
		return requestManager;
	}

	@Override
	public void display(ImageView imageView, String url, LoaderOptions loaderOptions) {
		final RequestOptions requestOptions = buildRequestOptions(loaderOptions);
		// Null only when loaderOptions was null, so the load then runs with Glide defaults.
		if (requestOptions == null) {
			getRequestManager().load(url).into(imageView);
		} else {
			getRequestManager().load(url).apply(requestOptions).into(imageView);
		}
	}

	@Override
	public void displayUrlWithCallback(String url, ImageView imageView, final ICallback callback) {
		getRequestManager().load(url)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
						callback.onError(exception.getMessage());
						// Returning false lets Glide carry on with its normal handling, so the
						// target still receives the failure and shows any error drawable.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// A memory or disk cache hit reports a non-REMOTE source, so isRemote is
						// false for cached images.
						callback.onSuccess(drawable, dataSource == DataSource.REMOTE);
						return false;
					}
				}).into(imageView);
	}

	@Override
	public void displayFile(File file, ImageView imageView, final ICallback callback) {
		getRequestManager().load(file)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
						callback.onError(exception.getMessage());
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						callback.onSuccess(drawable, dataSource == DataSource.REMOTE);
						return false;
					}
				}).into(imageView);
	}

	@Override
	public void display(ImageView view, String uri) {
		getRequestManager().load(uri).into(view);
	}

	@Override
	public void display(ImageView view, Uri uri) {
		getRequestManager().load(uri).into(view);
	}

	@Override
	public void displayWithCallback(ImageView view, String uri, LoaderOptions loaderOptions, final ICallback callback) {
		final RequestOptions requestOptions = buildRequestOptions(loaderOptions);
		// Tests loaderOptions rather than requestOptions; the two agree because
		// buildRequestOptions returns null exactly when its argument is null.
		if (loaderOptions == null) {
			displayUrlWithCallback(uri, view, callback);
		} else {
			getRequestManager().load(uri).apply(requestOptions)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
							callback.onError(exception.getMessage());
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							callback.onSuccess(drawable, dataSource == DataSource.REMOTE);
							return false;
						}
					}).into(view);
		}
	}

	@Override
	public void preload(String uri) {
		// submit() without a target loads the image into Glide's caches at original size; the
		// returned future is dropped, so the caller gets neither a result nor an error.
		getRequestManager().load(uri).submit();
	}

	@Override
	public void downloadFile(String url, final ICallback callback) {
		// download() fetches the source data into a cached File instead of decoding an image, and
		// the listener hands that File to the callback.
		getRequestManager().download(url)
				.listener(new RequestListener<File>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
						callback.onError(exception.getMessage());
						return false;
					}

					@Override
					public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
						callback.onSuccess(file, dataSource == DataSource.REMOTE);
						return false;
					}
				}).submit();
	}

	@Override
	public void loadDrawableAsync(String url, final ICallback callback, LoaderOptions loaderOptions) {
		final RequestOptions requestOptions = buildRequestOptions(loaderOptions);
		// With null options no request is made and the callback is never called; because a
		// SimpleTarget has no data source, isRemote is always false here.
		if (requestOptions != null) {
			getRequestManager().load(url).apply(requestOptions).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
					callback.onSuccess(resource, false);
				}
			});
		}
	}

	@Override
	public Drawable loadDrawableOrGif(String url, LoaderOptions loaderOptions) {
		Drawable drawable = null;
		try {
			// A substring check, so any URL containing .gif anywhere, e.g. "a.gif?w=1", is decoded
			// as an animated GifDrawable.
			if (url.contains(GIF_SUFFIX)) {
				// get() blocks until the load finishes; Glide rejects this call on the main thread
				// with an exception that neither catch below handles.
				drawable = getRequestManager()
						.asGif()
						.apply(loaderOptions == null ? new RequestOptions() : buildRequestOptions(loaderOptions))
						.load(url)
						.submit()
						.get();
			} else {
				drawable = getRequestManager()
						.load(url)
						.apply(loaderOptions == null ? new RequestOptions() : buildRequestOptions(loaderOptions))
						.submit()
						.get();
			}
		} catch (InterruptedException e) {
			// An interrupt or a failed load leaves drawable null, and that null is returned.
			LogUtil.error(e, "load img error");
		} catch (ExecutionException e) {
			LogUtil.error(e, "load img error");
		}
		return drawable;
	}

	@Override
	public void displayResource(ImageView view, int resId) {
		getRequestManager().load(resId).into(view);
	}

	@Override
	public Bitmap loadBitmap(String url) {
		try {
			// asBitmap() makes Glide decode to a Bitmap, so a GIF URL yields its first frame.
			return getRequestManager()
					.asBitmap()
					.load(url)
					.submit()
					.get();
		} catch (InterruptedException e) {
			LogUtil.error(e, "load img error");
		} catch (ExecutionException e) {
			LogUtil.error(e, "load img error");
		}
		return null;
	}

	@Override
	public Drawable loadDrawable(String url) {
		try {
			return getRequestManager().load(url).submit().get();
		} catch (InterruptedException e) {
			LogUtil.error(e, "load img error");
		} catch (ExecutionException e) {
			LogUtil.error(e, "load img error");
		}
		return null;
	}


	@Override
	public Drawable loadDrawableWithOptions(String url, LoaderOptions loaderOptions) {
		Drawable drawable = null;
		try {
			RequestOptions requestOptions = buildRequestOptions(loaderOptions);
			if (requestOptions == null) {
				drawable = getRequestManager().load(url).submit().get();
			} else {
				drawable = getRequestManager().load(url).apply(requestOptions).submit().get();
			}
		} catch (Exception e) {
			LogUtil.error(e, "load img error");
		}
		return drawable;
	}

	/**
	 * Builds the options in a fixed order in which later steps override earlier ones, because each
	 * Glide call that sets a transformation (transform, centerCrop, circleCrop) replaces the one
	 * set before it.
	 */
	private RequestOptions buildRequestOptions(LoaderOptions loaderOptions) {
		RequestOptions requestOptions = null;
		if (loaderOptions != null) {
			// A positive radius first sets a rounded-corners transformation, which the corner step
			// below then replaces.
			if (loaderOptions.cornerRadius > 0) {
				requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(loaderOptions.cornerRadius, 0, loaderOptions.cornerType));
			} else {
				requestOptions = new RequestOptions();
			}

			// A positive scale takes precedence: the override size is applied only when scale is
			// not positive and both override dimensions are positive.
			if (loaderOptions.scale > 0.0f) {
				requestOptions.transform(new ScaleTransformation(loaderOptions.scale));
			} else if (loaderOptions.overrideWidth > 0 && loaderOptions.overrideHeight > 0) {
				requestOptions.override(loaderOptions.overrideWidth, loaderOptions.overrideHeight);
			}
			// Corners are rebuilt as one MultiTransformation so they survive the scale step; e.g.
			// radius 12 with scale 0.5 applies ScaleTransformation(0.5), then CenterCrop, then
			// 12-pixel corners with margin 0.
			if (loaderOptions.cornerRadius > 0) {
				requestOptions = requestOptions.transform(loaderOptions.scale > 0.0f
						? new MultiTransformation<Bitmap>(new ScaleTransformation(loaderOptions.scale), new CenterCrop(), new RoundedCornersTransformation(loaderOptions.cornerRadius, 0, loaderOptions.cornerType))
						: new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(loaderOptions.cornerRadius, 0, loaderOptions.cornerType)));
			}
			if (loaderOptions.dontAnimate) {
				requestOptions.dontAnimate();
			}
			// centerCrop wins over circleCrop when both are set, and either one replaces the
			// corner or scale transformation chosen above.
			if (loaderOptions.centerCrop) {
				requestOptions.centerCrop();
			} else if (loaderOptions.circleCrop) {
				requestOptions.circleCrop();
			}
			// Zero means no resource, so the error and placeholder drawables are set only for
			// non-zero ids.
			if (loaderOptions.errorRes != 0) {
				requestOptions.error(loaderOptions.errorRes);
			}

			if (loaderOptions.placeholderRes != 0) {
				requestOptions.placeholder(loaderOptions.placeholderRes);
			}
		}
		return requestOptions;
	}
}
