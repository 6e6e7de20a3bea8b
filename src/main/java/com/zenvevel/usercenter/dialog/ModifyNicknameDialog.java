/*
 * Shows an editor prefilled with the current nickname, checks the entry locally and sends it to
 * the user API, reporting the sent name to a listener on success. showAlertContent sets the
 * starting name and listener before show, and initViews fills the field from them and opens the
 * keyboard. Each text change re-runs the length and character check used on confirm. A passing
 * change resets the tip and underline to grey, while a failed check on confirm turns them red.
 * Server error 10016 shows the server's message in the tip; other errors become toasts.
 */
package com.zenvevel.usercenter.dialog;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.KeyboardUtils;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.model.Response;
import com.zenvevel.usercenter.views.EmojiFilter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class ModifyNicknameDialog extends OfoDialog implements TextWatcher, View.OnClickListener {

    /**
     * The whole name must consist of ASCII letters, digits, '-', '_' or CJK ideographs U+4E00 to
     * U+9FA5.
     */
    private final static String NICK_NAME_RULE = "^[a-zA-Z0-9-_\\u4e00-\\u9fa5]+$"; //字母数字-_ 汉字
    /**
     * This range runs a little wider, to U+9FBF, and is used only to find the first run of Chinese
     * characters for length weighting.
     */
    private final static String NICK_NAME_CHINESE_RULE = "[\\u4e00-\\u9fbf]+"; //中文

    private EditText mEtModifyNickname;
    private TextView mTvModifyTip;
    private ImageView mIvDelete;

    private onNickNameChangedListener mNickNameChangedListener;

    private View mLine;
    /**
     * This is the starting text set by showAlertContent; it is not updated as the user types.
     */
    private String mNickName;

    public static ModifyNicknameDialog newInstance() {
        return new ModifyNicknameDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_modify_nickname;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContentView.findViewById(R.id.btn_nickname_cancel).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_nickname_ok).setOnClickListener(this);
        mEtModifyNickname = (EditText) mContentView.findViewById(R.id.et_modify_nickname);
        mTvModifyTip = (TextView) mContentView.findViewById(R.id.tv_tips_modify_nickname);
        mIvDelete = (ImageView) mContentView.findViewById(R.id.iv_delete_nickname);
        mLine = mContentView.findViewById(R.id.line_et);

        // The filter and the text watcher are set before setText, so the prefilled name is
        // filtered and onTextChanged runs for it, setting the delete icon's visibility.
        mEtModifyNickname.setFilters(new InputFilter[]{new EmojiFilter()});
        //设置监听
        mEtModifyNickname.addTextChangedListener(this);
        mEtModifyNickname.setText(TextUtils.isEmpty(mNickName) ? "" : mNickName);

        int length = mEtModifyNickname.getText().toString().length();
        // Puts the cursor at the end of the prefilled name.
        mEtModifyNickname.setSelection(length);

        mIvDelete.setOnClickListener(this);
        //默认获取焦点，并且弹出键盘
        mEtModifyNickname.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), mEtModifyNickname);
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.btn_nickname_cancel) {
            dismiss();
        } else if (v.getId() == R.id.iv_delete_nickname) {
            // Clearing the text triggers onTextChanged, which hides the delete icon and greys the
            // tip.
            mEtModifyNickname.setText(null);
        } else if (v.getId() == R.id.btn_nickname_ok) {
            // Blank or whitespace-only input shows a toast and sends nothing.
            if (TextUtils.isEmpty(mEtModifyNickname.getText().toString().trim())) {
                WindowUtils.showToast(R.string.input_name);
                // Each early return closes the trace opened at entry, so Enter and Exit stay
                // paired.
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            String nickName = mEtModifyNickname.getText().toString().trim();
            if (!checkNickname(nickName)) {
                // Red marks a failed local check; onTextChanged turns it grey again once the text
                // passes.
                mLine.setBackgroundColor(Color.rgb(255, 85, 85));
                mTvModifyTip.setTextColor(Color.rgb(255, 85, 85));
                mTvModifyTip.setText(getString(R.string.tip_input_nickname));
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            modifyNickname(nickName);
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    private void modifyNickname(final String nickname) {
        UserModule.getInstance().getOfoUserApi().modifyNickname(nickname)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getDestroyEvent())
                .subscribe(new CommonSingleObserver<Response.ModifyNickname>() {
                    @Override
                    public void onSuccess(Response.ModifyNickname response) {
                        super.onSuccess(response);
                        if (mNickNameChangedListener != null) {
                            // Reports the nickname that was sent, even if the field was edited
                            // while the request ran.
                            mNickNameChangedListener.onNickNameChanged(nickname);
                        }
                        // The dialog closes only on success; on error it stays open for another
                        // try.
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof UnExpectedException) {
                            UnExpectedException unExpectedException = (UnExpectedException) e;
                            BaseResponse response = unExpectedException.getResult();
                            // Code 10016 shows the server message inline in red. Any other code,
                            // or an error that is not an UnExpectedException, becomes a toast.
                            if (response.errorCode == 10016) {
                                mTvModifyTip.setTextColor(Color.rgb(255, 85, 85));
                                mTvModifyTip.setText(response.getMsg());
                            } else {
                                WindowUtils.showToast(ErrorMessageFactory.create(e));
                            }
                        } else {
                            WindowUtils.showToast(ErrorMessageFactory.create(e));
                        }

                    }
                });
    }


    /**
     * of becomes the initial text. Both fields must be set before show, because initViews reads
     * mNickName.
     */
    public void showAlertContent(FragmentManager fm, String of, onNickNameChangedListener nickNameChangedListener) {
        this.mNickNameChangedListener = nickNameChangedListener;
        this.mNickName = of;
        show(fm, ModifyNicknameDialog.class.getName());
    }

    public interface onNickNameChangedListener {
        void onNickNameChanged(String nickname);
    }


    // 检测昵称输入
    private boolean checkNickname(String n) {
        // The first run of Chinese characters counts double: "ab中文" is 4 characters plus 2, giving
        // 6, which passes. "a中" gives 2 + 1 = 3 and fails. Only the first run is weighted, so
        // "中a中" counts 3 + 1 = 4.
        boolean checkPassed = false;

        // 普通字符算1位，第一段连续的中文字符每个算2位, 长度限制4-16
        Pattern pChinese = Pattern.compile(NICK_NAME_CHINESE_RULE);
        Matcher mChinese = pChinese.matcher(n);
        int length = n.length();
        int nonLatinCount = 0;
        if (mChinese.find()) {
            String chinese = mChinese.group();
            nonLatinCount = TextUtils.isEmpty(chinese) ? 0 : chinese.length();
        }

        int sessionLength = length + nonLatinCount;
        if (sessionLength < 4 || sessionLength > 16) {
            return checkPassed;
        }
        //正则只能包含字母数字-_ 汉字
        if (n.matches(NICK_NAME_RULE)) {
            checkPassed = true;
        }

        return checkPassed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text hides the delete icon and greys the tip and underline without changing the
        // tip text.
        if (TextUtils.isEmpty(s)) {
            mIvDelete.setVisibility(View.GONE);
            mTvModifyTip.setTextColor(Color.rgb(136, 136, 136));
            mLine.setBackgroundColor(Color.rgb(136, 136, 136));
        } else {
            mIvDelete.setVisibility(View.VISIBLE);
        }
        // A passing check restores the default tip text and grey colours. Failing input keeps
        // whatever red state confirm set.
        if (checkNickname(s.toString().trim())) {
            mTvModifyTip.setText(R.string.tip_input_nickname);
            mTvModifyTip.setTextColor(Color.rgb(136, 136, 136));
            mLine.setBackgroundColor(Color.rgb(136, 136, 136));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
