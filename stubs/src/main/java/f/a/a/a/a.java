// Stand-in for the speech translation SDK (shrunk to f.a.a.a), which no registry serves, written from the app's calls.
package f.a.a.a;

/** Hears a translation session's result on the main thread; errCode 0 when a session was recorded. */
public interface a {
    void a(int errCode, f.a.a.a.i.b result);
}
