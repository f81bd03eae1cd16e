// Stand-in for the RxHttp/RxLife library (its observer, shrunk to h.a.a.g.a), written from the app's calls.
package h.a.a.g;

/** Hears one request on the main thread: e(value) then a(), or onError (network, HTTP >= 400, parse). */
public abstract class a<T> {
    public abstract void a();
    public abstract void e(T value);
    public abstract void onError(Throwable error);
}
