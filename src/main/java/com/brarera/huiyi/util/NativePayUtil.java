/*
 * Turns a JSON payment result into a short toast: Gson parses the message into the given class,
 * and that object's toString supplies the text, with JDPayResult mapping status codes to messages.
 */
package com.brarera.huiyi.util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;

public class NativePayUtil {

    public static <T> void ShowJsonResultToast(Context c, String message, Class<T> cls){
        Gson gson = new Gson();
        T result = gson.fromJson(message,cls);
        // Gson returns null for empty input, and a null toString result means an unrecognized
        // status; in both cases no toast is shown.
        if(result != null){
            String msg = result.toString();
            if(msg!=null){
                Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    public static class JDPayResult{
        public String payStatus;
        public String errorCode;
        public String  extraMsg;

        @Override
        public String toString() {
            String msg =null;
            // payStatus must be present in the JSON; any status other than these three leaves msg
            // null.
            if (payStatus.equals("JDP_PAY_SUCCESS")) {
                msg = "支付成功";
            }else if (payStatus.equals("JDP_PAY_FAIL")) {
                msg = "支付失败，错误码："+errorCode;
            }else if (payStatus.equals("JDP_PAY_CANCEL")) {
                msg = "支付已取消";
            }
            return msg;
        }
    }


}
