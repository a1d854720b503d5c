// Stand-in for the QQ SDK's UiError (the SDK is not served by any registry here).
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
