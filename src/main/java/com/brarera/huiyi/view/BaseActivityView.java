/*
 * View contract that gives a presenter loading dialogs, toasts, the hosting Activity and a way to
 * finish it.
 */
package com.brarera.huiyi.view;

import android.app.Activity;

import com.brarera.huiyi.base.BaseView;

public interface BaseActivityView<T> extends BaseView<T> {

    void showLoadingDialog(String text, boolean cancelable);

    void dismissLoadingDialog();

    void showToast(String text);

    void showToast(int resourceId);

    Activity getActivity();

    void finish();
}
