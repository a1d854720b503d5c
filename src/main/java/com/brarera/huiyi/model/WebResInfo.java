package com.brarera.huiyi.model;

/**
 * Web资源信息
 */
public class WebResInfo {

    public String notify; //更新描述
    public String url; //下载链接
    public String ver; //版本号
    public String md5;

}
