/*
 * ViewPager that, with an InfinitePagerAdapter, wraps paging around: a page listener jumps from
 * the outermost positions back to the matching inner page, setCurrentItem remaps the first and
 * last positions, and getCurrentItem folds the raw position into the real item range. Swiping
 * stays off until setSwipeEnable(true); while it is on, touches go to the OnSwipeListener and
 * pause auto play. Auto play runs an RxJava interval that calls showNext on the main thread, and
 * the stored Subscription is what marks it as running.
 */
package com.zenvevel.pandora.widget.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

/**
 * 支持A B A B滑动的Pageview.
 * <p>
 * 使用InfiniteViewPager， 须使用InfinitePagerAdapter。 且setCurrentItem等方法不能直接调用父类的方法。
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
        init(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Each return path calls onPageSelectedExit so it pairs with this enter call.
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                if (!(getAdapter() instanceof InfinitePagerAdapter)) {
                    NBSEventTraceEngine.onPageSelectedExit();
                    return;
                }
                LogUtil.debug("on page selected " + position);
                InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
                if (adapter.getRealCount() == 0) {
                    NBSEventTraceEngine.onPageSelectedExit();
                    return;
                }
                // With a real count of 3, landing on position 0 jumps to 3 and landing on the last
                // position jumps to 5; both jumps go through the overridden setCurrentItem without
                // animation.
                if (position == 0) {
                    // 滑到最左端时跳回到中间对应的页面
                    setCurrentItem(adapter.getRealCount());
                } else if (position >= adapter.getCount() - 1) {
                    // 滑到最右端时跳回到中间对应的页面
                    setCurrentItem(adapter.getRealCount() * 2 - 1);
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Defaults to false, so the pager ignores touch until setSwipeEnable(true).
     */
    private boolean mSwipeEnable;
    private OnSwipeListener mSwipeListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnable) {
            return false;
        }
        // Lifting or cancelling ends the swipe and restarts auto play if it is on; every other
        // action, each move included, stops the timer and reports onSwipe(true) again.
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            if (mSwipeListener != null) {
                mSwipeListener.onSwipe(false);
            }
            startAutoPlayFixedTime();
        } else {
            stopAutoPlayFixedTime();
            if (mSwipeListener != null) {
                mSwipeListener.onSwipe(true);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off the pager never intercepts, so child views keep the whole touch stream.
        if (mSwipeEnable) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        LogUtil.debug("set current item " + item);
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // Position 0 is redirected to the real count and the last position to one below it; with a
        // real count of 3, 0 becomes 3 and the last position becomes 2. Other values, and adapters
        // that are not InfinitePagerAdapter, pass through unchanged.
        if (getAdapter() instanceof InfinitePagerAdapter) {
            if (item == 0) {
                // seek to last A
                super.setCurrentItem(((InfinitePagerAdapter) getAdapter()).getRealCount(),
                                     smoothScroll);
            } else if (item == getAdapter().getCount() - 1) {
                // seek to last B
                super.setCurrentItem(((InfinitePagerAdapter) getAdapter()).getRealCount() - 1,
                                     smoothScroll);
            } else {
                // seek to A B
                super.setCurrentItem(item, smoothScroll);
            }
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public int getCurrentItem() {
        int currentItem;
        // Returns an index into the real data: with a real count of 3, raw position 4 reads as 1.
        // An empty adapter or a plain one gives the raw position.
        if (getAdapter().getCount() == 0) {
            currentItem = super.getCurrentItem();
        } else {
            int item = super.getCurrentItem();
            currentItem = getAdapter() instanceof InfinitePagerAdapter
                    ? item % ((InfinitePagerAdapter) getAdapter()).getRealCount()
                    : super.getCurrentItem();
        }
        return currentItem;
    }

    public void showNext() {
        int next = super.getCurrentItem() + 1;
        if (getAdapter() instanceof InfinitePagerAdapter) {
            // Uses the raw position from super.getCurrentItem. At or past the last position it
            // jumps without animation to realCount*2-2, then smooth-scrolls one further; with a
            // real count of 3 that is a jump to 4 and a scroll to 5.
            if (next >= getAdapter().getCount() - 1) {
                int items = ((InfinitePagerAdapter) getAdapter()).getRealCount() * 2 - 2;
                if (items >= 0) {
                    setCurrentItem(items);
                }
                setCurrentItem(items + 1, true);
            } else {
                setCurrentItem(next, true);
            }
        } else {
            // A plain adapter wraps from the last page back to 0 without animation.
            if (next >= getAdapter().getCount()) {
                setCurrentItem(0);
            } else {
                setCurrentItem(next, true);
            }
        }
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    public void setSwipeListener(OnSwipeListener l) {
        mSwipeListener = l;
    }

    // auto play
    private Subscription mAutoPlaySubscription;
    /**
     * True from startAutoPlay until stopAutoPlay; touch-up only restarts the timer while it is
     * set.
     */
    private boolean mIsAutoPlay;
    private int mAutoPlaySecond;

    public void startAutoPlay(int second) {
        // Zero or negative input falls back to 3 seconds. A running timer is not restarted, so a
        // new interval takes effect only the next time the timer starts.
        mAutoPlaySecond = second <= 0 ? 3 : second;
        mIsAutoPlay = true;
        if (mAutoPlaySubscription == null) {
            startAutoPlayFixedTime();
        }
    }

    public void stopAutoPlay() {
        // Clearing the flag first keeps a later touch-up from starting the timer again.
        mIsAutoPlay = false;
        stopAutoPlayFixedTime();
    }

    private void startAutoPlayFixedTime() {
        // Needs auto play on, no running timer and more than one page.
        if (mIsAutoPlay && mAutoPlaySubscription == null && getAdapter() != null && getAdapter().getCount() > 1) {
            // The first tick comes one full interval after subscribing; ticks are handled on the
            // main thread because showNext changes the view.
            Flowable.interval(mAutoPlaySecond, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonFlowableObserver<Long>(){
                        @Override
                        public void onNext(Long tick) {
                            super.onNext(tick);
                            showNext();
                        }

                        @Override
                        public void onSubscribe(Subscription subscription) {
                            super.onSubscribe(subscription);
                            // Keeping the subscription lets stopAutoPlayFixedTime cancel the
                            // interval and blocks a second timer from starting.
                            mAutoPlaySubscription = subscription;
                        }
                    });
        }
    }

    private void stopAutoPlayFixedTime() {
        if (mAutoPlaySubscription != null) {
            mAutoPlaySubscription.cancel();
            mAutoPlaySubscription = null;
        }
    }

    /**
     * 滑动监听器
     *
     */
    public interface OnSwipeListener {
        void onSwipe(boolean isSwipe);
    }
}
