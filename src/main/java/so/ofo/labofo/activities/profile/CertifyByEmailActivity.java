/*
 * Checks an email typed into a text field and, if it passes, sends it through a request helper.
 * When the reply comes back, ActivityNavigator shows the server's message and starts
 * JourneyActivity. onCreate must assign emailInput before submitEmail can run, because submitEmail
 * reads that field first. A failed check shows an inline error, moves focus back to the field and
 * sends nothing.
 */
package so.ofo.labofo.activities.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import so.ofo.labofo.BaseBackActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.JourneyActivity;
import so.ofo.labofo.api.ApiCall;
import so.ofo.labofo.api.ApiCallback;
import so.ofo.labofo.api.ApiErrorType;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.ResponseCallback;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.utils.ActivityNavigator;

public class CertifyByEmailActivity extends BaseBackActivity {
    private EditText emailInput;

    /**
     * Created while the activity's fields are initialised, with this activity passed in. Every
     * submit goes through this same helper for the activity's lifetime.
     */
    private final ApiRequest<Request.Email, Response.Email, ApiErrorType> emailRequest =
            new ApiRequest<>(this, ApiErrorType.class);

    final void submitEmail() {
        String email = emailInput.getText().toString().trim();
        // Any earlier error is cleared first, so a submit that passes leaves no stale message on
        // the field.
        emailInput.setError(null);

        if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.fill_first));
            emailInput.requestFocus();
        } else if (!email.matches("^[A-Za-z0-9_\\-\\.\\+]+@[A-Za-z0-9\\-\\.]+\\.edu\\.cn$")) {
            emailInput.setError(getString(R.string.legal_email_please));
            emailInput.requestFocus();
        } else {
            final Request.Email email$ = new Request.Email();
            email$.email = email;
            emailRequest.send(new ApiCallback<ApiCall<Request.Email, Response.Email, ApiErrorType>>() {
                @Override
                public void execute(ApiCall<Request.Email, Response.Email, ApiErrorType> apiResponse) {
                    // The response callback is attached before apiResponse.send is called below,
                    // so it is in place before the request goes out.
                    apiResponse.setResponseCallback(new ResponseCallback<Response.Email>() {
                        @Override
                        public void onResponse(WrappedResponse<Response.Email> response) {
                            // Shows the server's msg text from the wrapped reply, then starts
                            // JourneyActivity.
                            ActivityNavigator.showMessageAndStart(CertifyByEmailActivity.this, response.msg, JourneyActivity.class);
                        }
                    });

                    apiResponse.send(email$);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certify_by_email);

        emailInput = (EditText) findViewById(R.id.editTextEmail);
        findViewById(R.id.card_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEmail();
            }
        });
    }
}
