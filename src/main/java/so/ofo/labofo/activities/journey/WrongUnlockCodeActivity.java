/*
 * Shows the screen for a wrong unlock code, whose one button opens RepairReportActivity with the
 * order id from this screen's own intent and "errorpwd" as the preselected option. When that
 * report screen comes back under request code 1673, this screen passes the same result code and
 * data back to its own caller and closes.
 */
package so.ofo.labofo.activities.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.RepairReportActivity;

public class WrongUnlockCodeActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_unlock_code);

        findViewById(R.id.goReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WrongUnlockCodeActivity.this, RepairReportActivity.class);
                // The order id defaults to 0 when the launching intent has none, and it is
                // forwarded under the same extra name.
                intent.putExtra("ORDER_ID_INT_INTENT_EXTRA", getIntent().getIntExtra("ORDER_ID_INT_INTENT_EXTRA", 0));

                intent.putExtra("DEFAULT_OPTION_STRING_INTENT_EXTRA", "errorpwd");
                startActivityForResult(intent, 1673);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through with no action, so only the report launched above
        // closes this screen.
        switch (requestCode) {
            case 1673:
                setResult(resultCode, data);
                finish();
                break;
        }
    }
}
