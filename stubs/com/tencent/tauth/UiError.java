// Stand-in for the Tencent QQ SDK: an error report.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
    public String errorDetail;

    public UiError(String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
