/*
 * Turns a Lifecycle's events into a stream for subscribers. Each subscription creates a
 * LifecycleEmitter and registers it as an observer on the lifecycle. While the emitter is not
 * disposed, its onStateChange forwards every event to the subscriber and records it in
 * eventSubject, which it shares with the outer object. dispatchCurrentState pushes an event
 * derived from the lifecycle's current state into that same subject. A subscription made while
 * b_2.b() returns false gets an error instead of being registered.
 */
package com.uber.autodispose.android.lifecycle;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import fd.b_2;
import fd.d;

import oi.p_2;
import oi.w_2;

/**
 * Emits {@link Lifecycle} changes as events.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LifecycleEventsObservable extends p_2<Lifecycle.Event> {

    public final Lifecycle lifecycle;
    public final io.reactivex.subjects.a_2<Lifecycle.Event> eventSubject = io.reactivex.subjects.a_2.f();

    public LifecycleEventsObservable(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * States map as follows: INITIALIZED gives ON_CREATE, CREATED gives ON_START, STARTED or
     * RESUMED give ON_RESUME, and DESTROYED or any other state gives ON_DESTROY.
     */
    public void dispatchCurrentState() {
        final Lifecycle.Event currentEvent;
        switch (lifecycle.getCurrentState()) {
            case INITIALIZED:
                currentEvent = Lifecycle.Event.ON_CREATE;
                break;
            case CREATED:
                currentEvent = Lifecycle.Event.ON_START;
                break;
            case STARTED:
            case RESUMED:
                currentEvent = Lifecycle.Event.ON_RESUME;
                break;
            case DESTROYED:
            default:
                currentEvent = Lifecycle.Event.ON_DESTROY;
                break;
        }
        eventSubject.onNext(currentEvent);
    }

    public Lifecycle.Event getLatestEvent() {
        return eventSubject.h();
    }

    @Override
    public void subscribeActual(w_2<? super Lifecycle.Event> observer) {
        LifecycleEmitter emitter = new LifecycleEmitter(lifecycle, observer, eventSubject);
        // onSubscribe comes before the check, so the observer holds the emitter even when it then
        // receives the error.
        observer.onSubscribe(emitter);
        if (!b_2.b()) {
            observer.onError(new IllegalStateException(
                    "Lifecycles can only be bound to on the main thread!"));
            return;
        }
        lifecycle.addObserver(emitter);
        // addObserver can deliver events straight away, and if the subscriber disposes during that
        // delivery, the emitter is removed again so it is not left registered.
        if (emitter.isDisposed()) {
            lifecycle.removeObserver(emitter);
        }
    }

    public static final class LifecycleEmitter extends d
            implements LifecycleObserver {

        public final w_2<? super Lifecycle.Event> downstream;
        public final io.reactivex.subjects.a_2<Lifecycle.Event> eventSubject;
        public final Lifecycle lifecycle;

        public LifecycleEmitter(
                Lifecycle lifecycle,
                w_2<? super Lifecycle.Event> downstream,
                io.reactivex.subjects.a_2<Lifecycle.Event> eventSubject) {
            this.lifecycle = lifecycle;
            this.downstream = downstream;
            this.eventSubject = eventSubject;
        }

        @Override
        public void a() {
            // Unregisters this emitter from the lifecycle, so it receives no further events.
            lifecycle.removeObserver(this);
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onStateChange(LifecycleOwner owner, Lifecycle.Event event) {
            // Events that arrive after disposal are dropped: they are neither recorded nor
            // forwarded.
            if (!isDisposed()) {
                // Don't store ON_CREATE again when the subject already holds it.
                if (event != Lifecycle.Event.ON_CREATE || (eventSubject.h() != event)) {
                    eventSubject.onNext(event);
                }
                // The subscriber receives every event, including a repeated ON_CREATE that was not
                // stored.
                downstream.onNext(event);
            }
        }
    }
}
