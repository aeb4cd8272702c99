/*
 * Stand-in for the QQ SDK's UiError (the QQ SDK is served by no package registry):
 * the code, message and detail of a failed QQ share.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
