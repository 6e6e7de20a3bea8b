/*
 * Opens the login route through the app router. The second method also passes the jump-to-main
 * flag as a boolean under Constants.needJumpToMainKey, while the plain version sets no flag.
 */
package com.zenvevel.login.ui.model;

import com.zenvevel.login.ui.constants.Constants;
import com.zenvevel.route.OfoRouter;

public class LoginUtils {
    public static void navigateToLogin() {
        OfoRouter.getInstance().route("login").navigate();
    }

    public static void navigateToLoginWithJump(boolean needJumpToMain) {
        OfoRouter.getInstance().route("login").withBoolean(Constants.needJumpToMainKey, needJumpToMain).navigate();
    }
}
