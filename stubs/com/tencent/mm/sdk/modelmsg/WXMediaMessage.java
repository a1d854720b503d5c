// Stand-in for the WeChat SDK's WXMediaMessage (the SDK is not served by any registry here).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }
}
