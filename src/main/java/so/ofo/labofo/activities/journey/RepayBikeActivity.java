/*
 * Collects a bike or pile code under a countdown and returns it to the caller. The submit button
 * passes the trimmed input to RepayBikePresenters.checkBikeCode, and the View callbacks either
 * show a toast or set RESULT_OK with the code and close the screen. The countdown only updates its
 * label; reaching zero neither closes the screen nor blocks submitting.
 */
package so.ofo.labofo.activities.journey;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvevel.pandora.activities.base.BaseActivity;

import so.ofo.labofo.R;
import so.ofo.labofo.contract.journey.RepayBikeContract;
import so.ofo.labofo.presenters.RepayBikePresenters;

/**
 * Returning a bike to a pile: the rider enters (or scans) the bike's code, or the pile's code when
 * scan_type is not "1", within remain_time seconds. RepayBikePresenters checks the code; the
 * accepted code goes back to the caller (the pile web page) as the activity result.
 */
@Route(path = "/main/repay_bike")
public class RepayBikeActivity extends BaseActivity implements RepayBikeContract.View {

    public static final String EXTRA_BIKE_CODE = "bike_code";
    public static final String EXTRA_PILE_CODE = "pile_code";
    public static final String EXTRA_PILE_PARAMS = "pile_params";

    /** scan_type "1": the bike's code is scanned; any other value: the pile's code. */
    private static final String SCAN_TYPE_BIKE = "1";

    @Autowired(name = "scan_type") String scanType;
    /**
     * Seconds injected from the route; zero or less means no countdown is started.
     */
    @Autowired(name = "remain_time") int remainTime;

    private RepayBikeContract.Presenter mPresenter;
    private EditText mCodeInput;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_bike);
        // Injection follows setContentView but comes before remainTime and scanType are read.
        ARouter.getInstance().inject(this);

        mCodeInput = (EditText) findViewById(R.id.et_repay_code);
        findViewById(R.id.btn_repay_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCodeInput.getText().toString().trim();
                // Blank or whitespace-only input is ignored without a message.
                if (!TextUtils.isEmpty(code)) {
                    mPresenter.checkBikeCode(code);
                }
            }
        });

        final TextView remainView = (TextView) findViewById(R.id.tv_repay_remain);
        if (remainTime > 0) {
            // Multiplying by 1000L makes the product a long, so a large remainTime such as
            // 3,000,000 seconds does not overflow int; 90 gives 90,000 ms with one tick each
            // second.
            mTimer = new CountDownTimer(remainTime * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 89,400 ms left shows as 89.
                    remainView.setText(getString(R.string.repay_remain_time, millisUntilFinished / 1000L));
                }

                @Override
                public void onFinish() {
                    remainView.setText(getString(R.string.repay_remain_time, 0L));
                }
            }.start();
        }

        // setPresenter sets the presenter field, so start must come after it.
        setPresenter(new RepayBikePresenters(this));
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from writing to the label after the activity is gone; mTimer is
        // null when no countdown was started.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(RepayBikeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void scanBikeCodeFinish(String bikeCode) {
        Intent data = new Intent();
        data.putExtra(EXTRA_BIKE_CODE, bikeCode);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void scanPileCodeSuccess(String pileCode) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PILE_CODE, pileCode);
        // The pile result also carries the presenter's pile number under pile_params.
        data.putExtra(EXTRA_PILE_PARAMS, mPresenter.getPileNumber());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showNotSupportQrCodeLockTip() {
        showToast(R.string.repay_not_support_qrcode);
    }

    @Override
    public void showNotSameWithPreCarno() {
        showToast(R.string.repay_not_same_carno);
    }

    @Override
    public boolean isScanTypeForBike() {
        // Calling equals on the constant makes a null scanType give false, which selects the pile
        // code.
        return SCAN_TYPE_BIKE.equals(scanType);
    }
}
