/*
 * Plain holder of four string fields for a payment request; no behavior.
 */
package com.brarera.huiyi.model.pay;

public class JDPayInfo {

    public String appId;
    public String signData;
    public String merchant;
    public String orderId;

}
