/*
 * Push payload parsed by Gson from the launch intent's "params" extra.
 */
package com.brarera.huiyi.model;

/**
 * 友盟推送信息
 */
public class UMPushInfo {

    public String type; //0、1:显示中奖信息，2:表示link
    public String data;

}
