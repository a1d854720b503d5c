// Stand-in for the WeChat SDK's BaseReq (the SDK is not served by any registry here): a request
// handed to the WeChat app as intent extras.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseResp.KEY_TYPE, getType());
    }
}
