// Stand-in for the RxHttp/RxLife library (RxLife's lifecycle scope, shrunk to h_2), written from the app's calls.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.*;

/** Ties requests to a LifecycleOwner: answers on the main thread, none once DESTROYED, cancel on ON_DESTROY. */
public final class h_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final LifecycleOwner owner;

    private h_2(LifecycleOwner owner) { this.owner = owner; }
    public static h_2 c(LifecycleOwner owner) { return new h_2(owner); }

    private boolean destroyed() {
        return owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /** Runs cancel on ON_DESTROY, or at once if already destroyed; the observer is added on the main thread. */
    LifecycleEventObserver bind(final Runnable cancel) {
        if (owner == null) return null;
        final LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_DESTROY) return;
                source.getLifecycle().removeObserver(this);
                cancel.run();
            }
        };
        Runnable add = () -> {
            if (destroyed()) cancel.run();
            else owner.getLifecycle().addObserver(observer);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) add.run();
        else MAIN.post(add);
        return observer;
    }

    /** Posts r to the main thread (after bind's post); dropped if the owner is destroyed by then. */
    void deliver(final LifecycleEventObserver binding, final Runnable r) {
        MAIN.post(() -> {
            if (binding != null) owner.getLifecycle().removeObserver(binding);
            if (!destroyed()) r.run();
        });
    }
}
