package com.brarera.huiyi.wxapi;

import com.brarera.huiyi.model.JSContent;
import com.brarera.huiyi.util.RxBus;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXPayEntryActivity extends BAKWXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // Only type 5 responses are forwarded, as TYPE_WX_PAY; the activity finishes for every
        // response so it never stays on screen.
        switch (resp.getType()) {
            case 5://微信支付
                RxBus.getDefault().post(new JSContent(JSContent.TYPE_WX_PAY, resp));
                break;
        }
        finish();
    }
}
