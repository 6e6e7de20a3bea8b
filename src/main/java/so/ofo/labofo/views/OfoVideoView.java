/*
 * Sizes a TextureView to a fixed width-to-height ratio that fills the offered space along one side
 * and overflows along the other. It also places itself. onMeasure computes the scaled size and
 * stores the rectangle in four fields. layout then ignores the parent's bounds and uses that
 * rectangle, so a measure must come before each layout.
 */
package so.ofo.labofo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class OfoVideoView extends TextureView {

    private final static float REFERENCE_WIDTH = 720f;
    private final static float REFERENCE_HEIGHT = 404f;

    private int top;
    private int left;
    private int bottom;
    private int right;

    public OfoVideoView(Context context) {
        super(context);
    }

    public OfoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // scale to a width:height ratio of 404:720 and center the overflow, remembered for layout()
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(0 == width || 0 == height) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        float viewWidth = width;
        float viewHeight = height;
        int scaleWidth;
        int scaleHeight;
        // Example: 1080 by 1920 gives 0.5625, which is at least 0.5611. The height becomes 1924
        // and top is (1920 - 1924) / 2 = -2, so 2 pixels spill past each edge.
        if (viewWidth / viewHeight >= (REFERENCE_HEIGHT / REFERENCE_WIDTH)){
            scaleHeight = (int) (viewWidth / (REFERENCE_HEIGHT / REFERENCE_WIDTH));
            scaleWidth = width;
            left = 0;
            right = left + scaleWidth;
            top = (height - scaleHeight) / 2;
            bottom = top + scaleHeight;
        } else {
            scaleWidth = (int) (viewHeight * (REFERENCE_HEIGHT / REFERENCE_WIDTH));
            scaleHeight = height;
            left = (width - scaleWidth) / 2;
            right = left + scaleWidth;
            top = 0;
            bottom = top + scaleHeight;
        }
        setMeasuredDimension(scaleWidth, scaleHeight);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Using the rectangle from the last onMeasure, a negative top or left lets the overflow
        // spill equally past both edges of the parent.
        super.layout(left, top, right, bottom);
    }

}
