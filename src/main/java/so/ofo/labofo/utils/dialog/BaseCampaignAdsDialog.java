/*
 * Base for a blurred dialog that pages through campaign or ad images, leaving the data, the image
 * views and the reactions to events to subclasses. initData runs in onCreate; initViews then
 * fetches entities from getData, wires the background and close taps, and dismisses at once when
 * there are none. Otherwise it builds one image view per entity, starts each image loading
 * asynchronously, sets up the pager with its dots and page listener, and calls onAdsShown. Closing
 * goes through finish, which plays an exit animation and dismisses when it ends.
 */
package so.ofo.labofo.utils.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.pandora.widget.dialog.OfoBlurDialog;

import java.util.ArrayList;

import so.ofo.labofo.R;

public abstract class BaseCampaignAdsDialog extends OfoBlurDialog {

    private static final int IMAGE_WIDTH = 266;
    private static final int IMAGE_HEIGHT = 366;
    private ViewPager mViewPager;

    /**
     * One view per entity, in entity order; the adapter, the dots and the page positions all index
     * into this list, so its size is the page count.
     */
    private final ArrayList<View> mAdsImageViewList = new ArrayList<>();

    protected abstract void handleNoData();
    protected abstract ImageView getImageView(ViewGroup.LayoutParams params, final int index);
    protected abstract Entity[] getData();
    /**
     * Filled from getData in initViews; null or an empty array makes the dialog dismiss itself.
     */
    private Entity[] mEntities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData runs right after the superclass onCreate, so subclasses can prepare what
        // getData will later return.
        super.onCreate(savedInstanceState);
        initData();
    }

    protected abstract void initData();
    protected abstract void dialogFinish();
    protected abstract void onAdsPageSelected(int position);

    protected abstract void onImageLoadSuccess();

    protected abstract void onAdsShown();

    /**
     * Default shows the dot row; returning false makes initDots return an empty array, so page
     * changes skip dot updates.
     */
    protected boolean shouldDisplayDot() {
        return true;
    }

    protected abstract void onAdsClicked(int position);

    @Override
    protected int getMargins() {
        return ScreenUtils.dpToPxInt(getContext(), 40);
    }

    @Override
    protected int getWidth() {
        // Screen width minus the margin on both sides; if the margin works out to 120 px, a 1080
        // px screen gives 840.
        return ScreenUtils.getScreenSize(getActivity()).x - getMargins() * 2;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_campaign_alert;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initViews() {
        // Order matters: loadImages must fill the view list before initViewPager sizes the dots
        // and adapter from it, and onAdsShown runs only once the pager exists.
        super.initViews();
        mEntities = getData();
        mContentView.findViewById(R.id.alert_gross_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                onContentViewClicked();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ImageButton closeButton = (ImageButton) mContentView.findViewById(R.id.close_activity_window);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                onCloseButtonClicked();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // With no entities the subclass is told through handleNoData and the dialog dismisses
        // itself before any image or pager setup.
        if (mEntities == null || mEntities.length == 0) {
            handleNoData();
            dismiss();
            return;
        }

        loadImages();
        initViewPager();
        onAdsShown();
    }

    protected void onContentViewClicked() {

    }

    private void initViewPager() {
        mViewPager = (ViewPager) mContentView.findViewById(R.id.viewpager_alert);
        PageChangeListener listener = new PageChangeListener(initDots());
        mViewPager.addOnPageChangeListener(listener);
        mViewPager.setAdapter(new MyAdapter());
        setLayoutParams();
    }

    private ViewGroup.LayoutParams getImageLayoutParam(){
        // Height is width * 11 / 8 in integer math, multiplied first so the ratio is not cut to 1;
        // a width of 840 gives 1155 and 700 gives 962.
        return new ViewGroup.LayoutParams(getWidth(), getWidth() * 11 / 8);
    }

    /**
     * Sizes the pager to the same width and height as each image, so a page fills it exactly.
     */
    private void setLayoutParams() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        lp.width = getWidth();
        lp.height = getWidth() * 11 / 8;
        mViewPager.setLayoutParams(lp);
    }

    /**
     * All views share one layout params object; loading is asynchronous, so views go into the list
     * before their images arrive.
     */
    private void loadImages() {
        int count = mEntities.length;
        ViewGroup.LayoutParams params = getImageLayoutParam();
        for (int i = 0; i < count; i++) {
            ImageView imageView = getImageView(params, i);
            mAdsImageViewList.add(imageView);
            loadImage(mEntities[i], imageView);
        }
    }

    /**
     * Shows the placeholder while loading and the error drawable on failure, with 4dp rounded
     * corners; onImageLoadSuccess fires once for each image that loads, so a subclass may see it
     * several times.
     */
    private void loadImage(Entity entity, ImageView imageView) {
        ImageLoaderHelper.getProxy().displayWithCallback(imageView,entity.imageUrl, new LoaderOptions.Builder()
                .placeholder(R.drawable.blank_window)
                .error(R.drawable.ic_error_white_36dp)
                .cornerRadius((int) (ScreenUtils.dpToPx(getActivity(), 4))).build(), new ICallback() {
            @Override
            public void onSuccess(Object data, boolean syn) {
                onImageLoadSuccess();
            }

            @Override
            public void onError(String message) {
                LogUtil.error("error");
            }
        });
    }

    /**
     * Each dot gets a 4dp right margin, converted to pixels with the display density.
     */
    private LinearLayout.LayoutParams getLayoutParam(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()), 0);
        return params;
    }

    /**
     * With one image the dot is created but never added to the container, so no indicator shows,
     * yet dots[0] exists for onPageSelected to update; with several, the first is drawn selected.
     */
    private ImageView[] initDots() {
        ImageView[] dots = {};
        if (shouldDisplayDot()) {
            LinearLayout ll = (LinearLayout) mContentView.findViewById(R.id.dots_container);
            dots = new ImageView[mAdsImageViewList.size()];
            LinearLayout.LayoutParams params = getLayoutParam();
            if (mAdsImageViewList.size() == 1) {
                dots[0] = new ImageView(getActivity());
                dots[0].setImageResource(R.drawable.nav_dot);
            } else {
                for (int i = 0; i < mAdsImageViewList.size(); i++) {
                    ImageView dot = new ImageView(getActivity());
                    dot.setAdjustViewBounds(true);
                    dot.setLayoutParams(params);
                    if (i == 0) {
                        dot.setImageResource(R.drawable.nav_dot_selected);
                    } else {
                        dot.setImageResource(R.drawable.nav_dot);
                    }
                    dots[i] = dot;
                    ll.addView(dot);
                }

            }
        }

        return dots;
    }

    protected void onCloseButtonClicked() {
        finish();
    }

    /**
     * content is passed through as the fragment tag.
     */
    public void showCampaignOrAdsDialog(FragmentManager fragmentManager, String content) {
        show(fragmentManager, content);
    }

    /**
     * The null-animation check stops repeated calls during the exit animation from restarting it;
     * dismiss happens only when the animation ends.
     */
    public void finish() {
        final View window = mContentView.findViewById(R.id.alert_gross_parent);
        if (window.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.campaign_anim);
            window.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Keeps the dot highlight in step with the visible page and forwards every selection to
     * onAdsPageSelected.
     */
    @NBSInstrumented
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final ImageView[] dots;

        public PageChangeListener(ImageView[] dots) {
            this.dots = dots;
            // Page 0 is reported as selected here at construction, so the first page gets the same
            // hook as pages the user swipes to.
            onAdsPageSelected(0);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            onAdsPageSelected(position);
            // Exactly the dot at position is drawn selected; an empty array makes this loop do
            // nothing.
            for (int i = 0; i < dots.length; i++) {
                ImageView imageView = dots[i];
                if (position == i) {
                    imageView.setImageResource(R.drawable.nav_dot_selected);
                } else {
                    imageView.setImageResource(R.drawable.nav_dot);
                }
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves the prebuilt views instead of creating new ones: each view is its own key, added on
     * instantiate and removed on destroy, so the same view comes back when its page returns into
     * range.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mAdsImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mAdsImageViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mAdsImageViewList.get(position));
        }
    }

    /**
     * An inner, non-static class, so an instance can only be created through an enclosing dialog;
     * only imageUrl is read here.
     */
    public class Entity {
        public String title, imageUrl;

        public Entity(String title, String imageUrl) {
            this.title = title;
            this.imageUrl = imageUrl;
        }
    }
}
