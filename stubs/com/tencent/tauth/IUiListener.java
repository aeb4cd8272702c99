/*
 * Stand-in for the QQ SDK's IUiListener (the QQ SDK is served by no package registry):
 * the result callbacks of a QQ share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
