/*
 * A lazily created singleton around one serialized PublishSubject. post pushes an event to every
 * current subscriber, and toObservable filters the stream by class. Each subscriber holds its own
 * Disposable and must dispose it, as WeatherCard does when it leaves the window.
 */
package com.android.launcher3.aboutcustom;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus over a PublishSubject. Subscribers only get events posted after they
 * subscribe.
 */
public class RxBus {
    /**
     * volatile makes the double-checked locking in getDefault publish a fully built instance to
     * other threads.
     */
    private static volatile RxBus defaultInstance;

    private final Subject<Object> mBus;

    private RxBus() {
        // toSerialized lets post be called from several threads without breaking the subject's
        // rule that onNext calls come one at a time.
        mBus = PublishSubject.create().toSerialized();
    }

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * Events of the given type (or its subtypes), on the thread that posted them.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
