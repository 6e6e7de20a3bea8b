/*
 * Declares the view and presenter pair for phone number entry. The view owns the EditText and its
 * keyboard animations, and the presenter takes a country code with the number on submit.
 */
package com.zenvevel.usercenter.contracts;

import android.widget.EditText;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

public interface PhoneNumInputContract {

    public interface View extends BaseView<Presenter> {
        void formatPhoneNum(EditText editText);

        void showKeyboardAnimation();

        void hideKeyBoardAnimation();

        EditText getEditView();
    }

    public interface Presenter extends BasePresenter {
        void submitPhoneNum(String countryCode, String phoneNum);
    }

}
