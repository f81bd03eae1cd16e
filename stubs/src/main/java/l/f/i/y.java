// Stand-in for the RxHttp/RxLife library (the generated RxHttp entry class, shrunk to l.f.i.y), written from the app's calls.
package l.f.i;

import com.cybelio.iodomn.translate.common.AppConfig;
import okhttp3.OkHttpClient;

/** Starts requests; a URL without a scheme goes after AppConfig.SERVER_URL (the app's default domain). */
public final class y {
    private static volatile OkHttpClient client;
    private static volatile boolean debug;

    /** Form POST (multipart once a file is added). */
    public static a0 r(String url) { return new a0("POST", url, a0.FORM); }
    /** GET, params as query. */
    public static a0 m(String url) { return new a0("GET", url, a0.QUERY); }
    /** POST, params as one JSON object body. */
    public static a0 s(String url) { return new a0("POST", url, a0.JSON); }
    /** Sets the OkHttpClient requests use. */
    public static void q(OkHttpClient okHttpClient) { client = okHttpClient; }
    /** debug: print each request and answer to System.out (segmentPrint, Logcat chunking, is not needed there). */
    public static void u(boolean isDebug, boolean segmentPrint) { debug = isDebug; }

    static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    static String resolve(String url) {
        if (url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*")) return url;
        String base = AppConfig.SERVER_URL; // read per request, so the app may point it elsewhere
        return base + (base.endsWith("/") && url.startsWith("/") ? url.substring(1) : url);
    }

    static void log(String line) {
        if (debug) System.out.println("RxHttp " + line);
    }
}
