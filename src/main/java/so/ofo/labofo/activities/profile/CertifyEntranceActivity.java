/*
 * Offers two ways to certify, each behind its own button: CertifyByEmailActivity and
 * CertifyByImageUploadActivity. Neither click handler calls finish, so this screen stays beneath
 * whichever activity is started.
 */
package so.ofo.labofo.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import so.ofo.labofo.BaseBackActivity;
import so.ofo.labofo.R;

public class CertifyEntranceActivity extends BaseBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certify_entrance);

        // The intent carries no extras, so the started activity gets nothing from this screen
        // beyond the launch itself.
        findViewById(R.id.go_by_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CertifyEntranceActivity.this, CertifyByEmailActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.go_by_image_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CertifyEntranceActivity.this, CertifyByImageUploadActivity.class);
                startActivity(intent);
            }
        });
    }
}
