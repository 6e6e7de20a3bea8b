/*
 * Shows and edits the signed-in user's profile screen: avatar, nickname, credit score, gender,
 * birthday, identity, phone, school and certification rows, and the WX and QQ account bindings.
 * The fragment is the passive view for a UserInfoPresenter: onViewCreated finds the views,
 * registers with EventBus, creates the presenter and asks it to start and load the user, and
 * onResume reloads the bind status. The presenter then calls the show/hide/setCan methods, each of
 * which fills a row and rebinds its click listener, so the latest call decides what a tap does.
 * User actions go back through the presenter (upload avatar, update gender, birthday and nickname,
 * bind account) or through the router to other screens. One AlertTipsDialog and one TakeImage are
 * created lazily and reused across taps.
 */
package com.zenvevel.usercenter.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.login.ui.model.BindEvent;
import com.zenvevel.login.ui.qqapi.QQ;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.model.UserInfoV4_user;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.utils.android.TakeImage;
import com.zenvevel.pandora.widget.dialog.AlertTipsDialog;
import com.zenvevel.pandora.widget.view.MenuItemView;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.UserInfoContract;
import com.zenvevel.usercenter.dialog.DatePickerDialog;
import com.zenvevel.usercenter.dialog.ModifyNicknameDialog;
import com.zenvevel.usercenter.presenter.UserInfoPresenter;
import com.zenvevel.usercenter.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import so.ofo.labofo.activities.profile.MyOfoIdentityActivity;
import so.ofo.labofo.wxapi.WX;

public class UserInfoFragment extends BaseFragment implements UserInfoContract.View {

    /**
     * Request code handed to QQ.startLoginForResult in showQQAuthDialog; the result callback acts
     * only when it sees this same code.
     */
    private static final int REQUEST_CODE_BIND_QQ = 1001;
    private static final int REQUEST_CODE_BIND_WX = 1002;
    private static final int REQUEST_CODE_UNBIND_QQ = 1003;
    private static final int REQUEST_CODE_UNBIND_WX = 1004;

    private ImageView mIvHeadPic;
    private TextView mTvNickName;
    private TextView mTvCreditScore;
    private MenuItemView mItemNickName;
    private MenuItemView mItemBirthday;
    private MenuItemView mItemGender;
    private MenuItemView mItemOfoIdentity;
    private MenuItemView mItemPhone;
    private MenuItemView mItemWechat;
    private MenuItemView mItemQQ;
    private MenuItemView mItemCertify;
    private MenuItemView mItemSchoolAuth;
    /**
     * Created on the first avatar tap and kept, so its result listener stays tied to this
     * fragment's presenter.
     */
    private TakeImage mTakeImage;
    /**
     * Shared by the WX and QQ dialogs; whichever was shown last supplies the confirm action.
     */
    private AlertTipsDialog mAlertTipsDialog;

    private UserInfoContract.Presenter mPresenter;

    /**
     * Index into the gender choice list (0 and 1); -1 means nothing is chosen yet, which the
     * confirm button rejects with a toast.
     */
    private int mSelectedGender = -1;

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvHeadPic = (ImageView) view.findViewById(R.id.iv_head_pic);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
        mTvCreditScore = (TextView) view.findViewById(R.id.tv_credit_score);
        mItemNickName = (MenuItemView) view.findViewById(R.id.item_nickname);
        mItemBirthday = (MenuItemView) view.findViewById(R.id.item_birthday);
        mItemCertify = (MenuItemView) view.findViewById(R.id.item_certify);
        mItemGender = (MenuItemView) view.findViewById(R.id.item_gender);
        mItemOfoIdentity = (MenuItemView) view.findViewById(R.id.item_identity);
        mItemPhone = (MenuItemView) view.findViewById(R.id.item_phone);
        mItemWechat = (MenuItemView) view.findViewById(R.id.item_bind_wechat);
        mItemQQ = (MenuItemView) view.findViewById(R.id.item_bind_qq);
        mItemSchoolAuth = (MenuItemView) view.findViewById(R.id.item_school_auth);

        // Paired with the unregister in onDestroyView, so the fragment receives BindEvent only
        // while its views exist.
        EventBus.getDefault().register(this);

        setPresenter(new UserInfoPresenter(this));
        // start runs before loadUserInfo, and both run after every view field is assigned, because
        // the presenter's callbacks write straight into those views.
        mPresenter.start();
        mPresenter.loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, e.g. after an external login screen closes, so
        // the bound/not-bound rows show the current state.
        mPresenter.loadBindStatus();
    }

    @Override
    public void setPresenter(UserInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Streams the presenter composes with this stop at DESTROY_VIEW, the same point at which
        // the view fields above stop pointing at live views.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void showUserPic(String url) {
        // Null or empty URL shows the default user icon directly; otherwise Picasso shows that
        // same icon while loading and on failure, and crops the loaded image to a circle.
        if (TextUtils.isEmpty(url)) {
            mIvHeadPic.setImageResource(R.drawable.ic_personal_user);
        } else {
            Picasso.with(getActivity()).load(url).placeholder(R.drawable.ic_personal_user)
                    .error(R.drawable.ic_personal_user).transform(new CropCircleTransformation())
                    .into(mIvHeadPic);
        }
        // The listener is set on each call, so the avatar becomes tappable only after the
        // presenter has delivered a picture URL at least once.
        mIvHeadPic.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showSelectHeadPic();
            }
        });
    }

    private void showSelectHeadPic() {
        if (mTakeImage == null) {
            mTakeImage = new TakeImage((BaseActivity) getActivity(),
                    new PreferenceManager.OnActivityResultListener() {
                        @Override
                        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                            // The picked image is handed to TakeImage first; if compressing gives
                            // no stream the result is reported as not handled and nothing is
                            // uploaded.
                            mTakeImage.onActivityResult(requestCode, resultCode, data, null);
                            ByteArrayOutputStream byteArrayOutputStream =
                                    mTakeImage.compressPickedImage();
                            if (byteArrayOutputStream == null) {
                                return false;
                            }
                            mPresenter.uploadAvatar(byteArrayOutputStream);
                            return true;
                        }
                    });
        }
        mTakeImage.showImageSourceSheet(false);
    }

    @Override
    public void showCreditScore(int creditScore) {
        mTvCreditScore.setVisibility(View.VISIBLE);
        // The score fills the format argument of profile_credit_score, so a score of 650 appears
        // wherever that string places its argument.
        mTvCreditScore.setText(getString(R.string.profile_credit_score, creditScore));
        mTvCreditScore.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                StatisticEvent.trackClick(R.string._event_creditscore_click, "creditscore");
                Bundle bundle = new Bundle();
                // The cached user travels as a Parceler-wrapped extra under the key "userinfo",
                // and the credit screen is started with the extras from this bundle.
                bundle.putParcelable("userinfo", Parcels.wrap(UserModule.getInstance().getCachedUser()));
                // The credit page is the app module's screen, named here by its class name.
                startActivity(new Intent().setClassName(getActivity(), "so.ofo.labofo.activities.CreditActivity").putExtras(bundle));
            }
        });
    }

    @Override
    public void showNickName(final String nickName) {
        mTvNickName.setText(nickName);
        // The same name is written to the header and to the row so the two never disagree.
        mItemNickName.getRightTextView().setText(nickName);
        mItemNickName.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ModifyNicknameDialog.newInstance().showAlertContent(getFragmentManager(), nickName,
                        new ModifyNicknameDialog.onNickNameChangedListener() {
                            @Override
                            public void onNickNameChanged(String nikeName) {
                                // Calling showNickName again rebinds this row's listener with the
                                // new name, so the next dialog opens with the latest nickname
                                // instead of the one first loaded.
                                showNickName(nikeName);
                            }
                        });
            }
        });
    }

    @Override
    public void showGender(String gender) {
        mItemGender.getRightTextView().setText(gender);
    }

    @Override
    public void showBirthday(String birthday) {
        mItemBirthday.getRightTextView().setText(birthday);
    }

    @Override
    public void hideOfoIdentity() {
        mItemOfoIdentity.setVisibility(View.GONE);
    }

    @Override
    public void showOfoIdentity(final UserInfoV4_user user, boolean hasAuth) {
        // Precondition: user.clsList holds at least one entry; only the first entry's description
        // is shown, and an empty array would throw here.
        mItemOfoIdentity.getRightTextView().setText(user.clsList[0].clsDes);
        mItemOfoIdentity.setVisibility(View.VISIBLE);
        // With hasAuth the row opens the identity screen carrying the whole user; without it the
        // listener is removed and the arrow hidden so the row reads as plain text.
        if (hasAuth) {
            mItemOfoIdentity.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Intent intent =
                            new Intent(getActivity(), MyOfoIdentityActivity.class);
                    intent.putExtra(MyOfoIdentityActivity.IDENTIFY_LIST_EXTRA, Parcels.wrap(user));
                    getActivity().startActivity(intent);
                }
            });
            mItemOfoIdentity.setShowRightArrow(true);
        } else {
            mItemOfoIdentity.setOnClickListener(null);
            mItemOfoIdentity.setShowRightArrow(false);
        }
    }

    @Override
    public void showBindPhone(String phoneNumber) {
        // The number is shown masked through StringUtils.maskString; tapping routes to the "phone"
        // screen regardless of its value.
        mItemPhone.getRightTextView().setText(StringUtils.maskString(phoneNumber));
        mItemPhone.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                OfoRouter.getInstance().route("phone").navigate();
            }
        });
    }

    @Override
    public void showBindWechat(String weChat) {
        // already_bind is formatted with the bound account's name; a tap then opens the dialog in
        // unbind mode (isBind false) with empty content.
        mItemWechat.getRightTextView().setText(getString(R.string.already_bind, weChat));
        mItemWechat.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showWxAuthDialog(getString(R.string.tips_unbind_wechat), "",
                        false);
            }
        });
    }

    @Override
    public void showBindQQ(String qq) {
        // Same pattern as showBindWechat: the bound QQ name fills already_bind and a tap opens
        // showQQAuthDialog with isBind false.
        mItemQQ.getRightTextView().setText(getString(R.string.already_bind, qq));
        mItemQQ.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showQQAuthDialog(getString(R.string.tips_unbind_qq), "",
                        false);
            }
        });
    }

    @Override
    public void showNotBindQQ() {
        // Not-bound state: a tap opens the dialog with bind title and content and isBind true,
        // which starts the QQ login on confirm.
        mItemQQ.getRightTextView().setText(getString(R.string.not_bind));
        mItemQQ.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showQQAuthDialog(getString(R.string.tips_bind_qq),
                        getString(R.string.tips_bind_qq_content),
                        true);
            }
        });
    }

    @Override
    public void showNotBindWechat() {
        // Not-bound state for WX: confirming the dialog with isBind true starts WX login from the
        // host activity.
        mItemWechat.getRightTextView().setText(getString(R.string.not_bind));
        mItemWechat.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showWxAuthDialog(getString(R.string.tips_bind_wechat),
                        getString(R.string.tips_bind_wechat_content), true);
            }
        });
    }

    @Override
    public void showNotCertify() {
        // Makes the certify row visible with the not_finished text; unlike most rows it uses a
        // plain OnClickListener, so taps are not throttled and each one navigates.
        mItemCertify.getRightTextView().setText(getString(R.string.not_finished));
        mItemCertify.setVisibility(View.VISIBLE);
        mItemCertify.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                OfoRouter.getInstance().route("user-status").navigate();
            }
        });
    }

    /**
     * isBind chooses the confirm action: true starts WX login, false calls
     * mPresenter.loadCreditScore. The dialog instance is reused, so only the title, content and
     * listener change per call.
     */
    private void showWxAuthDialog(String title, String content, final boolean isBind) {
        if (null == mAlertTipsDialog) {
            mAlertTipsDialog = AlertTipsDialog.newInstance();
        }
        mAlertTipsDialog.showAlertContent(getFragmentManager(), title,
                content,
                new OnContinuousClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        if (isBind) {
                            WX.getInstance().login(getActivity());
                        } else {
                            mPresenter.loadCreditScore();
                        }

                    }
                });
    }

    @Override
    public void whetherShowIdentifyArrow(boolean isShow) {
        if (isShow) {
            mItemOfoIdentity.getRightArrow().setVisibility(View.VISIBLE);
        } else {
            mItemOfoIdentity.getRightArrow().setVisibility(View.GONE);
        }
    }

    @Override
    public void showSchoolAuth(String school) {
        mItemSchoolAuth.setShowRightArrow(false);
        mItemSchoolAuth.getRightTextView().setText(getString(R.string.already_auth));
        mItemSchoolAuth.setOnClickListener(null);
    }

    @Override
    public void showDomesticSocietyAuth() {
        mItemSchoolAuth.setShowRightArrow(true);
        mItemSchoolAuth.getRightTextView().setText(getString(R.string.not_auth));
        mItemSchoolAuth.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                StatisticEvent.trackClick(R.string.Information_click_180504, "school");
                // The oauth URL string resource is resolved through the config module before it is
                // passed as the "url" argument to the "oauth-web" route.
                String url = PandoraModule.getOfoConfigModule().resolveUrl(PandoraModule.getContext().getString(R.string.url_oauth));
                OfoRouter.getInstance().route("oauth-web").withString("url", url).navigate();
            }
        });
    }

    @Override
    public void showForeignAuth() {
        // Foreign state: shows foreign_auth and removes any listener a previous domestic state
        // set.
        mItemSchoolAuth.setShowRightArrow(false);
        mItemSchoolAuth.getRightTextView().setText(getString(R.string.foreign_auth));
        mItemSchoolAuth.setOnClickListener(null);
    }

    @Override
    public void setCanModifyBirthday(final int year, final int month, final int day, boolean canModify) {

        if (canModify) {
            mItemBirthday.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, day);
                    showDatePicker(calendar.getTime());
                }
            });
        } else {
            mItemBirthday.setOnClickListener(null);
        }
        mItemBirthday.setShowRightArrow(canModify);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The selectable range runs from 1 January 1910 (month index 0) to the current moment, and the
     * chosen date goes straight to mPresenter.updateBirthday.
     */
    private void showDatePicker(Date selectedDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1910, 0, 1);
        Date startDate = calendar.getTime();
        // Reusing the calendar moves it to now, so the end date is the present time and future
        // birthdays cannot be picked.
        calendar.setTime(new Date());
        Date endDate = calendar.getTime();
        DatePickerDialog.newInstance().showDatePicker(getFragmentManager(),
                startDate, endDate, selectedDate, new DatePickerDialog.OnDatePickerListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        mPresenter.updateBirthday(year, month, day);
                    }
                });
    }

    private void showModifyGenderDialog(final int gender) {
        // Trace: server gender 1 preselects index 0 (male), 2 preselects index 1 (female), and 0
        // gives -1 so no item is checked.
        mSelectedGender = gender - 1;   // 服务器性别与本地存储状态差1
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.your_gender))
                .setSingleChoiceItems(new String[]{
                                getString(R.string.male),
                                getString(R.string.female)},
                        mSelectedGender, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping an item only records the choice; nothing is sent until
                                // the confirm button.
                                mSelectedGender = which;
                            }
                        }).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With nothing chosen a toast asks the user to choose; choosing the gender
                        // already held sends nothing, and only a change is sent back shifted by
                        // one.
                        if (mSelectedGender < 0) {
                            WindowUtils.showToast(getString(R.string.do_choose_please));
                        } else if (mSelectedGender != gender - 1) {
                            mPresenter.updateGender(mSelectedGender + 1);   // 服务器性别与本地存储状态差1
                        }
                    }
                }).create().show();
    }

    @Override
    public void setCanModifyGender(final int gender, boolean canModify) {
        if (canModify) {
            mItemGender.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    showModifyGenderDialog(gender);
                }
            });
        } else {
            mItemGender.setOnClickListener(null);
        }
        mItemGender.setShowRightArrow(canModify);
    }

    @Override
    public void showAuthStatus(String authText) {
        // Null or empty text hides the certify row entirely; any other text shows the row with
        // that text.
        if (!TextUtils.isEmpty(authText)) {
            mItemCertify.setVisibility(View.VISIBLE);
            mItemCertify.getRightTextView().setText(authText);
        } else {
            mItemCertify.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAuthFinished(final boolean hasFinished) {
        // A finished certification hides the row and drops its listener; an unfinished one shows
        // it and routes to "user-status" on tap.
        mItemCertify.setVisibility(hasFinished ? View.GONE : View.VISIBLE);
        mItemCertify.setOnClickListener(hasFinished ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfoRouter.getInstance().route("user-status").navigate();
            }
        });
    }

    /**
     * isBind true starts QQ login from the host activity, which must be a BaseActivity; false
     * calls mPresenter.loadAuthStatus on confirm.
     */
    public void showQQAuthDialog(String title, String content, final boolean isBind) {
        if (null == mAlertTipsDialog) {
            mAlertTipsDialog = AlertTipsDialog.newInstance();
        }
        mAlertTipsDialog.showAlertContent(getFragmentManager(), title,
                content,
                new OnContinuousClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        if (isBind) {
                            QQ.startLoginForResult((BaseActivity) getActivity(), REQUEST_CODE_BIND_QQ, new PreferenceManager.OnActivityResultListener() {
                                @Override
                                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                                    // Only a successful result carrying REQUEST_CODE_BIND_QQ is
                                    // handled; its intent is then expected to be non-null and to
                                    // hold the open id and access token extras.
                                    if (requestCode == REQUEST_CODE_BIND_QQ && resultCode == Activity.RESULT_OK) {
                                        String openId = data.getStringExtra("extra_open_uid");
                                        String access_token = data.getStringExtra("extra_open_access_token");
                                        // The token and open id from the login result are passed
                                        // to mPresenter.updateNickname in that order.
                                        mPresenter.updateNickname(access_token, openId);
                                    }
                                    // Returns false on every path, including the handled one.
                                    return false;
                                }
                            });
                        } else {
                            mPresenter.loadAuthStatus();
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread because the presenter it calls updates views; only events of
     * type 2 are acted on and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(BindEvent event) {
        switch (event.getType()) {
            case 2:
                mPresenter.bindAccount(event.getResult());
                break;
        }
    }
}
