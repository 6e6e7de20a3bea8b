/*
 * Shows a screen with a service-call button; tapping it logs a click event and opens a
 * confirmation dialog whose positive button calls callPhone. If CALL_PHONE is held, callPhone
 * starts ACTION_CALL; if not, it shows a notice and requests the permission. When the result comes
 * back under the same request code, onRequestPermissionsResult retries callPhone if the permission
 * was granted.
 */
package so.ofo.labofo.activities.journey;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenvevel.pandora.permissions.PermissionDialog;
import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;

public class EndOrderActivity extends BaseActivity {
    /**
     * Holds only CALL_PHONE, so its result arrives at index 0 of grantResults.
     */
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_order);

        findViewById(R.id.btn_call_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
                StatisticEvent.trackClick(R.string._event_help_click, "Call");
            }
        });
    }

    private void showCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("1234-567-890");
        builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // get permission
                callPhone();
            }
        });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void callPhone() {
        // (Context) selects the permission-check overload
        if (ContextCompat.checkSelfPermission
                ((Context) this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PermissionDialog.showDialogForResId(this, R.string.ofo_has_no_call_privilege, null);
            // Request code 2320 must match the value checked in onRequestPermissionsResult, or a
            // grant is never acted on.
            ActivityCompat.requestPermissions
                    (this, CALL_PERMISSIONS, 2320);
        } else {
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE is checked first.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:1234567890")));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2320) {
            // An empty grantResults, as when the request is interrupted, falls to the denial
            // branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//已授予，说明上面已经弹出了提示
                callPhone();
            } else {//拒绝了权限，弹窗提示
                PermissionDialog.showDialogForResId(this, R.string.ofo_has_no_call_privilege, null);
            }
        }
        // Runs for every request code so the base class still receives each result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
