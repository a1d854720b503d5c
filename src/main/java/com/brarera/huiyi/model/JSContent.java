/*
 * Event passed over RxBus to MainPresenter's MainSubscriber, where type chooses the handling and
 * content's runtime class. In the shown switch, the pay, auth and share types carry a BaseResp,
 * and TYPE_APP_UPDATE carries an UpdateInfo. Both user-info types carry an object whose toString
 * is placed straight into page JavaScript. TYPE_ALIPAY and TYPE_WX_ACCESS_TOKEN have no case
 * there, so they are ignored.
 */
package com.brarera.huiyi.model;

public class JSContent {
    public static final int TYPE_WX_PAY = 0;
    public static final int TYPE_WX_AUTH = 1;
    public static final int TYPE_WX_SHARE = 2;
    public static final int TYPE_ALIPAY = 3;
    public static final int TYPE_QQ_AUTH = 4;
    public static final int TYPE_QQ_INFO = 5;
    public static final int TYPE_WX_ACCESS_TOKEN = 6;
    public static final int TYPE_WX_USER_INFO = 7;
    public static final int TYPE_WX_NOT_INSTALLED = 8;
    public static final int TYPE_APP_UPDATE = 9;
    public static final int TYPE_RES_UPDATE = 10;
    public int type;
    public Object content;

    public JSContent(int type, Object content) {
        this.type = type;
        this.content = content;
    }
}
