/*
 * Shows the screen a user sees after adopting a bike, using a ClaimPresenter that reports back
 * through the ClaimView methods. onCreate attaches the activity as the presenter's view, wires the
 * share button, then finds the three text fields and asks the presenter for adopted-days data,
 * which comes back through refresh. User data reaches updateUser directly or through
 * onUserInfoLoaded; it stores the name, loads the profile and avatar images with Picasso, and
 * fills the referral-code line. The share button reads userName only when tapped, so the share
 * title uses whatever name was stored last.
 */
package so.ofo.labofo.activities.finance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import so.ofo.labofo.R;
import so.ofo.labofo.api.ApiUrls;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.mvp.presenters.ClaimPresenter;
import so.ofo.labofo.mvp.view.ClaimView;
import so.ofo.labofo.share.ShareCallback;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.labofo.utils.EventLogger;
import so.ofo.social.share.SharePlatform;

@Route(path = "/main/adopt_bike")
public class ClaimTestimonialActivity extends BaseActivity implements ClaimView {

    /**
     * Default share name. It is used only until updateUser replaces it.
     */
    private String userName = "Rideo 用户";

    /**
     * One presenter per activity instance, created with the field so it exists before onCreate
     * calls setView on it.
     */
    private final ClaimPresenter presenter = new ClaimPresenter();
    /**
     * These three views are assigned only in initViews; refresh writes to them and relies on that
     * order.
     */
    private TextView rebateAmountText;
    private TextView adoptedDaysText;
    private TextView expiredDateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_post_claim);

        // Attach before initViews. initViews calls presenter.loadAdoptedDays, and the presenter reports
        // back through this view.
        presenter.setView(this);

        setupShareButton();
        // Runs after setContentView so findViewById can see the layout. The text fields are
        // assigned before loadAdoptedDays, so refresh finds them set.
        initViews();
    }

    /**
     * A stream composed with this transformer completes when the activity reaches DESTROY, so
     * results cannot arrive after teardown.
     */
    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void onUserInfoLoaded(UserInfoV4_user user) {
        // Background user data is drawn exactly as a direct updateUser call would draw it.
        updateUser(user);
    }

    /**
     * Must run after setContentView, since each findViewById here searches the inflated layout; a
     * missing id would leave the field null for refresh.
     */
    private void initViews() {
        adoptedDaysText = (TextView) findViewById(R.id.adopted_days);
        expiredDateText = (TextView) findViewById(R.id.expired_date);
        rebateAmountText = (TextView) findViewById(R.id.rebate_Amount);

        presenter.loadAdoptedDays();
    }

    /**
     * The listener is built once, but the title string is built inside onClick, so a later name
     * change through updateUser still shows up in the share.
     */
    private void setupShareButton() {
        findViewById(R.id.main_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Title, body, image URL and page URL go to the panel in that order; both URLs
                // come from string resources turned into full URIs by ApiUrls.buildUri.
                ShareHelper.getInstance().showSharePanel(
                        userName + " 给您奉上 50 元",
                        "通过朋友的邀请，领养小黄车，你俩均可获得 50 元的返现",
                        ApiUrls.buildUri(R.string.claimed_share_img_url).toString(),
                        ApiUrls.buildUri(R.string.claimed_share_url).toString(),
                        ShareHelper.DEFAULT_PLATFORMS,
                        ClaimTestimonialActivity.this,
                        new ShareCallback() {

                            @Override
                            public void onStart(SharePlatform platform) {
                                // The base callback runs first; the platform checks below only add
                                // logging on top of it.
                                super.onStart(platform);

                                // Only these four platforms log an event, each under its own name;
                                // any other platform logs nothing.
                                if (platform == SharePlatform.WEIXIN) {
                                    EventLogger.logEvent("WeShare1", null);
                                } else if (platform == SharePlatform.WEIXIN_CIRCLE) {
                                    EventLogger.logEvent("WeShare2", null);
                                } else if (platform == SharePlatform.QQ) {
                                    EventLogger.logEvent("QQShare1", null);
                                } else if (platform == SharePlatform.QZONE) {
                                    EventLogger.logEvent("QQShare2", null);
                                }
                            }
                        }
                );
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * A null or empty URL leaves the middle avatar view as it is; otherwise the image is cropped
     * to a circle and fitted to the view's size.
     */
    private void loadAvatar(@Nullable String avatarUrl) {
        ImageView avatarImage = (ImageView) findViewById(R.id.middle_avatarImageView);
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this)
                    .load(avatarUrl)
                    .transform(new CropCircleTransformation())
                    .fit()
                    .into(avatarImage);
        }
    }

    /**
     * Same URL rule as loadAvatar, but without fit(), so the blur is applied to the image as
     * loaded rather than one resized to the view first.
     */
    private void loadBlurBackground(@Nullable String avatarUrl) {
        ImageView blurBackgroundImage = (ImageView) findViewById(R.id.avatar_blur_background);
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this)
                    .load(avatarUrl)
                    .transform(new BlurTransformation(this))
                    .into(blurBackgroundImage);
        }
    }

    /**
     * The image and the name are handled separately: an empty URL skips only the picture, and an
     * empty name keeps the current text.
     */
    private void showProfile(@Nullable String profileUrl, @Nullable String username) {
        ImageView profileImage = (ImageView) findViewById(R.id.avatarImageView);
        TextView nameText = (TextView) findViewById(R.id.topUsername);
        if (!TextUtils.isEmpty(profileUrl)) {
            Picasso.with(this)
                    .load(profileUrl)
                    .transform(new CropCircleTransformation())
                    .fit()
                    .into(profileImage);
        }

        if (!TextUtils.isEmpty(username)) {
            nameText.setText(username);
        }
    }

    @Override
    public void updateUser(UserInfoV4_user user) {
        // Like showProfile, a null or empty name keeps the current value.
        if (!TextUtils.isEmpty(user.name)) {
            userName = user.name;
        }
        // One URL, user.img, feeds three views: the top profile image, the blurred background and
        // the middle avatar.
        showProfile(user.img, user.name);
        loadBlurBackground(user.img);
        loadAvatar(user.img);

        TextView referralCodeText = (TextView) findViewById(R.id.claim_supplement);
        // Unlike the name, pricode is not checked, so a null or empty code is still passed into
        // the claim_pricode format and written.
        referralCodeText.setText(getString(R.string.claim_pricode, user.pricode));
    }

    @Override
    public void refresh(Response.AdoptedDays adopteddays) {
        // These fields are set in initViews before loadAdoptedDays, so they are non-null here.
        adoptedDaysText.setText(getString(R.string.congratulations_days, adopteddays.adoptedDays));
        expiredDateText.setText(getString(R.string.expired_days, adopteddays.expiredDate));
        // The amount is shown as its plain String.valueOf text, not through a format resource like
        // the two lines above.
        rebateAmountText.setText(String.valueOf(adopteddays.rebateAmount));

    }
}
