/*
 * Static helpers convert between dp and px using the display density from the context's resources.
 * Others read screen, content and status-bar sizes from the WindowManager's default display or
 * from the resource metrics. The dp/px helpers return -1 for a null context, and the Int variants
 * round the float result by adding 0.5 and truncating. getRealScreenHeight keeps a two-slot cache
 * of real display sizes, one per orientation, filled on the first call in that orientation and
 * reused afterwards.
 */
package com.zenvevel.pandora.utils.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
	@NonNull
	private static volatile Point realSizeCache[] = new Point[2];

	private static final int PORTRAIT_INDEX = 0;
	private static final int LANDSCAPE_INDEX = 1;

	/**
	 * Multiplies the argument by the density, e.g. 10 at density 2.75 gives 27.5; without a
	 * context it returns -1.
	 */
	public static float dpToPx(Context context, float px) {
		float dp;
		if (context == null) {
			return -1;
		}
		dp = context.getResources().getDisplayMetrics().density;
		return px * dp;
	}


	/**
	 * Divides the argument by the density, e.g. 27.5 at density 2.75 gives 10.
	 */
	public static float pxToDp(Context context, float dp) {
		if (context == null) {
			return -1;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		return dp / scale;
	}


	public static int dpToPxInt(Context context, float dp) {
		// Rounds by adding 0.5 and truncating, so 27.5 becomes 28; a null context makes dpToPx
		// give -1, and (int)(-0.5) truncates to 0.
		return (int) (dpToPx(context, dp) + 0.5f);
	}


	public static int pxToDpInt(Context context, float px) {
		return (int) (pxToDp(context, px) + 0.5f);
	}


	/**
	 * Width and height come from the default display's metrics, which can leave out system
	 * decorations; getRealScreenHeight reads the full real size instead.
	 */
	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		Point point = new Point();
		point.y = metric.heightPixels;
		point.x = metric.widthPixels;
		return point;
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}


	/**
	 * Returns 0 instead of throwing when the window service or its default display is missing.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm != null && wm.getDefaultDisplay() != null ? wm.getDefaultDisplay().getWidth() : 0;
	}


	/**
	 * Subtracts the platform status_bar_height dimension from the display height when that
	 * resource exists (id above 0); an exception keeps whatever value was reached, which is 0 if
	 * it happened before the height was read.
	 */
	public static int getContentHeight(Context context) {
		int contentHeight = 0;
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null && wm.getDefaultDisplay() != null) {
				contentHeight = wm.getDefaultDisplay().getHeight();
				int resourceId;
				if ((resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android")) > 0) {
					contentHeight -= context.getResources().getDimensionPixelSize(resourceId);
				}
			}
		} catch (Exception e) {

		}
		return contentHeight;
	}

	public static float getDensity(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}


	public static boolean isWideScreen(Context context) {
		final Point screenSize = getScreenSize(context);
		// True when width/height exceeds 9/16: 1920x1080 gives 9720 < 30720, which is true, and
		// 1080x1920 gives 17280 < 17280, which is false.
		return screenSize.y * 9 < screenSize.x * 16;
	}


	/**
	 * 获取屏幕真实高度（按横竖屏缓存）
	 */
	public static int getRealScreenHeight(@Nullable Context context) {
		// Display.getRealSize needs API 17, so older devices use the metrics height; a null
		// context also takes this path and yields 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || context == null) {
			// 4.2 之前使用
			return getDisplayHeight(context);
		}
		// 4.2+
		int index = PORTRAIT_INDEX;
		if ((context != null ? context.getResources().getConfiguration().orientation : context.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {
		} else {
			index = LANDSCAPE_INDEX;
		}
		// The cache is keyed only by orientation, so the size read on the first call in each
		// orientation is returned by every later call in that orientation.
		if (realSizeCache[index] == null) {
			WindowManager windowManager;
			if (context != null) {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			} else {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			}
			if (windowManager == null) {
				// Without a window service the metrics height is returned and the slot stays
				// empty, so the next call tries again.
				return getDisplayHeight(context);
			}
			Display display = windowManager.getDefaultDisplay();
			Point realSize = new Point();
			display.getRealSize(realSize);
			realSizeCache[index] = realSize;
		}
		return realSizeCache[index].y;
	}

	/**
	 * 获取屏幕高
	 *
	 * @param context 上下文
	 */
	public static int getDisplayHeight(@Nullable Context context) {
		return context != null ? context.getResources().getDisplayMetrics().heightPixels : 0;
	}

	/**
	 * 获取status_bar_height文件中的高度
	 *
	 * @param context 运行上下文
	 * @return 状态栏高度
	 */
	public static int getStatusBarHeight(@Nullable Context context) {
		int statusBar = 0;
		// getIdentifier returns 0 when the dimension is not found, which leaves the result at 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBar = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBar;
	}
}
