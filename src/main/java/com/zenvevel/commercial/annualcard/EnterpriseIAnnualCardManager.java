/*
 * Decides whether a logged-in user belongs to an enterprise and, if so, shows the enterprise logo
 * and a one-time annual-card dialog. refreshEnterpriseCard first shows any cached logo, then
 * fetches EnterpriseInfo through the B2B API and caches the result in PreferencesManager under
 * "ENTERPRISE". For enterprise users it reloads the logo and, when shouldShowDialog allows,
 * downloads the background image before queuing a CompanyAnnualCardDialog. For other users it
 * resets the per-uid shown flag and clears the cache. Both this class and the dialog use the same
 * "ENTERPRISE_DIALOG_HAS_SHOWN_" + uid key in OfoCommonStorage.
 */
package com.zenvevel.commercial.annualcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.model.EnterpriseInfo;
import com.zenvevel.commercial.model.EnterpriseInfoRequest;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.queue.MainDialogQueueManager;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class EnterpriseIAnnualCardManager
{

    /**
     * Does nothing unless the user is logged in and an activity is given. The activity is held
     * only weakly, so the pending request and image download do not keep it alive. The
     * getDestroyEvent transformer ties the request to the activity's lifecycle.
     */
    public static void refreshEnterpriseCard(BaseActivity activity, final ImageView leftTitleEnterpriseLogo) {
        if (PandoraModule.getLoginModule().isLoggedIn() && activity != null) {
            final WeakReference<BaseActivity> activityReference = new WeakReference<BaseActivity>(activity);
            // Shows the logo cached from an earlier run right away, before the network answer
            // arrives.
            loadEnterpriseLogo(leftTitleEnterpriseLogo);
            CommercialModule.getInstance().b2bApi().enterpriseInfo(new EnterpriseInfoRequest())
                    .lift(new SingleRequestOperator())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<EnterpriseInfo>getDestroyEvent())
                    .subscribe(new CommonSingleObserver<EnterpriseInfo>()
                    {
                        @Override
                        public void onSuccess(EnterpriseInfo response) {
                            super.onSuccess(response);
                            if (response == null) {
                                return;
                            }
                            // The response is cached before isEuser is checked, so for
                            // non-enterprise users clearSavedEnterprise removes it again straight
                            // away.
                            saveEnterpriseInfo(response);
                            if (!response.isEuser) {
                                // Resetting the flag to false lets the dialog show again if this
                                // uid later becomes an enterprise user.
                                saveDialogShown(response.uid, false);
                                clearSavedEnterprise();
                                return;
                            }
                            else {
                                // Runs again now that saveEnterpriseInfo has replaced the cache,
                                // so the logo reflects the fresh response.
                                loadEnterpriseLogo(leftTitleEnterpriseLogo);
                                showAnnualCardDialog(activityReference, response);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    private static void showAnnualCardDialog(final WeakReference<BaseActivity> activityReference,
                                             final EnterpriseInfo info) {
        // The background image is downloaded first, and the dialog is built only on success; that
        // way it opens with the image already fetched. The dialog is skipped if the blue bar is
        // disabled or the activity has been collected. The dialog is not cancelable and is queued
        // through MainDialogQueueManager rather than shown directly.
        if (shouldShowDialog(info.eid, info.uid) && info != null && info.bgUrl != null) {
            ImageLoaderHelper.getProxy().downloadFile(info.bgUrl, new ICallback()
            {
                @Override
                public void onSuccess(Object resource, boolean success) {

                    if (CommercialModule.getInstance().isBlueBarEnabled()) {
                        if (activityReference == null || activityReference.get() == null) {
                            return;
                        }
                        CompanyAnnualCardDialog dialog = new CompanyAnnualCardDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ENTERPRISE_INFO", info);
                        dialog.setArguments(bundle);
                        dialog.setCancelable(false);
                        MainDialogQueueManager.getInstance()
                                .enqueueDialog(activityReference.get().getSupportFragmentManager(), dialog);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    private static void saveEnterpriseInfo(EnterpriseInfo info) {
        PreferencesManager.getInstance().put("ENTERPRISE", info);
    }

    /**
     * Reads the flag that CompanyAnnualCardDialog writes after it shows; it defaults to false for
     * a uid that was never stored.
     */
    public static boolean isDialogShown(String uid) {
        return OfoCommonStorage.getInstance().getBoolean("ENTERPRISE_DIALOG_HAS_SHOWN_" + uid, false);
    }

    /**
     * Uses currentId itself as the storage key and returns true when no non-empty string is stored
     * under it.
     */
    public static boolean isEnterpriseIdEmpty(String currentId) {
        String lastestShowId = OfoCommonStorage.getInstance().getString(currentId, "");
        return TextUtils.isEmpty(lastestShowId);

    }

    /**
     * True when the dialog was not yet shown for this uid, or when a non-empty value is stored
     * under the enterprise id key. For example, if uid "u1" has its flag set to true and nothing
     * is stored under the eid, the result is false and no dialog is queued.
     */
    public static boolean shouldShowDialog(String enterpriseId, String uid) {
        return (!isDialogShown(uid)) || !isEnterpriseIdEmpty(enterpriseId);
    }

    /**
     * Does nothing for a null view or an empty cache; otherwise it displays the logo URL of the
     * cached EnterpriseInfo.
     */
    public static void loadEnterpriseLogo(ImageView leftTitleEnterpriseLogo) {
        if (leftTitleEnterpriseLogo != null) {
            EnterpriseInfo enterpriseInfo = getSavedEnterprise();
            if (enterpriseInfo != null) {
                ImageLoaderHelper.getProxy().display(leftTitleEnterpriseLogo, enterpriseInfo.logo);
            }
        }
    }

    private static EnterpriseInfo getSavedEnterprise() {
        return PreferencesManager.getInstance().getObject("ENTERPRISE", EnterpriseInfo.class);
    }

    /**
     * Writes the same per-uid key that isDialogShown reads and the dialog sets.
     */
    private static void saveDialogShown(String uid, boolean dialogShown) {
        OfoCommonStorage.getInstance().put("ENTERPRISE_DIALOG_HAS_SHOWN_" + uid, dialogShown);
    }

    private static void clearSavedEnterprise() {
        PreferencesManager.getInstance().remove("ENTERPRISE");
    }
}
