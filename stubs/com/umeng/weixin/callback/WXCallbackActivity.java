// Stand-in for the Umeng share SDK's WXCallbackActivity (the SDK is not served by any registry
// here): the share stand-in answers at once, so WeChat's callback has nothing left to deliver.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
