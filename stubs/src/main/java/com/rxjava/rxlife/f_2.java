// Stand-in for the RxHttp/RxLife library (RxLife's ObservableLife, shrunk to f_2), written from the app's calls.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleEventObserver;
import java.util.concurrent.atomic.*;
import java.util.function.BiConsumer;

/** A request bound to a lifecycle scope; a(observer) starts it. */
public final class f_2<T> {
    /** Starts the work, reports (value, null) or (null, error) once from any thread, returns a canceller. */
    public interface Source<T> { Runnable start(BiConsumer<T, Throwable> done); }

    private final h_2 scope;
    private final Source<T> source;
    public f_2(h_2 scope, Source<T> source) { this.scope = scope; this.source = source; }

    public void a(final h.a.a.g.a<? super T> observer) {
        final AtomicReference<Runnable> cancel = new AtomicReference<>();
        final AtomicBoolean dead = new AtomicBoolean();
        final LifecycleEventObserver binding = scope.bind(() -> {
            dead.set(true);
            Runnable c = cancel.get();
            if (c != null) c.run();
        });
        if (dead.get()) return; // owner already destroyed: nothing is sent
        Runnable c = source.start((value, error) -> scope.deliver(binding, () -> {
            if (error != null) { observer.onError(error); return; }
            observer.e(value);
            observer.a();
        }));
        cancel.set(c);
        if (dead.get()) c.run();
    }
}
