/*
 * Shows the login entry screen: a background image fetched from a URL, and two buttons. One button
 * hands this activity to the WX singleton's login. The other starts LoginActivity. Nothing here
 * waits for a result or finishes this screen.
 */
package so.ofo.labofo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenvevel.login.ui.LoginActivity;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.wxapi.WX;

public class LoginEntryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_entry);

        final ImageView loginBg = (ImageView) findViewById(R.id.login_bg);
        // Picasso fetches the image at the URL held in a string resource without blocking, and
        // sets it on the ImageView when it arrives. It is given the application instance as its
        // context, not this activity.
        Picasso.with(OfoApp.getInstance())
                   .load(getString(R.string.login_bg_url))
                   .into(loginBg);

        findViewById(R.id.goLoginWithWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WX.getInstance().login(LoginEntryActivity.this);
            }
        });

        findViewById(R.id.goLoginWithPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginEntryActivity.this, LoginActivity.class));
            }
        });
    }
}
