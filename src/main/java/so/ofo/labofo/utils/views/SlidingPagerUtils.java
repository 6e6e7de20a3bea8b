/*
 * Provides small ViewPager helpers: an adapter over a fixed list of ready-made views, a pager
 * whose height follows its tallest child, and a page-change listener that moves a selected dot
 * across an indicator row. The adapter and pager are independent, and the listener only reacts to
 * page selection.
 */
package so.ofo.labofo.utils.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import so.ofo.labofo.R;

public class SlidingPagerUtils {

    /**
     * Pages are the given views themselves, so each view must appear once in the list and must not
     * already have a parent.
     */
    public static class ViewPagerAdapter extends PagerAdapter {

        private final List<View> views;

        public ViewPagerAdapter(@NonNull List<View> views) {
            this.views = views;
        }

        /**
         * Removes exactly the view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            ((ViewPager) collection).addView(views.get(position));
            // The view doubles as the page key, which is why isViewFromObject can compare by
            // identity.
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public static class WrapContentViewPager extends ViewPager {

        public WrapContentViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The pager takes its height from its content: every child is measured, and the largest
         * height becomes an exact height spec for the normal ViewPager measure.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An UNSPECIFIED height lets each child report its natural height rather than one
                // limited by the parent.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }

            // For children of 120 and 200 px the pager becomes exactly 200 px tall; with no
            // children it becomes 0 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @NBSInstrumented
    public static class Listener implements ViewPager.OnPageChangeListener {
        private final ImageView[] imageViews;

        public Listener(ImageView[] imageViews) {
            this.imageViews = imageViews;
        }


        /**
         * Dot i shows as selected only when i equals the new page index, so dots and pages must be
         * in the same order; a position past the array leaves every dot unselected.
         */
        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            for (int i = 0; i < imageViews.length; i++) {
                if (position == i) {
                    imageViews[i].setImageResource(R.drawable.nav_dot_selected);
                } else {
                    imageViews[i].setImageResource(R.drawable.nav_dot);
                }
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
