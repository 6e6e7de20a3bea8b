/*
 * Stand-in for com.cmic.sso.sdk.auth.TokenListener of China Mobile's one-tap sign-in SDK, which no
 * package registry serves. Own code, written from the project's anonymous implementation.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
