/*
 * Base blurred dialog that shows a paged set of ad images passed in as a serialized list under
 * EXTRA_POPUP_DATA. initViews reads the list and dismisses at once if it is null or empty.
 * Otherwise it builds one image view per ad through the subclass's getImageView, starts loading
 * each image, sets up the pager and dots, and then calls onAdsShown. mAdsImageViewList is the
 * shared state, indexed by position in the adapter, the dots and the image loading. Subclasses
 * supply the views and tracking hooks, and finish plays an exit animation before dismissing.
 */
package so.ofo.labofo.utils.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.pandora.widget.dialog.OfoBlurDialog;

import java.util.ArrayList;

import so.ofo.labofo.R;

public abstract class PopupDialog extends OfoBlurDialog {

  /**
   * Preference key under which markViewed stores the id of the last popup seen.
   */
  private static final String SP_KEY_LAST_SEEN_POPUP = "SP_KEY_LAST_SEEN_POPUP_ads";

  private ViewPager mViewPager;
  /**
   * Filled from the fragment arguments in initViews; a null or empty list causes an immediate
   * dismiss.
   */
  protected ArrayList<AdDetail> mPopupList;
  /**
   * One view per ad, in the same order as mPopupList, kept for the whole life of the dialog and
   * served by the adapter.
   */
  protected final ArrayList<View> mAdsImageViewList = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_campaign_alert;
  }

  @Override
  protected void initViews() {
    super.initViews();
    // Expects an ArrayList of AdDetail stored as a Serializable under EXTRA_POPUP_DATA.
    mPopupList = (ArrayList<AdDetail>) getArguments().getSerializable("EXTRA_POPUP_DATA");

    mContentView.findViewById(R.id.alert_gross_parent).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Click tracing brackets each handler, so the enter and exit calls stay paired around the
        // callback.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        onContentViewClicked();
        NBSEventTraceEngine.onClickEventExit();
      }
    });

    ImageButton closeButton = (ImageButton) mContentView.findViewById(R.id.close_activity_window);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        onCloseButtonClicked();
        NBSEventTraceEngine.onClickEventExit();
      }
    });

    if (mPopupList == null || mPopupList.size() == 0) {
      dismiss();
    } else {
      // Views must exist before the pager is built so that the adapter and dots see the full list;
      // by the time onAdsShown runs, page 0 has already been reported as selected.
      loadImages();
      initViewPager();
      onAdsShown();
    }
  }

  /**
   * Stores the id in shared preferences, overwriting any earlier value.
   */
  public static void markViewed(@NonNull String id) {
    PreferencesManager.getInstance().put(SP_KEY_LAST_SEEN_POPUP, id);
  }

  private void initViewPager() {
    mViewPager = (ViewPager) mContentView.findViewById(R.id.viewpager_alert);
    ImageView[] dots = initDots();
    // Constructing the listener already reports page 0 as selected.
    PageChangeListener listener = new PageChangeListener(dots);

    mViewPager.addOnPageChangeListener(listener);
    mViewPager.setAdapter(new MyAdapter());
    setLayoutParams();
  }

  private ViewGroup.LayoutParams getImageLayoutParam() {
    // Height is 11/8 of the width in integer math, e.g. a width of 1000 px gives 1375 px.
    return new ViewGroup.LayoutParams(getWidth(), getWidth() * 11 / 8);
  }

  private void loadImages() {
    int viewsCounts = mPopupList.size();
    ViewGroup.LayoutParams layoutParam = getImageLayoutParam();

    for (int i = 0; i < viewsCounts; i++) {
      ImageView imageView = getImageView(layoutParam, i);
      mAdsImageViewList.add(imageView);

      AdDetail data = mPopupList.get(i);
      // An ad without an image keeps its view but loads nothing, so the page count still equals
      // the list size.
      if (data != null && data.image != null) {
        loadImage(data.image.url, imageView);
      }
    }
  }

  protected void loadImage(String url, ImageView imageView) {
    // Shows a placeholder while loading, an error icon on failure and 4 dp rounded corners; each
    // successful load calls onImageLoadSuccess.
    ImageLoaderHelper.getProxy().displayWithCallback(imageView, url, new LoaderOptions.Builder()
        .placeholder(R.drawable.blank_window)
        .error(R.drawable.ic_error_white_36dp)
        .cornerRadius((int) ScreenUtils.dpToPx(getActivity(), 4))
      .build(), new ICallback() {
      @Override
      public void onSuccess(Object data, boolean isAnimate) {

        onImageLoadSuccess();
      }

      @Override
      public void onError(String error) {
        LogUtil.error("error");
      }
    });
  }

  protected void onCloseButtonClicked() {
    // The default close takes the same animated exit path as any other finish.
    finish();
  }

  protected abstract void onContentViewClicked();

  private LinearLayout.LayoutParams getLayoutParam() {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // A 4 dp right margin separates neighbouring dots.
    params.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4
      , getResources().getDisplayMetrics()), 0);
    return params;
  }

  /**
   * Dots are off by default; subclasses return true to build them.
   */
  protected boolean shouldDisplayDot() {
    return false;
  }

  private ImageView[] initDots() {
    ImageView[] result;

    if (!shouldDisplayDot()) {
      // With dots off the array is empty, so the page listener's loop updates nothing.
      result = new ImageView[0];
    } else {
      LinearLayout linearLayout = (LinearLayout) mContentView.findViewById(R.id.dots_container);
      result = new ImageView[mAdsImageViewList.size()];
      LinearLayout.LayoutParams layoutParam = getLayoutParam();

      // A single ad gets a plain dot that is never added to the container, so no indicator is
      // visible.
      if (mAdsImageViewList.size() == 1) {
        result[0] = new ImageView(getActivity());
        result[0].setImageResource(R.drawable.nav_dot);
      } else {
        for (int i = 0; i < mAdsImageViewList.size(); i++) {
          ImageView dot = new ImageView(getActivity());
          dot.setAdjustViewBounds(true);
          dot.setLayoutParams(layoutParam);

          // The first dot starts selected to match the pager's initial page.
          if (i == 0) {
            dot.setImageResource(R.drawable.nav_dot_selected);
          } else {
            dot.setImageResource(R.drawable.nav_dot);
          }

          result[i] = dot;
          linearLayout.addView(dot);
        }
      }
    }

    return result;
  }

  public void finish() {
    // Runs on every call, before the animation check.
    dialogFinish();
    final View contentView = mContentView.findViewById(R.id.alert_gross_parent);
    // An animation already attached means a finish is under way, so a second call does not restart
    // it.
    if (contentView.getAnimation() == null) {
      Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.campaign_anim);
      contentView.startAnimation(animation);

      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // The dialog is dismissed only once the exit animation ends.
          PopupDialog.this.dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
    }
  }

  private void setLayoutParams() {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
    params.width = getWidth();
    // Same 11:8 ratio as the image views, so each page fits its image.
    params.height = getWidth() * 11/8;

    mViewPager.setLayoutParams(params);
  }

  @Override
  protected int getMargins() {
    return ScreenUtils.dpToPxInt(getContext(), 40);
  }

  @Override
  protected int getWidth() {
    // Screen width minus the 40 dp margin on both sides, e.g. a 1080 px screen at 3x density gives
    // 1080 - 120 * 2 = 840.
    return ScreenUtils.getScreenSize(getActivity()).x - getMargins() * 2;
  }

  @Override
  protected int getHeight() {
    return ScreenUtils.getScreenHeight(getActivity());
  }

  protected abstract void onAdsShown();

  protected abstract void onImageLoadSuccess();

  protected abstract ImageView getImageView(ViewGroup.LayoutParams layoutParam, final int position);

  protected abstract void dialogFinish();

  protected abstract void onAdsPageSelected(int position);

  /**
   * Serves the prebuilt views; nothing is inflated or recycled.
   */
  private class MyAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return mAdsImageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Pages are keyed by the view itself, because instantiateItem returns the view.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View imageView = mAdsImageViewList.get(position);
      container.addView(imageView);
      return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the view from the pager but keeps it in the list, so it can be re-added when the
      // page comes back.
      container.removeView(mAdsImageViewList.get(position));
    }
  }

  /**
   * 当引导图片切换时触发的事件
   */
  @NBSInstrumented
  public class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Empty when dots are disabled.
     */
    private final ImageView[] dots;

    public PageChangeListener(ImageView[] dots) {
      this.dots = dots;
      // Reports the initial page as selected as soon as the listener is built.
      onAdsPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
      NBSEventTraceEngine.onPageSelectedEnter(position, this);
      onAdsPageSelected(position);

      // Only the dot at the selected position shows the selected image.
      for (int i = 0; i < dots.length; i++) {
        if (position == i) {
          dots[i].setImageResource(R.drawable.nav_dot_selected);
        } else {
          dots[i].setImageResource(R.drawable.nav_dot);
        }
      }
      NBSEventTraceEngine.onPageSelectedExit();
    }
  }
}
