// Stand-in for the Umeng share SDK's UMWeb (the SDK is not served by any registry here): a web
// page to share.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    /**
     * The share stand-in sends text only, so the thumbnail is not kept.
     */
    public void setThumb(UMImage thumb) {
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
}
