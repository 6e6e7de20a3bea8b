/*
 * Shows a full-window guide of three swipeable image pages with matching indicator images, and
 * closes when the outer container is tapped. onCreate sets the layout and window size before
 * setupPager runs, so the pager and indicator views exist when they are looked up. Each page image
 * is loaded asynchronously through Picasso. A local drawable is shown until the load succeeds, and
 * stays in its place if the load fails.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import so.ofo.labofo.AppBaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.utils.views.SlidingPagerUtils;

public class NewUserGuideActivity extends AppBaseActivity {

    /**
     * Ids of the ImageViews handed to the page-change listener as indicators, one per page in page
     * order; the length of this array also caps how many pages are built.
     */
    private final int[] guideImageIds = {R.id.iv1, R.id.iv2, R.id.iv3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide);
        // The window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setupPager();

        // A tap anywhere on this container closes the guide.
        findViewById(R.id.alert_gross_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    private void setupPager() {

        List<View> pageViews = new ArrayList<>();
        String[] picUrl = {"ofo_guide_icon_1", "ofo_guide_icon_2", "ofo_guide_icon_3"};
        int[] placeHolder = {R.drawable.new_user_guide_1, R.drawable.new_user_guide_2, R.drawable.new_user_guide_3};
        // Both arrays hold three entries, so three pages are built; the double bound keeps
        // placeHolder[i] and guideImageIds[i] in range if either array is made shorter.
        for (int i = 0; i < guideImageIds.length && placeHolder.length > i; i++) {
            ImageView itemView = new ImageView(this);
            itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemView.setAdjustViewBounds(true);
            // The corner radius is 8dp converted to pixels for this device, e.g. 16px at density
            // 2.0, with zero margin; the drawable at index i is shown while loading and also used
            // on error.
            Picasso.with(NewUserGuideActivity.this)
                    .load(picUrl[i])
                    .placeholder(placeHolder[i])
                    .error(placeHolder[i])
                    .transform(new RoundedCornersTransformation((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0))
                    .into(itemView);

            pageViews.add(itemView);
        }

        SlidingPagerUtils.ViewPagerAdapter adapter = new SlidingPagerUtils.ViewPagerAdapter(pageViews);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(adapter);

        // One indicator per page; guideImageIds always has at least pageViews.size() entries because
        // of the loop bound above.
        ImageView[] indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            indicators[i] = (ImageView) findViewById(guideImageIds[i]);
        }
        viewPager.addOnPageChangeListener(new SlidingPagerUtils.Listener(indicators));
    }

}
