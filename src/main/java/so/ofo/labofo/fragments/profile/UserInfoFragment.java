/*
 * Shows the user's profile screen (avatar, nickname, credit score, gender, birthday, identity,
 * phone, certification, school and social account bindings) and acts as the view half of a
 * presenter contract. onViewCreated binds the widgets, registers with EventBus, creates the
 * presenter, then calls start and loadUserInfo; onResume asks for a refresh. The presenter pushes
 * data back through the setter methods, and each setter also fits that row's click listener and
 * arrow. Edits made in dialogs (gender, birthday, avatar, WeChat and QQ binding) go back to the
 * presenter. A WeChat login result comes back as an EventBus event, while a QQ login result comes
 * back through an activity-result callback.
 */
package so.ofo.labofo.fragments.profile;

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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.login.ui.model.LoginEvent;
import com.zenvevel.login.ui.qqapi.QqLoginHelper;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.image.AvatarTransformation;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.utils.ToastHelper;
import com.zenvevel.pandora.utils.image.ImagePicker;
import com.zenvevel.pandora.widget.view.MenuItemView;
import com.zenvevel.route.OfoRouter;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.CreditActivity;
import so.ofo.labofo.activities.profile.MyOfoIdentityActivity;
import so.ofo.labofo.contract.profile.UserInfoContract;
import so.ofo.labofo.fragments.BaseFragment;
import so.ofo.labofo.modules.UserManager;
import so.ofo.labofo.presenters.profile.UserInfoPresenter;
import so.ofo.labofo.utils.dialog.AlertTipsDialog;
import so.ofo.labofo.utils.dialog.DatePickerDialog;
import so.ofo.labofo.utils.dialog.ModifyNicknameDialog;
import so.ofo.labofo.utils.format.PhoneFormatter;
import so.ofo.labofo.wxapi.WechatHelper;

public class UserInfoFragment extends BaseFragment implements UserInfoContract.ProfileView {

    /**
     * REQUEST_CODE_QQ is passed to the QQ login and checked again in that login's result callback.
     */
    private static final int REQUEST_CODE_QQ = 1001;
    private static final int REQUEST_CODE_NICKNAME = 1002;
    private static final int REQUEST_CODE_WECHAT = 1003;
    private static final int REQUEST_CODE_BIRTHDAY = 1004;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView creditScoreView;

    private MenuItemView nicknameItem;
    private MenuItemView birthdayItem;
    private MenuItemView certifyItem;
    private MenuItemView genderItem;
    private MenuItemView identityItem;
    private MenuItemView phoneItem;
    private MenuItemView wechatItem;
    private MenuItemView qqItem;
    private MenuItemView schoolAuthItem;

    private UserInfoContract.Presenter profilePresenter;
    private ImagePicker avatarPicker;
    /**
     * Zero-based index into the male/female choice list; -1 means nothing is checked. It is reset
     * each time the gender dialog opens.
     */
    private int selectedGender = -1;
    /**
     * Created lazily and shared by the WeChat and QQ dialogs. Each show call supplies its own
     * click action, so the two dialogs reuse one instance.
     */
    private AlertTipsDialog tipsDialog;

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = (ImageView) view.findViewById(R.id.iv_head_pic);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        creditScoreView = (TextView) view.findViewById(R.id.tv_credit_score);
        nicknameItem = (MenuItemView) view.findViewById(R.id.item_nickname);
        birthdayItem = (MenuItemView) view.findViewById(R.id.item_birthday);
        certifyItem = (MenuItemView) view.findViewById(R.id.item_certify);
        genderItem = (MenuItemView) view.findViewById(R.id.item_gender);
        identityItem = (MenuItemView) view.findViewById(R.id.item_identity);
        phoneItem = (MenuItemView) view.findViewById(R.id.item_phone);
        wechatItem = (MenuItemView) view.findViewById(R.id.item_bind_wechat);
        qqItem = (MenuItemView) view.findViewById(R.id.item_bind_qq);
        schoolAuthItem = (MenuItemView) view.findViewById(R.id.item_school_auth);

        // Paired with the unregister in onDestroyView, so the fragment receives login events only
        // while its view exists. EventBus throws if an object registers twice, which this pairing
        // avoids when the view is recreated.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // The presenter must be stored before start and loadUserInfo run, because its callbacks
        // land in setters that use profilePresenter.
        setPresenter(new UserInfoPresenter(this));
        profilePresenter.start();
        profilePresenter.loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated always runs before onResume, so profilePresenter is set here. The refresh
        // also runs on every later return to the screen.
        profilePresenter.refresh();
    }

    @Override
    public void setPresenter(UserInfoContract.Presenter presenter) {
        this.profilePresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroyView() {
        // Streams composed with this transformer end at DESTROY_VIEW, before the view fields their
        // results would touch go away.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void setAvatar(String avatar) {
        // TextUtils.isEmpty also treats null as empty, so a missing URL shows the default image
        // without making a Picasso request.
        if (TextUtils.isEmpty(avatar)) {
            avatarView.setImageResource(R.drawable.default_avatar_img);
        } else {
            // The default image is both the placeholder and the error image, so a slow or failed
            // download never leaves the view blank.
            Picasso.with(getActivity())
                    .load(avatar)
                    .placeholder(R.drawable.default_avatar_img)
                    .error(R.drawable.default_avatar_img)
                    .transform(new AvatarTransformation())
                    .into(avatarView);
        }

        // The listener is set again on every call, replacing the previous one. Taps go through
        // OnContinuousClickListener's onThrottledClick.
        avatarView.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                pickAvatar();
            }
        });
    }

    private void pickAvatar() {
        // The picker is built once and reused. Its callback reads the avatarPicker field, so later
        // picks go through the same instance.
        if (null == avatarPicker) {
            // The cast requires the host activity to be a BaseActivity; any other host throws
            // ClassCastException here.
            avatarPicker = new ImagePicker((BaseActivity) getActivity(),
                    new PreferenceManager.OnActivityResultListener() {
                        @Override public boolean onActivityResult(int requestCode, int resultCode,
                                                                  Intent data) {
                            boolean result = false;
                            // The picker processes the result first; only a non-null image stream
                            // afterwards counts as a chosen avatar.
                            avatarPicker.handleActivityResult(requestCode, resultCode, data, null);
                            ByteArrayOutputStream bytesStream = avatarPicker.getImageStream();
                            if (bytesStream != null) {
                                profilePresenter.uploadAvatar(bytesStream);
                                result = true;
                            }

                            // Returns true only when an image was uploaded; any other result, such
                            // as a cancel, is reported as not handled.
                            return result;
                        }
                    });
        }

        avatarPicker.pick(false);
    }

    @Override
    public void setNickname(final String nickname) {
        nicknameView.setText(nickname);
        nicknameItem.getRightTextView().setText(nickname);
        // A new listener holding the current nickname replaces the old one, so the dialog always
        // opens prefilled with the latest value.
        nicknameItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ModifyNicknameDialog.newInstance().show(getFragmentManager(), nickname,
                        new ModifyNicknameDialog.OnNicknameModifiedListener() {
                            @Override
                            public void onNicknameModified(String newNickname) {
                                // Calls setNickname again with the new value, which updates both
                                // text views and re-binds the listener to the new nickname.
                                setNickname(newNickname);
                            }
                        });
            }
        });
    }

    @Override
    public void showCreditScore(int score) {
        creditScoreView.setVisibility(View.VISIBLE);
        // The score is formatted into a string resource, and the row becomes visible only once a
        // score arrives.
        creditScoreView.setText(getString(R.string.profile_credit_score, score));
        creditScoreView.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                StatisticEvent.trackClick(R.string._event_creditscore_click, "creditscore");
                Bundle data = new Bundle();
                // The user info is read from UserManager at tap time, not when the row was set up,
                // and is wrapped with Parcels so it fits in the Bundle.
                data.putParcelable("userinfo", Parcels.wrap(UserManager.getInstance().getUserInfo()));
                startActivity(new Intent(getActivity(), CreditActivity.class).putExtras(data));
            }
        });
    }

    @Override
    public void setGender(String userSex) {
        genderItem.getRightTextView().setText(userSex);
    }

    @Override
    public void setBirthday(String userBirthday) {
        birthdayItem.getRightTextView().setText(userBirthday);
    }

    @Override
    public void hideIdentity() {
        identityItem.setVisibility(View.GONE);
    }

    @Override
    public void setIdentity(final UserInfoV4_user identity, boolean showRightArrow) {
        // Shows the description of the first clsList entry only.
        identityItem.getRightTextView().setText(identity.clsList[0].clsDes);
        identityItem.setVisibility(View.VISIBLE);

        // The arrow and the click action are switched together, so the row is tappable exactly
        // when it shows an arrow.
        if (showRightArrow) {
            identityItem.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Intent intent = new Intent(getActivity(), MyOfoIdentityActivity.class);
                    intent.putExtra(MyOfoIdentityActivity.EXTRA_USER_INFO, Parcels.wrap(identity));
                    getActivity().startActivity(intent);
                }
            });

            identityItem.setShowRightArrow(true);
        } else {
            identityItem.setOnClickListener(null);
            identityItem.setShowRightArrow(false);
        }
    }

    @Override
    public void setPhone(String userPhone) {
        // The raw number is shown only after PhoneFormatter has processed it; tapping opens the
        // "phone" route with no extra data.
        phoneItem.getRightTextView().setText(PhoneFormatter.format(userPhone));
        phoneItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                OfoRouter.getInstance()
                        .route("phone")
                        .navigate();
            }
        });
    }

    @Override
    public void setWechat(String wechat) {
        wechatItem.getRightTextView().setText(getString(R.string.already_bind, wechat));
        wechatItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // On a bound account the dialog has an empty message and false, so confirming
                // calls unbindWechat instead of starting a login.
                showBindTipsDialog(getString(R.string.tips_unbind_wechat), "", false);
            }
        });
    }

    @Override
    public void setQq(String qq) {
        qqItem.getRightTextView().setText(getString(R.string.already_bind, qq));
        qqItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showQqBindDialog(getString(R.string.tips_unbind_qq), "", false);
            }
        });
    }

    @Override
    public void setQqNotBound() {
        // The not-bound state passes true, so confirming in the dialog starts a QQ login instead
        // of unbinding.
        qqItem.getRightTextView().setText(getString(R.string.not_bind));
        qqItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showQqBindDialog(getString(R.string.tips_bind_qq),
                        getString(R.string.tips_bind_qq_content), true);
            }
        });
    }

    @Override
    public void setWechatNotBound() {
        wechatItem.getRightTextView().setText(getString(R.string.not_bind));
        wechatItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showBindTipsDialog(getString(R.string.tips_bind_wechat),
                        getString(R.string.tips_bind_wechat_content), true);
            }
        });
    }

    @Override
    public void setCertifyNotFinished() {
        certifyItem.getRightTextView().setText(getString(R.string.not_finished));
        certifyItem.setVisibility(View.VISIBLE);
        certifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click body is wrapped in NBSEventTraceEngine enter/exit calls, unlike the
                // throttled listeners on the other rows.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                OfoRouter.getInstance()
                        .route("user-status")
                        .navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void setIdentityArrow(boolean showArrow) {
        // Only the arrow's visibility changes here; the row's click listener stays as it was.
        if (showArrow) {
            identityItem.getRightArrow().setVisibility(View.VISIBLE);
        } else {
            identityItem.getRightArrow().setVisibility(View.GONE);
        }
    }

    @Override
    public void setSchoolAuth(final String school) {
        schoolAuthItem.getRightTextView().setText(getString(R.string.already_auth));
        schoolAuthItem.setShowRightArrow(true);
        schoolAuthItem.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The school name captured at bind time goes to the route as "cur_school".
                OfoRouter.getInstance().route("campus-authentication")
                        .withString("cur_school", school)
                        .navigate();
            }
        });
    }

    @Override
    public void clearSchoolAuth() {
        // Removes the listener as well as the arrow, so the row is inert until setSchoolAuth is
        // called again.
        schoolAuthItem.setShowRightArrow(false);
        schoolAuthItem.getRightTextView().setText(getString(R.string.not_auth_school));
        schoolAuthItem.setOnClickListener(null);
    }

    @Override
    public void setBirthdayClickable(final int year, final int month, final int day,
                                     boolean clickable) {
        if (clickable) {
            birthdayItem.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based, so month is taken as one-based: year 1990,
                    // month 5, day 20 gives set(1990, 4, 20), which is May 20.
                    calendar.set(year, month - 1, day);
                    showBirthdayPicker(calendar.getTime());
                }
            });
        } else {
            birthdayItem.setOnClickListener(null);
        }

        // The arrow mirrors clickability, just as the listener is set or cleared above.
        birthdayItem.setShowRightArrow(clickable);
    }

    @Override
    public void setGenderClickable(final int gender, boolean clickable) {
        if (clickable) {
            genderItem.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    showGenderDialog(gender);
                }
            });
        } else {
            genderItem.setOnClickListener(null);
        }

        genderItem.setShowRightArrow(clickable);
    }

    private void showGenderDialog(final int gender) {
        // Maps the stored gender onto the list index. Gender 2 gives index 1, so the second item
        // is checked. Gender 0 gives -1, so nothing is checked.
        selectedGender = gender - 1;
        (new AlertDialog.Builder(getActivity())).setTitle(getString(R.string.your_gender))
                .setSingleChoiceItems(
                        new String[]{getString(R.string.male), getString(R.string.female)},
                        selectedGender, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                selectedGender = which;
                            }
                        }).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // If the user confirms without touching the list while nothing was
                        // preselected, a toast asks them to choose and nothing is sent.
                        if (selectedGender < 0) {
                            ToastHelper.show(getString(R.string.do_choose_please));
                        } else {
                            // 性别: 1.男, 2.女
                            int selected = selectedGender + 1;
                            // Only a changed value reaches the presenter. For example, with stored
                            // gender 2, picking the first item gives which 0, so selected is 1 and
                            // updateGender(1) is called; re-confirming the second item sends
                            // nothing.
                            if (selected != gender) {
                                profilePresenter.updateGender(selected);
                            }
                        }
                    }
                }).create().show();
    }

    @Override
    public void setCertify(String certifyMsg) {
        // A null or empty message hides the row instead of showing a blank value.
        if (!TextUtils.isEmpty(certifyMsg)) {
            certifyItem.setVisibility(View.VISIBLE);
            certifyItem.getRightTextView().setText(certifyMsg);
        } else {
            certifyItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCertifyEnabled(boolean enabled) {
        // The flag is inverted: true hides the row and removes its listener, while false shows it
        // and routes taps to "user-status".
        certifyItem.setVisibility(enabled ? View.GONE : View.VISIBLE);
        certifyItem.setOnClickListener(enabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                OfoRouter.getInstance()
                        .route("user-status")
                        .navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the register in onViewCreated; after this the login events are no longer
        // delivered.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private void showBirthdayPicker(Date currentDate) {
        Calendar fromCalendar = Calendar.getInstance();
        // The lower bound is January 1, 1910, since month 0 is January.
        fromCalendar.set(1910, 0, 1);
        Date fromDate = fromCalendar.getTime();
        // getTime returned a separate Date, so reusing the same Calendar for the upper bound of
        // "now" leaves fromDate unchanged.
        fromCalendar.setTime(new Date());
        Date toDate = fromCalendar.getTime();
        DatePickerDialog.newInstance()
                .show(getFragmentManager(), fromDate, toDate, currentDate,
                        new DatePickerDialog.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(int year, int month, int day) {
                                // The selected date goes to the presenter as-is; this screen does
                                // not update the birthday row itself.
                                profilePresenter.updateBirthday(year, month, day);
                            }
                        });
    }

    private void showBindTipsDialog(String title, String message, boolean isBindWechat) {
        if (null == tipsDialog) {
            tipsDialog = AlertTipsDialog.newInstance();
        }

        // The flag is copied into a final local so the anonymous listener can capture it.
        final boolean shouldBindWechat = isBindWechat;
        tipsDialog.show(getFragmentManager(), title, message, new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (shouldBindWechat) {
                    // A WeChat login only starts here; its result arrives later through
                    // onLoginEvent.
                    WechatHelper.getInstance().login(getActivity());
                } else {
                    profilePresenter.unbindWechat();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only type 2 is handled and it binds WeChat with the event's data; every other event type
        // is ignored.
        switch (event.getType()) {
            case 2:
                profilePresenter.bindWechat(event.getData());
                break;
        }
    }

    public void showQqBindDialog(String title, String message, boolean isBindQq) {
        if (null == tipsDialog) {
            tipsDialog = AlertTipsDialog.newInstance();
        }

        final boolean shouldBindQq = isBindQq;
        tipsDialog.show(getFragmentManager(), title, message, new OnContinuousClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        if (shouldBindQq) {
                            // get auth from QQ and pass it to the presenter
                            QqLoginHelper.login((BaseActivity) getActivity(),
                                    REQUEST_CODE_QQ, new PreferenceManager.OnActivityResultListener() {
                                        @Override
                                        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                                            // Acts only when the result carries the QQ request
                                            // code and RESULT_OK, so cancelled logins and other
                                            // requests are ignored.
                                            if (requestCode == REQUEST_CODE_QQ && resultCode == Activity.RESULT_OK) {
                                                String uin = data.getStringExtra("extra_open_uid");
                                                String nick = data.getStringExtra("extra_open_access_token");
                                                // The value read from "extra_open_access_token" is
                                                // passed as the first argument and the
                                                // "extra_open_uid" value as the second.
                                                profilePresenter.bindQq(nick, uin);
                                            }
                                            // Always reports the result as not handled, even after
                                            // bindQq has been called.
                                            return false;
                                        }
                                    });
                        } else {
                            profilePresenter.unbindQq();
                        }
                    }
                }
        );
    }
}
