/*
 * Process-wide holder for the content of one pending share: texts, URLs, bitmaps, raw bytes and a
 * WeChat SDK media object. Callers of getInstance all read and write the same fields. A sender
 * fills them through the setters, and clearData empties most of them before the next share.
 * Nothing here sends or validates anything; every accessor only stores or returns a field.
 */
package com.brarera.huiyi.model;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class Share {

    private String title;
    private String description;
    private int width;
    private int height;

    private Bitmap originalBitmap;
    private byte[] mediaObjects;
    private String urlImage;
    private String urlContent;
    private boolean isFriendCircle;
    private ShareType shareType;
    private String extInfo;
    private WXMediaMessage.IMediaObject mediaObject;
    private Bitmap thumb;
    private PreferenceManager.OnActivityResultListener activityResultListener;
    private String systemMsg;
    private String app;
    private String webpageUrl;
    private String thumbUrl;
    private byte[] thumbData;

    public static final int RESULT_ID = 10;

    private static Share share = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static Share getInstance() {
        if (share == null) {
            share = new Share();
        }
        return share;
    }

    /**
     * Recycles thumb and originalBitmap, which frees their pixel memory so they cannot be drawn
     * again, then nulls the text, URL, byte and media fields and resets isFriendCircle to false.
     * shareType, width, height, app, webpageUrl and activityResultListener keep their values. The
     * two bitmap fields still hold the recycled objects until a setter replaces them.
     */
    public void clearData(){
        if (thumb != null) {
            thumb.recycle();
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        title = null;
        description = null;
        mediaObjects = null;
        urlImage = null;
        urlContent = null;
        isFriendCircle = false;
        extInfo = null;
        mediaObject = null;
        systemMsg = null;
        thumbUrl = null;
        thumbData = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getMediaObjects() {
        return mediaObjects;
    }

    public void setMediaObjects(byte[] mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public boolean isFriendCircle() {
        return isFriendCircle;
    }

    public void setFriendCircle(boolean friendCircle) {
        isFriendCircle = friendCircle;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public WXMediaMessage.IMediaObject getMediaObject() {
        return mediaObject;
    }

    public void setMediaObject(WXMediaMessage.IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public PreferenceManager.OnActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    public void setActivityResultListener(PreferenceManager.OnActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    public String getSystemMsg() {
        return systemMsg;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
