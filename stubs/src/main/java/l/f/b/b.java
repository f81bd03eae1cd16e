// Stand-in for the RxHttp/RxLife library (RxHttp's CacheMode, shrunk to l.f.b.b), written from the app's calls.
package l.f.b;

/** Cache modes for l.e_2.h: no cache (default), or store successful bodies and answer from them when the network fails. */
public enum b { ONLY_NETWORK, REQUEST_NETWORK_FAILED_READ_CACHE }
