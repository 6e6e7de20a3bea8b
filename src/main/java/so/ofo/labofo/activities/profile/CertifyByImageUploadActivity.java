package so.ofo.labofo.activities.profile;

import android.os.Bundle;

import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.BaseBackActivity;

/**
 * Second route of CertifyEntranceActivity: certification by uploading a photo of the student
 * card. The upload itself is done by the identification page (route "user-status", whose web page
 * calls the imageUpload bridge), so this screen hands over to it and closes; going back returns
 * to the entrance.
 */
public class CertifyByImageUploadActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OfoRouter.getInstance().route("user-status").navigate(this);
        finish();
    }
}
