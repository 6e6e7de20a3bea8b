/*
 * Shows which kinds of membership a user holds by revealing one row per class code found in a user
 * record passed in the launching intent. The record is unwrapped once in onCreate, then each entry
 * of its class list switches one layout row to visible. Nothing is hidden here, so rows no code
 * matches keep whatever visibility the layout gives them.
 */
package so.ofo.labofo.activities.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvevel.pandora.model.UserInfoV4_user;

import org.parceler.Parcels;

import so.ofo.labofo.R;
import so.ofo.labofo.BaseActivity;

public class MyOfoIdentityActivity extends BaseActivity {

    /**
     * Callers must put a Parcels-wrapped UserInfoV4_user under this key, because onCreate reads it
     * with no fallback.
     */
    public static String IDENTIFY_LIST_EXTRA = "USER_IDENTIFY_LIST";

    RelativeLayout shareOwnerLayout;
    RelativeLayout adoptedOwnerLayout;
    RelativeLayout identifyUserLayout;
    RelativeLayout registeredUserLayout;
    RelativeLayout schoolFreeUserLayout;

    UserInfoV4_user userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ofo);
        userInfo = Parcels.unwrap(getIntent().getParcelableExtra(IDENTIFY_LIST_EXTRA));

        shareOwnerLayout = (RelativeLayout) findViewById(R.id.re_share_owner);
        adoptedOwnerLayout = (RelativeLayout) findViewById(R.id.re_adopted_owner);
        identifyUserLayout = (RelativeLayout) findViewById(R.id.re_identify_user);
        registeredUserLayout = (RelativeLayout) findViewById(R.id.re_registered_user);
        schoolFreeUserLayout = (RelativeLayout) findViewById(R.id.re_school_free_user);
        // Codes 1 to 5 each map to one row, and any other code is skipped. A repeated code just
        // sets the same row visible again. For example, a list holding codes 4 and 5 shows the
        // identify and registered rows and leaves the others as laid out.
        for (int i = 0; i < userInfo.clsList.length; i++) {
            switch (userInfo.clsList[i].cls) {
                case 1:
                    shareOwnerLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    adoptedOwnerLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    schoolFreeUserLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    identifyUserLayout.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    registeredUserLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

}
