/*
 * Checks whether a new phone number is already registered before a phone-number change continues.
 * submitPhoneNum queries the user API on an IO thread and handles the reply on the main thread.
 * For any error code other than 200 it shows the server message. Otherwise it routes to the SMS
 * code screen when the number is free, or to a screen for a number already in use, carrying the
 * old number too. start formats the view's phone edit field.
 */
package com.zenvevel.usercenter.presenter;

import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.PhoneNumInputContract;
import com.zenvevel.usercenter.model.NewTelPhone;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PhoneNumInputPresenter implements PhoneNumInputContract.Presenter {

    private PhoneNumInputContract.View view;

    public PhoneNumInputPresenter(PhoneNumInputContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        view.formatPhoneNum(view.getEditView());
    }

    @Override
    public void submitPhoneNum(final String oldPhoneNum, final String phoneNum) {
        UserModule.getInstance()
                .getOfoUserApi()
                .isNewTelephone(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<BaseResponse<NewTelPhone>>() {
                    @Override
                    public void onSuccess(BaseResponse<NewTelPhone> newTelPhoneBaseResponse) {
                        super.onSuccess(newTelPhoneBaseResponse);
                        if (newTelPhoneBaseResponse != null) {
                            // Any errorCode other than 200 only shows msg; no navigation happens.
                            if (newTelPhoneBaseResponse.errorCode != 200) {
                                ToastManager.show(newTelPhoneBaseResponse.msg);
                            } else {
                                // A null values and a flag other than 1 both count as an
                                // unregistered number. So a reply with flag 0 opens the SMS input
                                // at step 0 with a 60-second countdown.
                                if (newTelPhoneBaseResponse.values == null || newTelPhoneBaseResponse.values.flag != 1) {
                                    OfoRouter.getInstance().route("smscode-input")
                                            .withString("extra_phone", phoneNum)
                                            .withInt("check_phone_step", 0)
                                            .withInt("extra_remain_time", 60)
                                            .navigate();
                                } else {
                                    // A flag of exactly 1 leads here, and both the new and the old
                                    // number are passed on.
                                    OfoRouter.getInstance().route("change_num_but_register")
                                            .withString("extra_phone", phoneNum)
                                            .withString("extra_old_phone", oldPhoneNum)
                                            .navigate();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Request or parse failures go to showErrorTip, while a null response in
                        // onSuccess is ignored without any message.
                        showErrorTip(e);
                    }
                });
    }

}
