/*
 * One process-wide bus: post pushes an event into a thread-safe subject, and toObserverable gives
 * the events of one class.
 */
package com.brarera.huiyi.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：事件在发送者的线程上交给订阅者
 */
public class RxBus {

    private static final RxBus defaultInstance = new RxBus();

    /**
     * PublishSubject hands each event only to the current subscribers, so an event posted before a
     * subscription is lost to it.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
