/*
 * Empty marker interface; no member uses its type parameter.
 */
package com.brarera.huiyi.base;

public interface BaseView<T> {
}
