/*
 * Receives WeChat SDK callbacks through the launching intent. Each response is republished on
 * RxBus as a JSContent event wrapping the raw response, and the activity closes after each one.
 */
package com.brarera.huiyi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.util.RxBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 接收微信返回的结果：登录发出 TYPE_WX_AUTH，分享发出 TYPE_WX_SHARE
 */
public class BAKWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent holds no WeChat data there is nothing to wait for, so the activity
        // closes at once.
        if (!WXAPIFactory.createWXAPI(this, WXUtil.WX_APP_ID, true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type post nothing, but the activity still finishes below.
        switch (resp.getType()) {
            case 1://微信登录
                RxBus.getDefault().post(new JSContent(JSContent.TYPE_WX_AUTH, resp));
                break;
            case 2://微信分享
                RxBus.getDefault().post(new JSContent(JSContent.TYPE_WX_SHARE, resp));
                break;
        }
        finish();
    }
}
