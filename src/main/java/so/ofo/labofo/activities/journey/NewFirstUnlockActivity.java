/*
 * Shows the code passed in the "curCode" extra as a row of single-character boxes, and closes when
 * the tv_new_unlock view is tapped. Each character becomes its own TextView inside ll_unlock_pwd,
 * styled with a font from the app assets. A failure while building the row is reported as
 * non-fatal, and the screen still opens.
 */
package so.ofo.labofo.activities.journey;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.utils.NonFatalException;

import so.ofo.labofo.AppBaseActivity;
import so.ofo.labofo.R;

/**
 * 首次扫码
 */
public class NewFirstUnlockActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_first_unlock);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        try {
            // If the "curCode" extra is absent, curCode is null and length() throws below; the
            // catch reports it and the row stays empty.
            String curCode = getIntent().getStringExtra("curCode");
            LinearLayout llUnlockPwd = ((LinearLayout) findViewById(R.id.ll_unlock_pwd));
            // One LayoutParams object is shared by every box, so setMargins in the loop just sets
            // the same right margin of 10 again on each pass.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Typeface mFace = Typeface.createFromAsset(getAssets(), "dincond_bold.otf");
            // For example, "1234" yields four boxes, added left to right in string order.
            for (int i = 0; i < curCode.length(); i++) {
                TextView textView = new TextView(this);
                textView.setTypeface(mFace);
                param.setMargins(0, 0, 10, 0);
                // setTextSize with a plain number is in scaled sp units.
                textView.setTextSize(32);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setBackgroundResource(R.drawable.unlock_frame_yellow);
                textView.setText(String.valueOf(curCode.charAt(i)));
                textView.setLayoutParams(param);
                llUnlockPwd.addView(textView);
            }
        } catch (Exception e) {
            // Reporting instead of rethrowing lets onCreate go on, so the close listener below is
            // still attached.
            NonFatalException.report(e);
        }

        findViewById(R.id.tv_new_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket finish() for click tracing.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

}
