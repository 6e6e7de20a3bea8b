/*
 * Join screen with two entries: the plan button opens the adopt-bike route for adopted users, and
 * the other button opens NewJoinWithBikeActivity. The plan button's first handler checks the
 * cached user when it is clicked and shows a claim-disabled toast if no adopted user is cached.
 * Once user info loads, onUserInfoLoaded replaces that handler for adopted users with one bound to
 * the loaded user. Each click handler is wrapped in a matching NBSEventTraceEngine enter/exit
 * pair.
 */
package so.ofo.labofo.activities.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.UserModule;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.utils.model.UserStatus;

@Route(path = "/main/join_bike")
public class JoinUsActivity extends BaseActivity {

    /**
     * Kept as a field so onUserInfoLoaded can swap its listener; onCreate must have set it before
     * that callback runs.
     */
    private View planButton;

    @Override
    protected boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);

        planButton = findViewById(R.id.goPlan300);
        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The user is read at click time, so a user cached after the screen opened is
                // still honoured.
                UserInfoV4_user user = UserModule.getInstance().getCachedUser();
                if (user != null && new UserStatus(user).isAdopted()) {
                    // The user's pricode is passed under this extra key to the adopt-bike route.
                    OfoRouter.getInstance().route("/main/adopt_bike")
                            .withString("PRIVILEGE_CODE_STRING_INTENT_EXTRA", user.pricode)
                            .navigate();
                } else {
                    ToastManager.show(R.string.claim_disabled);
                }
                // Exit pairs with the enter call above and runs after the route or toast call on
                // both branches.
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.goJoinWithBike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent adoptIntent = new Intent(JoinUsActivity.this, NewJoinWithBikeActivity.class);
                startActivity(adoptIntent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onUserInfoLoaded(final UserInfoV4_user user) {
        // For a user who is not adopted the listener is left alone, so the onCreate handler still
        // decides from the cached user at click time.
        UserStatus status = new UserStatus(user);
        if (status.isAdopted()) {
            this.planButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    OfoRouter.getInstance().route("/main/adopt_bike")
                            .withString("PRIVILEGE_CODE_STRING_INTENT_EXTRA", user.pricode)
                            .navigate();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }
}
