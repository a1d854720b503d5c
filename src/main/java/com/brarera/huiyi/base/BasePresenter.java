/*
 * Start and stop hooks; MainActivity calls start after loading and stop on destroy.
 */
package com.brarera.huiyi.base;

public interface BasePresenter {

    void start();

    void stop();
}
