/*
 * Provides helpers for ad views: a GradientDrawable shape built from dp sizes and colour strings,
 * and an endlessly repeating scale-up pulse on an ImageView. The pulse uses the nested elastic
 * interpolator, which overshoots and then settles back to its end value.
 */
package so.ofo.labofo.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.common.ScreenUtils;

public class RiddingAdUtils {

    /**
     * Elastic curve: it starts at 0, overshoots past 1 and oscillates around 1 with shrinking
     * swings. The log call evaluates the same formula again for each frame.
     */
    public static class MyInterpolator extends LinearInterpolator {
        /**
         * Length of one oscillation as a fraction of the animation. With the 2000 ms pulse, 0.15
         * gives a 300 ms swing.
         */
        private float period = 0.15F; // 周期
        @Override
        public float getInterpolation(float input) {
            // 弹性插值: 2^(-10x) * sin((x - p/4) * 2π / p) + 1
            LogUtil.info("getInterpolation %s %s",(float) (Math.pow(2, -10 * input) *
                    Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1),input);
            // Worked values: x=0 gives sin(-π/2)+1 = 0; the first peak is at x=0.075, giving
            // 2^-0.75+1 ≈ 1.59, so a 0.5→1.0 scale briefly reaches about 1.30; x=1 gives about
            // 1.0005.
            return (float) (Math.pow(2, -10 * input) *
                    Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
        }
    }

    /**
     * 创建一个 GradientDrawable shape 样式
     * @param strokeWidthDp 边框宽度(单位dp)
     * @param cornerRadiusDp 圆角尺寸(单位dp)
     * @param strokeColor 边框颜色，支持的格式有：#RRGGBB、#AARRGGBB
     * @param solidColor 填充颜色，同strokeColor
     * @return Drawable
     */
    public static GradientDrawable createGradientDrawable(Context context,float strokeWidthDp, float cornerRadiusDp,String strokeColor, String solidColor) throws Throwable {
        // Both dp sizes are turned into whole pixels here. Color.parseColor below throws
        // IllegalArgumentException for a string it cannot parse, and that exception passes out
        // through the throws clause.
        int strokeWidth = ScreenUtils.dpToPxInt(context, strokeWidthDp);
        int cornerRadius = ScreenUtils.dpToPxInt(context, cornerRadiusDp);
        int strokeWidthColor = Color.parseColor(strokeColor);
        int solidColorInt = Color.parseColor(solidColor);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(solidColorInt);
        gd.setCornerRadius(cornerRadius);
        // The test uses the dp value, not the converted pixel width. A stroke width of 0 dp leaves
        // the shape without a border.
        if (strokeWidthDp != 0) {
            gd.setStroke(strokeWidth, strokeWidthColor);
        }
        return gd;
    }

    /**
     * Scales the view on both axes from half size to full size over 2000 ms, restarting from 0.5
     * on every repeat.
     */
    public static void startPulseAnimation(ImageView imageView) {
        PropertyValuesHolder oa1 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
        PropertyValuesHolder oa2 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(imageView, oa1, oa2);
        anim.setDuration(2000);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        // With the elastic interpolator, each cycle grows past full size and then settles at 1.0.
        anim.setInterpolator(new MyInterpolator());

        anim.start();
    }
}
