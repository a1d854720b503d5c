/*
 * Response body of the splash request; image is the address Glide downloads.
 */
package com.brarera.huiyi.model;

/**
 * 启动图信息
 */
public class SplashInfo {
    public String image;
}
