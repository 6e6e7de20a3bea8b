/*
 * Shows four swipeable pages, one each for the certified user, campus free ride, adopted owner and
 * shared owner titles, with dot indicators below them. setupPages inflates the pages, stores their
 * buttons and true/false icons in fields, wires the buttons and attaches the pager adapter and
 * indicator listener. onUserInfoLoaded then reads a UserStatus and hides buttons or shows icons on
 * those stored views. onCreate calls setupPages, so the fields are filled before user info can be
 * applied.
 */
package so.ofo.labofo.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.widget.view.CompatButton;
import com.zenvevel.route.OfoRouter;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.join.NewJoinWithBikeActivity;
import so.ofo.labofo.utils.model.UserStatus;
import so.ofo.labofo.utils.views.SlidingPagerUtils;

public class OfoTitleDetailsActivity extends BaseActivity {

    /**
     * Upgrade and certify buttons; onUserInfoLoaded only ever hides them, so their starting
     * visibility comes from the page layouts.
     */
    private CompatButton certifyButton;
    private CompatButton upgradeAdoptButton;
    private CompatButton upgradeSharedButton;

    /**
     * One true and one false icon per page; onUserInfoLoaded only sets them VISIBLE, so any icon
     * not switched on keeps its layout visibility.
     */
    private ImageView certifiedTrueIcon;
    private ImageView campusFreeTrueIcon;
    private ImageView adoptionTrueIcon;
    private ImageView sharedTrueIcon;
    private ImageView certifiedFalseIcon;
    private ImageView campusFreeFalseIcon;
    private ImageView adoptionFalseIcon;
    private ImageView sharedFalseIcon;

    /**
     * Index i is the indicator for page i; the count must match the four pages and the indicators
     * array.
     */
    private final int[] indicatorIds = new int[]{R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4};

    @Override
    protected boolean isImmersiveEnabled() {
        return true;
    }

    // No base hook asks this any more: isImmersiveEnabled's translucent status bar does the job.
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ofo_title_details);
        setupPages();
    }

    private void setupPages() {
        ViewPager viewPager;
        // Fixed at four; a new page needs this size, indicatorIds and an indicator view in the
        // layout changed together, or the lookup loop runs past the array.
        ImageView [] indicators = new ImageView[4];

        LayoutInflater infl = LayoutInflater.from(this);
        List<View> pages = new ArrayList<>();

        // This add order fixes the page indices 0 to 3 used in the lookups below.
        pages.add(infl.inflate(R.layout.ofotitledetails_certified_user, null));
        pages.add(infl.inflate(R.layout.ofotitledetails_campus_free_ride_user, null));
        pages.add(infl.inflate(R.layout.ofotitledetails_adopted_owner, null));
        pages.add(infl.inflate(R.layout.ofotitledetails_shared_owner, null));
        // Views are looked up on the inflated page, not the activity, because the pages are not
        // yet attached to the window.
        certifyButton = (CompatButton) pages.get(0).findViewById(R.id.btn_ofo_title_certify);
        certifiedTrueIcon = (ImageView) pages.get(0).findViewById(R.id.certified_user_true);
        certifiedFalseIcon = (ImageView)pages.get(0).findViewById(R.id.certified_user_false);
        certifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the "user-status" route and logs the rapid verification view event with
                // the "FromMyAc" source.
                OfoRouter.getInstance().route("user-status").navigate();
                StatisticEvent.trackView(R.string._event_rapid_verification_view, "FromMyAc");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        campusFreeTrueIcon = (ImageView)pages.get(1).findViewById(R.id.campu_free_user_true);
        campusFreeFalseIcon = (ImageView)pages.get(1).findViewById(R.id.campu_free_user_false);
        upgradeAdoptButton = (CompatButton) pages.get(2).findViewById(R.id.btn_ofo_title_upgrade2);
        adoptionTrueIcon = (ImageView)pages.get(2).findViewById(R.id.adoption_user_true);
        adoptionFalseIcon = (ImageView)pages.get(2).findViewById(R.id.adoption_user_false);
        upgradeAdoptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The adopt upgrade only shows the claim-disabled toast; it opens no screen.
                ToastManager.show(R.string.claim_disabled);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        upgradeSharedButton = (CompatButton) pages.get(3).findViewById(R.id.btn_ofo_title_upgrade3);
        sharedTrueIcon = (ImageView)pages.get(3).findViewById(R.id.shared_user_true);
        sharedFalseIcon = (ImageView)pages.get(3).findViewById(R.id.shared_user_false);
        upgradeSharedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The shared upgrade opens the same join-with-bike screen that JoinUsActivity
                // uses.
                Intent adopt = new Intent(OfoTitleDetailsActivity.this, NewJoinWithBikeActivity.class);
                startActivity(adopt);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        SlidingPagerUtils.ViewPagerAdapter adapter = new SlidingPagerUtils.ViewPagerAdapter(pages);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        for (int i=0; i< pages.size(); i++) {
            // Indicators sit in the activity layout, outside the pages, so they are found on the
            // activity.
            indicators[i] = (ImageView) findViewById(indicatorIds[i]);
        }
        // The listener receives the indicator views in page order, to be updated as the user
        // swipes.
        viewPager.addOnPageChangeListener(new SlidingPagerUtils.Listener(indicators));
    }

    /**
     *  shows the user's status
     */
    @Override
    protected void onUserInfoLoaded(UserInfoV4_user user) {
        // The checks run in order and only hide buttons or show icons, never the reverse, so a
        // later check can add to an earlier one but cannot undo it.
        UserStatus status = new UserStatus(user);
        if(status.isCertified()) {
            certifyButton.setVisibility(View.GONE);
            certifiedTrueIcon.setVisibility(View.VISIBLE);
        } else {
            // An uncertified user who is neither a campus user nor a verified campus user keeps
            // the certify button, while both upgrade buttons are still hidden below.
            if(status.isCampusUser() || status.isVerifiedCampus()) {
                certifyButton.setVisibility(View.GONE);
                certifiedFalseIcon.setVisibility(View.VISIBLE);
            }
            upgradeAdoptButton.setVisibility(View.GONE);
            adoptionFalseIcon.setVisibility(View.VISIBLE);
            upgradeSharedButton.setVisibility(View.GONE);
            sharedFalseIcon.setVisibility(View.VISIBLE);
        }
        // Campus free users are shown as certified whatever the certified check found, and the
        // adopt upgrade is hidden.
        if(status.isCampusFreeUser()) {
            certifyButton.setVisibility(View.GONE);
            certifiedTrueIcon.setVisibility(View.VISIBLE);
            campusFreeTrueIcon.setVisibility(View.VISIBLE);
            upgradeAdoptButton.setVisibility(View.GONE);
            adoptionFalseIcon.setVisibility(View.VISIBLE);
        } else {
            // Every user who is not campus free gets the campus free false icon.
            campusFreeFalseIcon.setVisibility(View.VISIBLE);
        }
        // Adoption marks the user as certified and adopted, and hides the certify and
        // adopt-upgrade buttons.
        if(status.isAdopted()) {
            certifyButton.setVisibility(View.GONE);
            certifiedTrueIcon.setVisibility(View.VISIBLE);
            upgradeAdoptButton.setVisibility(View.GONE);
            adoptionTrueIcon.setVisibility(View.VISIBLE);
        }
        // Shared owners have both upgrade buttons hidden. Adoption shows as false, unless the user
        // is adopted, and shared as true.
        if(status.isShared()) {
            certifyButton.setVisibility(View.GONE);
            certifiedTrueIcon.setVisibility(View.VISIBLE);
            upgradeAdoptButton.setVisibility(View.GONE);
            if(!status.isAdopted()) {
                adoptionFalseIcon.setVisibility(View.VISIBLE);
            }
            upgradeSharedButton.setVisibility(View.GONE);
            sharedTrueIcon.setVisibility(View.VISIBLE);
        }
    }
}
