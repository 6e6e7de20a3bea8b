/*
 * Edits the user's nickname in a dialog and submits it to the server. showNicknameDialog stores
 * the current nickname and a change listener, and initViews fills the input and opens the
 * keyboard. The text watcher keeps the clear button and the grey or red tip state in step with the
 * input. On confirm, the trimmed text is checked for length and allowed characters, and only a
 * valid nickname is posted. Success reports it to the listener and closes the dialog, while server
 * errors appear in the tip line or as a toast.
 */
package so.ofo.labofo.utils.dialog;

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
import com.zenvevel.pandora.network.rxandroid.ResponseTransformer;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.widget.OfoDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.client.BikeApi;
import so.ofo.labofo.utils.keyboard.KeyboardUtils;
import so.ofo.labofo.utils.views.NicknameInputFilter;

@NBSInstrumented
public class ModifyNicknameDialog extends OfoDialog implements TextWatcher, View.OnClickListener {

    //只用中文，数字，字母,连接符('-','_')
    private static final String NICKNAME_PATTERN = "^[a-zA-Z0-9-_\\u4e00-\\u9fa5]+$";

    private EditText nicknameInput;
    private TextView tipsText;
    private ImageView clearButton;
    private View underline;
    private NicknameChangeListener listener;
    private String initialNickname;

    public static ModifyNicknameDialog create() {
        return new ModifyNicknameDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_nickname;
    }

    @Override
    protected void initViews() {
        super.initViews();
        contentView.findViewById(R.id.btn_nickname_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_nickname_ok).setOnClickListener(this);
        nicknameInput = (EditText) contentView.findViewById(R.id.et_modify_nickname);
        tipsText = (TextView) contentView.findViewById(R.id.tv_tips_modify_nickname);
        clearButton = (ImageView) contentView.findViewById(R.id.iv_delete_nickname);
        underline = contentView.findViewById(R.id.line_et);
        // The filter and the watcher are attached before setText, so the initial nickname passes
        // through NicknameInputFilter and the clear button state reflects it.
        nicknameInput.setFilters(new InputFilter[]{new NicknameInputFilter()});
        nicknameInput.addTextChangedListener(this);
        nicknameInput.setText(TextUtils.isEmpty(initialNickname) ? "" : initialNickname);
        int textLength = nicknameInput.getText().toString().length();
        // Puts the cursor after the last character.
        nicknameInput.setSelection(textLength);
        clearButton.setOnClickListener(this);
        nicknameInput.requestFocus();
        KeyboardUtils.showSoftInput(getContext(), nicknameInput);
    }

    @Override
    public void onClick(View v) {
        // Every path out of onClick, the early returns included, calls onClickEventExit to pair
        // with this enter call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_nickname_cancel:
                dismiss();
                break;
            case R.id.btn_nickname_ok:
                // A blank or all-space entry shows a toast and sends nothing.
                if (TextUtils.isEmpty(nicknameInput.getText().toString().trim())) {
                    ToastManager.show(R.string.input_name);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                String nick = nicknameInput.getText().toString().trim();
                // An invalid nickname turns the underline and the tip red; onTextChanged returns
                // them to grey once the text becomes valid or empty.
                if (!isValidNickname(nick)) {
                    underline.setBackgroundColor(Color.rgb(0xFF, 0x55, 0x55));
                    tipsText.setTextColor(Color.rgb(0xFF, 0x55, 0x55));
                    tipsText.setText(getString(R.string.tip_input_nickname));
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                submitNickname(nick);
                break;
            case R.id.iv_delete_nickname:
                // Setting null empties the field, and onTextChanged then hides the clear button
                // and resets the colours.
                nicknameInput.setText(null);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void submitNickname(final String nick) {
        // The request is subscribed on the io scheduler and observed on the main thread, so both
        // callbacks can touch views.
        BikeApi.userApi().modifyNickname(nick)
                .compose(new ResponseTransformer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy())
                .subscribe(new CommonSingleObserver<Response.ModifyNickname>() {
                    @Override
                    public void onSuccess(Response.ModifyNickname modifyNickname) {
                        super.onSuccess(modifyNickname);
                        // listener must have been set through showNicknameDialog. It receives the
                        // nickname that was sent, even if the input was edited meanwhile.
                        listener.onNicknameChanged(nick);
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // For an UnExpectedException, only error code 10016 puts the server's
                        // message into the tip line; other codes get nothing beyond super.onError.
                        // Any other throwable is shown as a toast.
                        if (throwable instanceof UnExpectedException){
                            BaseResponse baseResponse = ((UnExpectedException) throwable).getResponse();
                            if (baseResponse.errorCode == 10016) {
                                tipsText.setTextColor(Color.rgb(0xFF, 0x55, 0x55));
                                tipsText.setText(baseResponse.getMessage());
                            }
                        }else{
                            ToastManager.show(ErrorMessageFactory.getMessage(throwable));
                        }

                    }
                });
    }

    public void showNicknameDialog(FragmentManager fm, String initialNickname, NicknameChangeListener listener) {
        this.listener = listener;
        this.initialNickname = initialNickname;
        show(fm, ModifyNicknameDialog.class.getName());
    }

    /**
     * The length counts twice the run of characters in the 4e00-9fbf range that ends the string,
     * so "ab中文" counts as 6 and "中文" as 4. A run that is not at the end counts once, so "中文ab"
     * counts as 4. The counted length must be 4 to 16, and the whole string must then match
     * NICKNAME_PATTERN.
     */
    private boolean isValidNickname(String str) {
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fbf]+$");
        Matcher matcher = pattern.matcher(str);
        int length = str.length();
        if (matcher.find()) {
            String chinese = matcher.group();
            int chineseLength = TextUtils.isEmpty(chinese) ? 0 : chinese.length();
            length += chineseLength;
        }
        if (length < 4 || length > 16) return false;
        return str.matches(NICKNAME_PATTERN);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            tipsText.setTextColor(Color.rgb(136, 136, 136));
            underline.setBackgroundColor(Color.rgb(136, 136, 136));
        } else
            clearButton.setVisibility(View.VISIBLE);
        // The default tip text and grey colours return only once the text is valid; while it stays
        // invalid, the red state set by a failed confirm remains.
        if (isValidNickname(s.toString().trim())) {
            tipsText.setText(R.string.tip_input_nickname);
            tipsText.setTextColor(Color.rgb(136, 136, 136));
            underline.setBackgroundColor(Color.rgb(136, 136, 136));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Implemented by the caller of showNicknameDialog and called on the main thread after a
     * successful modifyNickname response.
     */
    public interface NicknameChangeListener {
        void onNicknameChanged(String nickname);
    }

}
