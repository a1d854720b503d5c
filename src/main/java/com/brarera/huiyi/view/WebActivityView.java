/*
 * Extends the activity view contract with loading a URL.
 */
package com.brarera.huiyi.view;

public interface WebActivityView<T> extends BaseActivityView<T> {

    void loadUrl(String url);
}
