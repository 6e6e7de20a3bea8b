/*
 * Displays the school name passed in the launching intent under SCHOOL_EXTRA_KEY.
 */
package so.ofo.labofo.activities.profile;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import so.ofo.labofo.R;
import so.ofo.labofo.BaseActivity;

@Route(path = "/main/campus_authentication")
public class SchoolCertificationActivity extends BaseActivity {

    public static final String SCHOOL_EXTRA_KEY = "cur_school";

    TextView schoolNameView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_certification);
        schoolNameView = (TextView) findViewById(R.id.tv_your_school);
        // If the extra is missing, getStringExtra gives null and the TextView shows nothing.
        schoolNameView.setText(getIntent().getStringExtra(SCHOOL_EXTRA_KEY));
    }
}
