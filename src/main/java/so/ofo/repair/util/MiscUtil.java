/*
 * Static, stateless helpers used by custom views to measure themselves, size text and format
 * times.
 */
package so.ofo.repair.util;

import android.graphics.Paint;
import android.view.View;

public class MiscUtil {

  /**
   * @param measureSpec MeasureSpec
   * @param desiredSize 期望尺寸
   * @return 测量结果
   */
  public static int resolveSize(int measureSpec, int desiredSize) {
    int result = desiredSize;
    int specMode = View.MeasureSpec.getMode(measureSpec);
    int specSize = View.MeasureSpec.getSize(measureSpec);

    // Any other mode leaves desiredSize unchanged. For example, with desired 202, AT_MOST 300
    // gives 202, AT_MOST 150 gives 150 and EXACTLY 300 gives 300.
    switch (specMode) {
      case View.MeasureSpec.UNSPECIFIED:
        result = desiredSize;
        break;

      case View.MeasureSpec.EXACTLY:
        result = specSize;
        break;

      case View.MeasureSpec.AT_MOST:
        result = Math.min(desiredSize, specSize);
        break;
    }
    return result;
  }

  /**
   * @param array 要翻转的数组
   * @return 翻转结果
   */
  public static <T> T[] reverseArray(T[] array) {
    if (array == null) {
      return null;
    }

    T temp;
    int length = array.length;
    // Swaps mirror pairs in place, so the caller's array itself is changed and then returned. With
    // an odd length the middle element stays where it is.
    for (int i = 0; i < length / 2; i++) {
      temp = array[i];
      array[i] = array[length - i - 1];
      array[length - i - 1] = temp;
    }

    return array;
  }

  /**
   * @param paint 画笔
   * @return 字体高度
   */
  public static float getFontHeight(Paint paint) {
    Paint.FontMetrics fm = paint.getFontMetrics();
    // ascent is negative above the baseline, so its absolute value plus descent gives the full
    // line height.
    return Math.abs(fm.ascent) + fm.descent;
  }

  /**
   * @param v 要测量的view，以MeasureSpec.UNSPECIFIED测量
   */
  public static void measureView(View v) {
    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    v.measure(width, height);
  }

  /**
   * Formats milliseconds as seconds with two-digit hundredths and a '' suffix. For example, 1234
   * gives "01.23''" and 950 gives "0.95''", so under one second the whole part is a single 0.
   */
  public static String formatDuration(long duration) {
    String time;
    if (duration < 1000) {//不足1秒
      time = "0." + String.format("%02d", duration / 10) + "''";
    } else {
      time = String.format("%02d", duration / 1000) + "."
              + String.format("%02d", (duration % 1000) / 10) + "''";
    }
    return time;
  }
}
