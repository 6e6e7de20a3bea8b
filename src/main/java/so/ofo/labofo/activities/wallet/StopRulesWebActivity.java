package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;

import so.ofo.labofo.R;

/**
 * 停车规则: the parking rules page (route "stop_rules", "url" extra), shown before scanning where
 * the area asks for it. Its injector fills mTitle, mUrl and scanType; the button under the page
 * accepts the rules and answers RESULT_OK, on which the home map opens the scanner.
 */
@Route(path = "/main/stop_rules")
public class StopRulesWebActivity extends CommonWebViewActivity {

    String scanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button accept = new Button(this);
        accept.setText(R.string.i_know);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        addContentView(accept, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
