/*
 * Collects a name, phone number and school for a join request, validates them, and sends them to
 * the server. The phone field is pre-filled from user info only while it is still blank. The
 * school comes from a selection screen: onActivityResult stores the returned key in schoolName and
 * the display name in the text field. submitJoinForm checks the name, then the phone, then the
 * school, and stops at the first failure; if all pass it sends the request and shows a thank-you
 * toast on response.
 */
package so.ofo.labofo.activities.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Pattern;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.UniversitySelectionActivity;
import so.ofo.labofo.adt.UserInfoV4;
import so.ofo.labofo.api.ApiCall;
import so.ofo.labofo.api.ApiCallback;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.JoinWithBikeService;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.ResponseCallback;
import so.ofo.labofo.api.WrappedResponse;
import com.zenvevel.pandora.utils.ToastManager;
import so.ofo.labofo.utils.UserInfoCallback;
import so.ofo.labofo.utils.UserInfoLoader;

public class NewJoinWithBikeInfoActivity extends BaseActivity2 {

    private EditText nameEditText;
    /**
     * Key returned by the selection screen; it stays null until a selection comes back with
     * RESULT_OK, and while null, submission is blocked.
     */
    private String schoolName;
    EditText phoneEditText, schoolEditText;

    private final ApiRequest<Request.JoinWithBike, Response.JoinWithBike, JoinWithBikeService> joinWithBikeRequest =
            new ApiRequest<>(this, JoinWithBikeService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_join_with_bike_info);

        nameEditText = (EditText) findViewById(R.id.user_name);
        phoneEditText = (EditText) findViewById(R.id.user_phone);
        schoolEditText = (EditText) findViewById(R.id.user_school);

        // Pre-fill the phone number from the user info if it is still empty
        UserInfoLoader.getInstance().loadUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfoV4 info) {
                // The check runs when user info arrives, so a number the user has already typed is
                // kept.
                if (phoneEditText.getText().toString().trim().length() == 0) {
                    phoneEditText.setText(info.tel);
                }
            }
        }, false, this);

        findViewById(R.id.user_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current text as a pre-fill; the request code 2064 must match the one
                // checked in onActivityResult.
                Intent intent = new Intent(NewJoinWithBikeInfoActivity.this, UniversitySelectionActivity.class);
                intent.putExtra("PRE_FILLED_NAME_STRING_INTENT_EXTRA", schoolEditText.getText().toString());
                startActivityForResult(intent, 2064);
            }
        });

        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJoinForm();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, leaves both schoolName and the field
        // unchanged.
        if (requestCode == 2064 && resultCode == RESULT_OK) {
            schoolName = data.getStringExtra("KEY_IN_RETURNED_STRING_INTENT_EXTRA");
            schoolEditText.setText(data.getStringExtra("NAME_IN_RETURNED_STRING_INTENT_EXTRA"));
        }
    }

    /**
     * Only the first failing check gets an error, so an empty name hides a bad phone number until
     * the name is filled.
     */
    final void submitJoinForm() {
        String name = nameEditText.getText().toString().trim();
        String school = schoolEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();

        if (name.length() <= 0) {
            // Name is empty
            nameEditText.setError(getString(R.string.fill_first));
            nameEditText.requestFocus();
        } else if (!Pattern.matches("^1[34578][0-9]{9}$", phone)) {
            // Phone Number is invalid
            phoneEditText.setError(getString(R.string.error_invalid_phone));
            phoneEditText.requestFocus();
        } else if (null == schoolName) {
            // No school selected yet
            ToastManager.show(R.string.fill_school_first);
        } else {
            final Request.JoinWithBike bike = new Request.JoinWithBike();
            bike.name = name;
            // The trimmed display text from the field is sent, not the key held in schoolName,
            // which here only acts as proof that a selection was made.
            bike.school = school;
            bike.tel = phone;
            joinWithBikeRequest.send(new ApiCallback<ApiCall>() {
                @Override
                public void execute(ApiCall apiCall) {
                    apiCall.setResponseCallback(new ResponseCallback<Response.JoinWithBike>() {
                        @Override
                        public void onResponse(WrappedResponse<Response.JoinWithBike> response) {
                            // Only a toast is shown; the form stays filled and the activity stays
                            // open.
                            ToastManager.show(R.string.thanks_for_jwb);
                        }
                    });
                    apiCall.send(bike);
                }
            });
        }
    }
}
