/*
 * Shows a post-claim screen filled from two asynchronous sources and offers a share button. The
 * user-info callback fills the avatar, a blurred background, the name and a supplemental line, and
 * it also overwrites defaultUserName. The share click handler reads defaultUserName later, so the
 * title uses whatever name had arrived by the time of the click. A separate API request fills the
 * adopted days, expiry date and rebate amount. Both loads start in onCreate after setContentView,
 * because every callback looks up views by id.
 */
package so.ofo.labofo.activities.finance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UserInfoV4;
import so.ofo.labofo.api.ApiCall;
import so.ofo.labofo.api.ApiCallback;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.ApiUrls;
import so.ofo.labofo.api.AdoptedDaysService;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.ResponseCallback;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.share.ShareCallback;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.labofo.utils.UserInfoCallback;
import so.ofo.labofo.utils.UserInfoLoader;

public class FinancePostClaimActivity extends BaseActivity2 {

    /**
     * Fallback name for the share title; it is replaced only when user info brings a non-empty
     * name.
     */
    String defaultUserName = "Acme 用户";

    /**
     * Bound to this activity when the activity is constructed; loadAdoptedDays sends through it.
     */
    private final ApiRequest<Request.AdoptedDays, Response.AdoptedDays, AdoptedDaysService> adoptedDaysRequest =
            new ApiRequest<>(this, AdoptedDaysService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_post_claim);

        // The callback calls findViewById, so it depends on setContentView having run above.
        UserInfoLoader.getInstance().loadUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfoV4 info) {

                // Kept only when info.name is non-empty, matching showUserInfo below.
                if (!TextUtils.isEmpty(info.name)) {
                    defaultUserName = info.name;
                }

                showUserInfo(info.img, info.name);
                loadBlurBackground(info.img);
                loadAvatar(info.img);

                TextView supplemental = (TextView) findViewById(R.id.claim_supplement);
                supplemental.setText(getString(R.string.claim_pricode, info.pricode));
            }
        }, false, this);

        // The share title is built on each click from defaultUserName, so a name delivered later
        // through onUserInfo is used.
        setupShareButton();
        loadAdoptedDays();
    }

    private void loadAdoptedDays() {

        final TextView adoptedDaysView = (TextView) findViewById(R.id.adopted_days);
        final TextView expiredDateView = (TextView) findViewById(R.id.expired_date);
        final TextView rebateAmountView = (TextView) findViewById(R.id.rebate_Amount);

        // send hands over an ApiCall; the response callback is attached to it before the request
        // itself goes out.
        adoptedDaysRequest.send(new ApiCallback<ApiCall>() {
            @Override
            public void execute(ApiCall apiCall) {
                apiCall.setResponseCallback(new ResponseCallback<Response.AdoptedDays>() {
                    @Override
                    public void onResponse(WrappedResponse<Response.AdoptedDays> response) {
                        // adoptedDays and expiredDate are formatted into string resources, while
                        // rebateAmount is shown raw through String.valueOf, so a rebate of 50
                        // displays as "50" with no surrounding text.
                        adoptedDaysView.setText(getString(R.string.congratulations_days, response.values.adoptedDays));
                        expiredDateView.setText(getString(R.string.expired_days, response.values.expiredDate));
                        rebateAmountView.setText(String.valueOf(response.values.rebateAmount));
                    }
                });
                apiCall.send(new Request.AdoptedDays());
            }
        });
    }

    private void setupShareButton() {

        // The share URL, description and image are fixed when the activity is created; the title
        // is built on each click.
        final String shareUrl = ApiUrls.buildUri(R.string.claimed_share_url).toString();
        final String shareDesc = "通过朋友的邀请，领养小黄车，你俩均可获得 50 元的返现";
        final String shareImg = "http://static.acme.example/static/about/share/adoptpic.png";

        findViewById(R.id.main_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time, so it uses the value defaultUserName holds at that moment.
                String shareTitle = defaultUserName + " 给您奉上 50 元";
                ShareHelper.getInstance().showSharePanel(shareTitle, shareDesc, shareImg, shareUrl,
                        ShareHelper.DEFAULT_PLATFORMS, FinancePostClaimActivity.this, new ShareCallback());
            }
        });
    }

    /**
     * Crops the image to a circle and fits it to the view's size; a null or empty url leaves the
     * view unchanged.
     */
    private void loadAvatar(String url) {
        ImageView imageView = (ImageView) findViewById(R.id.middle_avatarImageView);
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(OfoApp.getContext())
                    .load(url)
                    .transform(new CropCircleTransformation())
                    .fit()
                    .into(imageView);
        }
    }

    /**
     * Unlike the avatar loads, there is no fit() call here, so the blurred bitmap is scaled by the
     * ImageView itself; BlurTransformation takes this activity as its Context.
     */
    private void loadBlurBackground(String url) {
        ImageView imageView = (ImageView) findViewById(R.id.avatar_blur_background);
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(OfoApp.getContext())
                    .load(url)
                    .transform(new BlurTransformation(this))
                    .into(imageView);
        }
    }

    /**
     * Loads the same avatar url into the top image view and sets the name only when it is
     * non-empty, so the layout's own text stays otherwise.
     */
    private void showUserInfo(String avatarUrl, String username) {
        ImageView avatarImageView = (ImageView) findViewById(R.id.avatarImageView);
        TextView usernameTextView = (TextView) findViewById(R.id.topUsername);

        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(OfoApp.getContext())
                    .load(avatarUrl)
                    .transform(new CropCircleTransformation())
                    .fit()
                    .into(avatarImageView);
        }

        if (!TextUtils.isEmpty(username)) {
            usernameTextView.setText(username);
        }
    }
}
