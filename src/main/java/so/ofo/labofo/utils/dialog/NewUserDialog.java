/*
 * Shows a two-page swipeable guide of rounded images, with dot indicators, for new users.
 * initViews builds one ImageView per page, gives them to a pager adapter, and links the dots to
 * page changes through a shared listener. Tapping the root view finishes the host activity.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import so.ofo.labofo.utils.views.SlidingPagerUtils;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import so.ofo.labofo.R;

public class NewUserDialog extends OfoDialog {
    public static NewUserDialog newInstance(){
        return new NewUserDialog();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_user_guide;
    }

    @Override
    protected void initViews() {
        super.initViews();
        List<View> viewList = new ArrayList<>();
        // Each name is passed to Picasso as the load target, and the matching drawable in the
        // array below serves as both placeholder and error image.
        String[] picassoIcon = {"ofo_guide_icon_1", "ofo_guide_icon_2"};
        int[] view = {R.drawable.new_user_guide_1, R.drawable.new_user_guide_2};

        // Bounded by both the dot id array and the drawable array, so the page count is the
        // smaller of the two, which is 2 here.
        for (int i = 0; i< ids.length && view.length>i; i++){
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);

            Picasso.with(getActivity()).load(picassoIcon[i]).placeholder(view[i]).error(view[i])
                .transform(new RoundedCornersTransformation((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0))
                .into(imageView);
            viewList.add(imageView);
        }

        SlidingPagerUtils.ViewPagerAdapter adapter = new SlidingPagerUtils.ViewPagerAdapter(viewList);
        ViewPager viewPager = (ViewPager) mContentView.findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(adapter);

        //设置指示圆点
        int dotNumbers = viewList.size();
        ImageView[] mDots = new ImageView[dotNumbers];

        for (int i = 0; i < dotNumbers; i++) {
            // Each dot's view id is taken from ids by page index, so ids needs at least as many
            // entries as there are pages.
            mDots[i] = (ImageView) mContentView.findViewById(ids[i]);
        }

        //设置pager滑动监听
        viewPager.addOnPageChangeListener(new SlidingPagerUtils.Listener(mDots));

        mContentView.findViewById(R.id.alert_gross_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Finishes the whole host activity rather than only dismissing the dialog.
                getActivity().finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
    /**
     * Although declared after initViews, the field is set during construction, so it is ready
     * before initViews reads it.
     */
    private final int[] ids = new int[]{R.id.iv1,R.id.iv2};
}
