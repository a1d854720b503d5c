// Stand-in for the Umeng share SDK's UMImage (the SDK is not served by any registry here).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /**
     * The share stand-in sends text only, so the picture is not kept.
     */
    public UMImage(Context context, String url) {
    }
}
