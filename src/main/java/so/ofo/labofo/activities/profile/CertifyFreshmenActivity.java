/*
 * Collects a name and a school for freshman certification and submits them through oauthRequest.
 * The school is picked in UniversitySelectionActivity under request code 2064, which returns a key
 * kept in school and a display name shown in schoolView. The commit button checks the name and the
 * school, builds a Request.NewStudentOauth and sends it. On a response it opens
 * PostCertifyFreshmenActivity and finishes. Statistic events with labels 1 to 4 mark the screen
 * view, focus on the name field, the school tap and the commit tap.
 */
package so.ofo.labofo.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.UniversitySelectionActivity;
import so.ofo.labofo.api.ApiCall;
import so.ofo.labofo.api.ApiCallback;
import so.ofo.labofo.api.ApiError;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.ResponseCallback;
import so.ofo.labofo.api.WrappedResponse;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;

public class CertifyFreshmenActivity extends BaseActivity2 {
	EditText nameInput;

	TextView schoolView;
	/**
	 * Holds the returned school key, not the label shown. It stays null until a selection returns
	 * RESULT_OK, and commit refuses to submit while it is null.
	 */
	String school;

    /**
     * Built once with the activity, so every commit tap goes through this same request object.
     */
    final ApiRequest<Request.NewStudentOauth, Response.NewStudentOauth, ApiError> oauthRequest = new ApiRequest<>(this, ApiError.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certify_freshmen);

		nameInput = (EditText) findViewById(R.id.editTextName);
		schoolView = (TextView) findViewById(R.id.textViewSchool);

		nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) StatisticEvent.trackEvent("ofo_00028-FreshmanVerificationClick", "Click", "2");
			}
		});
		schoolView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CertifyFreshmenActivity.this, UniversitySelectionActivity.class);
                // Sends the label currently shown, not the stored key, as the pre-filled value for
                // the selection screen.
                intent.putExtra("PRE_FILLED_NAME_STRING_INTENT_EXTRA", schoolView.getText().toString());
                startActivityForResult(intent, 2064);
				StatisticEvent.trackEvent("ofo_00028-FreshmanVerificationClick", "Click", "3");

			}
		});

		findViewById(R.id.commit_cert_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameInput.getText().toString().trim();
				// The name is trimmed first, so input that is only whitespace counts as empty and
				// stops the submit.
				if(name.length() <= 0) {
					nameInput.setError(getString(R.string.fill_first));
					nameInput.requestFocus();
					return;
				}
				if(school == null) {
					ToastManager.show(R.string.fill_school_first);
					return;
				}

				Request.NewStudentOauth reqObj = new Request.NewStudentOauth();
				reqObj.name = name;
				reqObj.school = school;
                oauthRequest.send(new ApiCallback<ApiCall>() {
                    @Override
                    public void execute(ApiCall call) {
                        // Finishing after startActivity takes this screen off the back stack, so
                        // pressing back on the success page does not return to the form.
                        call.setResponseCallback(new ResponseCallback<Response.NewStudentOauth>() {
                            @Override
                            public void onResponse(WrappedResponse<Response.NewStudentOauth> response) {
                                Intent intent = new Intent(CertifyFreshmenActivity.this, PostCertifyFreshmenActivity.class);
                                startActivity(intent);
                                finish();

                                StatisticEvent.trackView("ofo_00029-SubmitSuccessView", "2");
                            }
                        });
                        call.send(reqObj);
                    }
                });

				// Only taps that pass both checks above reach this event, and it is tracked on
				// every such tap whatever the response is.
				StatisticEvent.trackEvent("ofo_00028-FreshmanVerificationClick", "Click", "4");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection or another result code leaves both the stored key and the label
		// unchanged.
		if (requestCode == 2064 && resultCode == RESULT_OK) {
            school = data.getStringExtra("KEY_IN_RETURNED_STRING_INTENT_EXTRA");
            schoolView.setText(data.getStringExtra("NAME_IN_RETURNED_STRING_INTENT_EXTRA"));
		}
	}

	@Override
	protected void trackScreen() {
		StatisticEvent.trackEvent("ofo_00028-FreshmanVerificationClick", "Click", "1");
	}
}
