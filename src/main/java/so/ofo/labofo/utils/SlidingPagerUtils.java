/*
 * Groups three helpers for a swipeable page strip: an adapter over a fixed list of views, a
 * ViewPager that sizes itself to its tallest child, and a listener that marks the current page
 * among a row of dot images.
 */
package so.ofo.labofo.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import so.ofo.labofo.R;

public class SlidingPagerUtils {

    /**
     * Returns each page view itself from instantiateItem, which is why isViewFromObject can
     * compare by identity.
     */
    public static class ViewListPagerAdapter extends PagerAdapter {
        private final List<View> views;

        public ViewListPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    public static class WrapContentViewPager extends ViewPager {
        public WrapContentViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            // Each child is measured with unlimited height and the largest result kept; with
            // children 200 and 350 pixels tall, the pager becomes exactly 350.
            for (int i = 0; i < this.getChildCount(); ++i) {
                View child = this.getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int newHeight = child.getMeasuredHeight();
                if (newHeight > height) {
                    height = newHeight;
                }
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Dot i stands for page i, so the array length should equal the page count.
     */
    public static class DotPageListener implements ViewPager.OnPageChangeListener {
        private final ImageView[] dots;

        public DotPageListener(ImageView[] dots) {
            this.dots = dots;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int value) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every dot is reset on each selection, so exactly one is shown as selected when the
            // position is within range.
            for (int i = 0; i < dots.length; ++i) {
                if (position == i) {
                    dots[i].setImageResource(R.drawable.nav_dot_selected);
                } else {
                    dots[i].setImageResource(R.drawable.nav_dot);
                }
            }
        }
    }
}
