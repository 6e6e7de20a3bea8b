/*
 * Implements the shared view side of the unlock flow for concrete journey fragments. It covers a
 * reused loading dialog, an error screen in CustomAlertActivity, page switches forwarded to the
 * inherited mInteractiveListener, and result dialogs built from a Response.UnlockResult carried in
 * a BaseResponse. Most dialog methods show nothing when the response or its values are null.
 * Otherwise they cast the values to UnlockResult and wire buttons that track a click, dismiss, and
 * either open a share sheet or follow a deep link. showSilenceDialog picks SilenceBikeDialog
 * contents from the response error code and the user type, using three listener factories.
 * onCreate must run before the loading methods, because it creates the dialog they use.
 */
package so.ofo.labofo.fragments.journey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.share.ShareListener;
import com.zenvevel.pandora.share.SocialShare;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.CustomAlertActivity;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.contract.journey.IUseCarView;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.utils.dialog.CommonRowBtnStyleDialog;
import so.ofo.labofo.utils.dialog.FreeBikeUseUpDialog;
import so.ofo.labofo.utils.dialog.ShareToFreeBikeDialog;
import so.ofo.labofo.utils.dialog.SilenceBikeDialog;

public abstract class IUseCarFragment extends BaseJourneyFragment implements IUseCarView {

    /**
     * One dialog instance is shared by showLoadingDialog and dismissLoadingDialog. It is null
     * until onCreate runs, so calling either method earlier throws a NullPointerException.
     */
    private LoadingDialog mProgressLoadingDialog;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressLoadingDialog = LoadingDialog.newInstance();
        // Links the dialog to this fragment before any show call.
        mProgressLoadingDialog.setAttachedFragment(this);
    }

    @Override public void showProcessUnfinishedJobDialog() {

    }

    @Override public void showErrorWindow(int errorCode, String msg) {
        Intent intent = new Intent(getActivity(), CustomAlertActivity.class);
        // The error code and message travel as extras under these keys, and CustomAlertActivity
        // must read the same keys.
        intent.putExtra("UNLOCK_API_RESPONSE_ERROR_CODE_INT_INTENT_EXTRA", errorCode);
        intent.putExtra("UNLOCK_API_RESPONSE_MSG_STRING_INTENT_EXTRA", msg);
        startActivity(intent);
    }

    @Override public void showLoadingDialog() {
        mProgressLoadingDialog.showLoading(getFragmentManager(),
                OfoApp.getAppContext().getString(R.string.unlocking));
        // Called after showLoading, so the background setting applies to a dialog that is already
        // being shown.
        mProgressLoadingDialog.whetherShowWhiteBackground(true);
    }

    @Override public void dismissLoadingDialog() {
        mProgressLoadingDialog.dismiss();
    }

    @Override public void goToJustBegunFragment(UnfinishedInfoV2 info) {
        // Page switches are not handled here; each one is delegated to the journey host through
        // the inherited listener.
        mInteractiveListener.showUnlockPageInitiative(info);
    }

    @Override public void goToTouringFragment(UnfinishedInfoV2 info) {
        // The false argument is passed straight to the host's touring-page call.
        mInteractiveListener.showTouringPage(info, false);
    }

    @Override public void goToPayFragment(UnfinishedInfoV2 info) {
        mInteractiveListener.showPayBillPage(info);
    }

    @Override public void showShareForFreeBike(BaseResponse shareResponse,
            OnDismissListener listener) {
        // Nothing is shown unless both the response and its values exist. The cast assumes the
        // values are an UnlockResult and would throw a ClassCastException for any other type.
        if (shareResponse != null && shareResponse.getValues() != null) {
            final Response.UnlockResult unlockResult = (Response.UnlockResult) shareResponse.getValues();
            if (unlockResult != null) {
                final ShareToFreeBikeDialog dialog = ShareToFreeBikeDialog.newInstance(unlockResult);
                dialog.show(getFragmentManager(), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Clears the shared rescan flag on MultiScanFragment before sharing
                        // starts.
                        MultiScanFragment.isRescan = false;
                        StatisticEvent.trackClick(R.string._click_3free_click_00227,
                                "fenxiangqixing");
                        // Restricts the share sheet to the single type 1, unlike showShareToRide,
                        // which passes SocialShare.DEFAULT_PLATFORMS. This dialog is not dismissed
                        // before the sheet opens.
                        int[] shareTypelist = new int[] { 1 };
                        SocialShare.create()
                                .buildShareSheet(unlockResult.orderNum, 1, unlockResult.shareTitle,
                                        unlockResult.shareDescription, unlockResult.shareImgUrl,
                                        unlockResult.shareUrl, 0, shareTypelist, getActivity(),
                                        new ShareListener());
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // With an empty rightButtonAction this button does nothing and the dialog
                        // stays open. Otherwise the dialog is dismissed first and then the deep
                        // link is resolved and followed.
                        if (!TextUtils.isEmpty(unlockResult.rightButtonAction)) {
                            StatisticEvent.trackClick(R.string._click_3free_click_00227,
                                    "jiaoyajinA");
                            dialog.dismissAllowingStateLoss();
                            DeepLinkUtils.resolvePageContainer(getActivity(),
                                    Uri.parse(unlockResult.rightButtonAction), null).navigate();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, listener);
            }
        }
    }

    @Override public void showFreeBikeUseUp(BaseResponse shareResponse,
            OnDismissListener listener) {
        // Same null guards and cast as showShareForFreeBike.
        if (shareResponse != null && shareResponse.getValues() != null) {
            final Response.UnlockResult unlockResult = (Response.UnlockResult) shareResponse.getValues();
            if (unlockResult != null) {
                FreeBikeUseUpDialog dialog = FreeBikeUseUpDialog.newInstance(unlockResult);
                dialog.show(getFragmentManager(), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Follows the deep link without dismissing the dialog; an empty action
                        // leaves the button inert.
                        if (!TextUtils.isEmpty(unlockResult.rightButtonAction)) {
                            StatisticEvent.trackClick(R.string._click_3free_click_00232,
                                    "jiaoyajinB");
                            DeepLinkUtils.resolvePageContainer(getActivity(),
                                    Uri.parse(unlockResult.rightButtonAction), null).navigate();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, listener);
            }
        }
    }

    @Override public void showShareToRide(BaseResponse shareResponse,
            OnDismissListener listener) {
        if (shareResponse != null && shareResponse.getValues() != null) {
            final Response.UnlockResult unlockResult = (Response.UnlockResult) shareResponse.getValues();
            if (unlockResult != null) {
                // tracking start
                StatisticEvent.trackView(R.string._view_ipbike_view_00002, "needtoshare");
                // tracking end
                final CommonRowBtnStyleDialog dialog = CommonRowBtnStyleDialog.newInstance();
                // The dialog's title and both button labels all come from the server result.
                dialog.setIcon(getResources().getDrawable(R.drawable.global_icon_fail))
                    .setTitle(unlockResult.title)
                    .setTopBtnTxt(unlockResult.leftButton)
                    .setBottomBtnTxt(unlockResult.rightButton)
                    .showDialog(getFragmentManager(), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // tracking start
                        StatisticEvent.trackClick(R.string._click_ipbike_click_00002, "share");
                        // tracking end
                        MultiScanFragment.isRescan = false;
                        // Dismisses before opening the share sheet, which offers the default
                        // platform set.
                        dialog.dismissAllowingStateLoss();
                        SocialShare.create()
                                .buildShareSheet(unlockResult.orderNum, 1, unlockResult.shareTitle,
                                        unlockResult.shareDescription, unlockResult.shareImgUrl,
                                        unlockResult.shareUrl, 0, SocialShare.DEFAULT_PLATFORMS,
                                        getActivity(), new ShareListener());
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // tracking start
                        StatisticEvent.trackClick(R.string._click_ipbike_click_00002,
                                "zanbuqiche");
                        // tracking end
                        dialog.dismissAllowingStateLoss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, listener);
            }
        }
    }

    @Override public void showFindSpecialBike(final UnfinishedInfoV2 unfinishedJobV2,
            final ContinueRideListener continueRideListener) {
        // Requires both the trip info and its extra block, because every label and the deep link
        // are read from extra.
        if (unfinishedJobV2 != null && unfinishedJobV2.extra != null) {
            // tracking start
            StatisticEvent.trackView(R.string._view_ipbike_view_00001, "success");
            // tracking end
            final CommonRowBtnStyleDialog dialog = CommonRowBtnStyleDialog.newInstance();
            dialog.setIcon(getResources().getDrawable(R.drawable.wallet_deposit_window_pic))
                    .setTitle(unfinishedJobV2.extra.title)
                    .setMessage(unfinishedJobV2.extra.message)
                    .setTopBtnTxt(unfinishedJobV2.extra.leftButton)
                    .setBottomBtnTxt(unfinishedJobV2.extra.rightButton)
                    .showDialog(getFragmentManager(), new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // tracking start
                            StatisticEvent.trackClick(R.string._click_ipbike_click_00001, "wozhidaole");
                            // tracking end
                            dialog.dismissAllowingStateLoss();
                            // continueRideListener is called without a null check, so callers must
                            // pass a non-null listener.
                            continueRideListener.onContinueRide();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // Opens the deep link in extra.rightButtonAction without dismissing
                            // the dialog; an empty action does nothing.
                            if (!TextUtils.isEmpty(unfinishedJobV2.extra.rightButtonAction)) {
                                // tracking start
                                StatisticEvent.trackClick(R.string._click_ipbike_click_00001,
                                        "yunyingquyu");
                                // tracking end
                                DeepLinkUtils.resolvePageContainer(getActivity(),
                                        Uri.parse(unfinishedJobV2.extra.rightButtonAction),
                                        null).navigate();
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
        }
    }

    @Override public void showChangeOtherBike(BaseResponse shareResponse,
            OnDismissListener listener) {
        if (shareResponse != null && shareResponse.getValues() != null) {
            final Response.UnlockResult unlockResult = (Response.UnlockResult) shareResponse.getValues();
            // unlockResult is only checked for presence; the title comes from the response message
            // and the single button uses the local i_know string.
            if (unlockResult != null) {
                // tracking start
                StatisticEvent.trackView(R.string._view_ipbike_view_00003, "nochance");
                // tracking end
                final CommonRowBtnStyleDialog dialog = CommonRowBtnStyleDialog.newInstance();
                dialog.setIcon(getResources().getDrawable(R.drawable.global_icon_fail))
                    .setTitle(shareResponse.getMsg())
                    .setTopBtnTxt(getString(R.string.i_know))
                    .showDialog(getFragmentManager(), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // tracking start
                        StatisticEvent.trackClick(R.string._click_ipbike_click_00003, "wozhidaole");
                        // tracking end
                        dialog.dismissAllowingStateLoss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, listener);
            }
        }
    }

    @Override public void showNoDepositCanNotRide(BaseResponse shareResponse,
                                                  OnDismissListener listener) {
        if (shareResponse != null && shareResponse.getValues() != null) {
            final Response.UnlockResult unlockResult = (Response.UnlockResult) shareResponse.getValues();
            if (unlockResult != null) {
                final CommonRowBtnStyleDialog dialog = CommonRowBtnStyleDialog.newInstance();
                dialog.setIcon(getResources().getDrawable(R.drawable.global_icon_fail))
                        .setTitle(unlockResult.title)
                        .setMessage(unlockResult.message)
                        .setTopBtnTxt(unlockResult.leftButton)
                        .setBottomBtnTxt(unlockResult.rightButton)
                        .showDialog(getFragmentManager(), new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // The first button follows leftButtonAction and leaves the dialog
                                // open; the second button only dismisses it.
                                if (!TextUtils.isEmpty(unlockResult.leftButtonAction)) {
                                    DeepLinkUtils
                                            .resolvePageContainer(getActivity(),
                                                    Uri.parse(unlockResult.leftButtonAction),
                                                    null)
                                            .navigate();
                                }
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                dialog.dismissAllowingStateLoss();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, listener);
            }
        }
    }

    @Override public void goToRepairingFragment() {
    }

    @Override public void showSilenceDialog(BaseResponse response, ContinueRideListener rideListener,
            OnDismissListener dismissListener) {
        // response itself must not be null, since getValues is called on it directly. The
        // instanceof test guards the cast and is false when the values are null, in which case no
        // dialog is shown.
        if (response.getValues() instanceof Response.UnlockResult) {
            Response.UnlockResult unlockResult = (Response.UnlockResult) response.getValues();
            SilenceBikeDialog dialog = SilenceBikeDialog.getInstance();
            dialog.setDismissListener(dismissListener);
            dialog.setAttachedFragment(this);
            SilenceBikeDialog.SilenceInfo info = new SilenceBikeDialog.SilenceInfo();

            // Error codes not listed below still show the dialog, but with an empty SilenceInfo.
            switch (response.errorCode) {
                case 190028:
                    info.iconResId = R.drawable.window_attention;
                    info.description = getString(R.string.wait_to_recycle);
                    // For user type 2 the tips text includes the configured display name when one
                    // exists; otherwise a fixed string is used. The action button goes to rescue
                    // and the link opens the tutorial.
                    if (unlockResult.userType == 2) {
                        if (!TextUtils.isEmpty(PandoraModule.getOfoConfigModule().getDisplayName())) {
                            info.tipsHtml =
                                    String.format(getString(R.string.rescue_others), PandoraModule.getOfoConfigModule().getDisplayName());
                        } else {
                            info.tipsHtml = getString(R.string.rescue_others_nn);
                        }
                        info.actionText = getString(R.string.rescue_immediately);
                        info.linkText = getString(R.string.check_raiders);
                        info.actionListener = getGoToRescueListener(dialog);
                        info.linkListener = getCheckTutorialListener(dialog, unlockResult.userType);
                        break;
                    }
                    // Example: error 190028 with userType 1 gives the attention icon, the
                    // wait_to_recycle description, the cannot_use_temporarily tips, a get_it
                    // action wired to rescue, and no link. Any other userType keeps only the icon
                    // and the description.
                    if (unlockResult.userType == 1) {
                        info.tipsHtml = getString(R.string.cannot_use_temporarily);
                        info.actionText = getString(R.string.get_it);
                        info.linkText = null;
                        info.actionListener = getGoToRescueListener(dialog);
                    }
                    break;
                case 190029:
                    info.iconResId = R.drawable.window_bike;
                    info.title = getString(R.string.this_bike);
                    info.description = getString(R.string.can_use_normally);
                    info.tipsHtml = null;
                    info.actionText = getString(R.string.no_ride_rescue_now);
                    info.linkText = getString(R.string.ride_immediately);
                    // Here the action button leads to rescue and the link continues the ride, the
                    // reverse of 190030.
                    info.actionListener = getGoToRescueListener(dialog);
                    info.linkListener = getContinueRideListener(dialog, rideListener);
                    break;
                case 190030:
                    info.iconResId = R.drawable.window_homeless;
                    info.title = getString(R.string.congratulations);
                    if (!TextUtils.isEmpty(PandoraModule.getOfoConfigModule().getDisplayName())) {
                        // The display name fills the placeholder in the desc string resource.
                        info.description =
                                String.format(getString(R.string.desc), PandoraModule.getOfoConfigModule().getDisplayName());
                    } else {
                        info.description = getString(R.string.find_a_silence_bike);
                    }
                    // The tips text is the server message, passed through as HTML.
                    info.tipsHtml = unlockResult.message;
                    info.actionText = getString(R.string.transfer_immediately);
                    info.linkText = getString(R.string.check_raiders);
                    info.actionListener = getContinueRideListener(dialog, rideListener);
                    info.linkListener = getCheckTutorialListener(dialog, unlockResult.userType);
                    break;
            }
            dialog.showSilenceBikeDialog(getFragmentManager(), info);
        }
    }

    private View.OnClickListener getContinueRideListener(final SilenceBikeDialog dialog,
            final ContinueRideListener rideListener) {
        // Dismisses before calling back, so the ride resumes with the dialog already gone; a null
        // rideListener just closes the dialog.
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismissAllowingStateLoss();
                if (rideListener != null) {
                    rideListener.onContinueRide();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }

    private View.OnClickListener getGoToRescueListener(final SilenceBikeDialog dialog) {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Switches to the ABOUT_BEGIN page with no trip info, then closes the dialog with
                // a plain dismiss, not dismissAllowingStateLoss.
                IUseCarFragment.this.showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }

    private View.OnClickListener getCheckTutorialListener(SilenceBikeDialog dialog, int userType) {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the tutorial page, whose URL is built from a string resource id, in a web
                // view with no title. The silence dialog stays open.
                jumpWebActivity(Static.buildStaticUriById(R.string.check_tutorial).toString(), null);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }

    /**
     * Callback that lets the unlock flow carry on riding after a dialog is confirmed.
     */
    public interface ContinueRideListener {
        void onContinueRide();
    }

    @Override public void showToast(int resId) {
        WindowUtils.showToast(resId);
    }

    private void jumpWebActivity(String url, String title) {
        // The intent is built with the application context, but it is started from this fragment.
        startActivity(
                CommonWebViewActivity.getStartIntent(OfoApp.getAppContext(), url, title));
    }
}
