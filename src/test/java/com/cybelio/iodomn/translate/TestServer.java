package com.cybelio.iodomn.translate;

import com.cybelio.iodomn.translate.common.AppConfig;

import java.util.concurrent.atomic.AtomicInteger;

import l.f.i.y;
import okhttp3.OkHttpClient;

import stubs.server.StandInServer;

/** The stand-in server for a test: the app's server setting and HTTP client are pointed at it. */
final class TestServer {

    /** Starts it on a free port; each request the app sends is counted in {@code requests}. */
    static StandInServer serve(AtomicInteger requests) {
        // Port 0 lets the system pick a free port, so parallel or repeated runs don't collide.
        StandInServer server = StandInServer.start(0);
        // Set before any screen is built, so every request the app makes goes to this server's
        // base URL.
        AppConfig.SERVER_URL = server.baseUrl();
        y.q(new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.incrementAndGet();
            return chain.proceed(chain.request());
        }).addInterceptor(server.interceptor()).build());
        return server;
    }
}
