/*
 * Holds WeChat token response fields, named exactly as the JSON keys so a name-matching converter
 * can fill them without annotations.
 */
package com.brarera.huiyi.wxapi.http;

public class WXResp {

    public static class WXTokenResp {
        public String access_token;
        public String expires_in;
        public String openid;
        public String refresh_token;
        public String scope;

        @Override
        public String toString() {
            return "token:" + access_token + ", openid" + openid + ", scope=" + scope;
        }
    }
}
