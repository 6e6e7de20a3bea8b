/*
 * Result wrapping a login A/B test value in two nested serializable holders, read as
 * info.login.value.
 */
package com.zenvevel.pandora.model;

import java.io.Serializable;

public class LoginABTest extends Base {
    public LoginABTestResult info;

    public static class LoginABTestResult implements Serializable {
        public LoginABTestData login;
    }

    public static class LoginABTestData implements Serializable {
        public int value;
    }
}
