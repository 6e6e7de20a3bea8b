/*
 * Shows a full-height, non-cancelable red-packet dialog. Callers go through showMoney, which
 * stores the amount before showing so that initViews can put it into the money text. Tapping the
 * open image spins that image around the Y axis. When the spin ends, the closed layout is swapped
 * for the opened one and the share button appears. The share button opens a share sheet whose link
 * carries the amount and records which platform was picked. Both tip texts open the red-packet
 * route, and only the second one also dismisses the dialog.
 */
package so.ofo.labofo.utils.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.router.ShareTrack;
import com.zenvevel.pandora.share.ShareListener;
import com.zenvevel.pandora.share.SocialShare;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.utils.common.SpannableStringUtils;
import so.ofo.social.share.SharePlatform;

@NBSInstrumented
public class RedPacketDialog extends OfoDialog implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Amount text set by showMoney before the dialog is shown; initViews and the share link both
     * read it, so it must be set first.
     */
    private String mMoney;
    private ImageView mIvOpen;
    private ImageView mIvRedPacket;
    private ImageView mIvClose;
    private TextView mTvSharePacket;
    private TextView mTvTips1;
    private TextView mTvTips2;
    private TextView mTvMoney;


    public static RedPacketDialog newInstance() {
        RedPacketDialog dialog = new RedPacketDialog();
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_red_package;
    }

    @Override
    protected int getMargins() {
        return 0;
    }

    @Override
    protected int getHeight() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initViews() {
        // The font is loaded from the asset path named in a string resource, each time the views
        // are built, and only the money text uses it.
        final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.typeface_dincond_bold));
        mIvOpen = (ImageView) mContentView.findViewById(R.id.open_img);
        mTvMoney = (TextView) mContentView.findViewById(R.id.cash_value_tv);
        mIvRedPacket = (ImageView) mContentView.findViewById(R.id.iv_red_packet);
        mTvTips1 = (TextView) mContentView.findViewById(R.id.red_package_tip_1);
        mTvTips2 = (TextView) mContentView.findViewById(R.id.red_package_tip_2);
        mTvSharePacket = (TextView) mContentView.findViewById(R.id.share_redpacket);
        mIvClose = (ImageView) mContentView.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mTvSharePacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                launchShareRedPacketAct();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mTvMoney.setTypeface(typeface);
        mTvMoney.setText(mMoney);
        bindTextValue();
        bindListener();
        // Back press and outside touches no longer close the dialog, so the close image and the
        // second tip are the only ways the shown code dismisses it.
        setCancelable(false);
        mTvTips1.setOnClickListener(this);
        mTvTips2.setOnClickListener(this);
    }

    /**
     * Builds the campaign link from a static URI, adds the amount as the "mMoney" query parameter
     * when one is set, and hands the link to the share sheet together with a title formatted with
     * the amount, a content string, an icon URL, 0, the default platforms and the host activity.
     */
    private void launchShareRedPacketAct() {
        Uri.Builder builder = Static.buildStaticUriById(R.string.url_campaign_sharepacket);
        if (mMoney != null) {
            builder.appendQueryParameter("mMoney", mMoney);
        }
        SocialShare.create().showShareSheet(getString(R.string.share_red_packet_title, mMoney),
                getString(R.string.share_red_packet_content),
                getString(R.string.url_campaign_sharepacket_icon),
                builder.toString(), 0, SocialShare.DEFAULT_PLATFORMS, getActivity(), new ShareListener() {
                    @Override
                    public void onStart(SharePlatform sharePlatform) {
                        super.onStart(sharePlatform);
                        // The share is tracked when it starts, before any result is known. Each of
                        // the four platforms gets its own label, and any other platform is not
                        // tracked.
                        if (sharePlatform == SharePlatform.WEIXIN) {
                            ShareTrack.trackShare("WeShare1", "");
                        } else if (sharePlatform == SharePlatform.WEIXIN_CIRCLE) {
                            ShareTrack.trackShare("WeShare2", "");
                        } else if (sharePlatform == SharePlatform.QQ) {
                            ShareTrack.trackShare("QQShare1", "");
                        } else if (sharePlatform == SharePlatform.QZONE) {
                            ShareTrack.trackShare("QQShare2", "");
                        }
                    }
                });
    }


    /**
     * Builds one spannable text from three string resources, with a styled segment appended after
     * the middle part, and sets that same text on both tip views.
     */
    private void bindTextValue() {
        SpannableStringBuilder s = SpannableStringUtils
                .from(OfoApp.getAppContext().getString(R.string.red_package_tip_front))
                .append(OfoApp.getAppContext().getString(R.string.red_package_tip_middle))
                .appendStyled()
                .append(OfoApp.getAppContext().getString(R.string.red_package_tip_affer))
                .build();
        mTvTips1.setText(s);
        mTvTips2.setText(s);
    }

    private void startAnimator(View view) {
        // The rotation starts at 90 degrees and passes through 180 and 270 to 360. With a repeat
        // count of 2 there are three passes of 1000 ms each. REVERSE mode makes them run 90→360,
        // then 360→90, then 90→360, so the image finishes at 360 after about three seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 90F, 180F, 270F, 360F);
        animator.setDuration(1000);
        animator.setRepeatCount(2);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        // The listener is added after start(). onAnimationEnd still fires later, once the passes
        // finish; only the empty start callback could be missed.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the spin has finished. It switches the image to the opened background,
                // hides the closed layout and shows the opened layout and the share button, which
                // is the same view as mTvSharePacket.
                mIvRedPacket.setImageResource(R.drawable.red_package_opened_bg);
                mContentView.findViewById(R.id.red_package_layout).setVisibility(View.GONE);
                mContentView.findViewById(R.id.red_package_opened_layout).setVisibility(View.VISIBLE);
                mContentView.findViewById(R.id.share_redpacket).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void bindListener() {
        mIvOpen.setOnClickListener(mOpenListener);
    }

    /**
     * Created when the dialog object is constructed, so it already exists when bindListener
     * attaches it in initViews. Each tap starts a new animator on the tapped view.
     */
    private View.OnClickListener mOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            startAnimator(view);
            StatisticEvent.trackClick(R.string._click_event_red_packet_169, "OpenRed");
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Stores the activity and amount and sets the dismiss listener before showing, so initViews
     * sees the amount. The fragment tag joins the amount to a fixed class name, so amounts that
     * differ produce different tags.
     */
    public void showMoney(FragmentManager fragmentManager, Activity activity, String money, OnDismissListener onDismissListener) {
        mActivity = activity;
        mMoney = money;
        setDismissListener(onDismissListener);
        super.show(fragmentManager, money + ErrorTipsDialog.class.getName());
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Both tips record the click and navigate to the "red-packet" route. The first tip leaves
        // the dialog open, and the second also dismisses it.
        if (v == mTvTips1 || v == mTvTips2) {
            StatisticEvent.trackClick(R.string._click_event_red_packet_171, "MyRed");
            OfoRouter.getInstance().route("red-packet").navigate();
        }
        if (v == mTvTips2) {
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }


}
