/*
 * Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK, which no package registry serves.
 * Own code, written from the project's QQAuthListener that implements it.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
