/*
 * Sets up the HTTP stack from the Application. It builds an OkHttpClient with a file-backed cookie
 * jar under the external cache directory and 10-second connect, read and write timeouts, then
 * passes that client to y.q. Finally it sets a cache directory under the same external cache.
 */
package com.cybelio.iodomn.translate.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.f.b.b;
import l.f.i.y;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    static {
        new OkHttpClient.Builder().build();
    }

    public static void initHttp(final Application context) {
        File cookieDir = new File(context.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(new l.f.e.a(cookieDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        y.q(okHttpClient);

        boolean isDebug = true;

        y.u(isDebug, true);

        //设置缓存目录
        File cacheDir = new File(context.getExternalCacheDir(), "RxHttpCache");

        //设置缓存（无网络时获取缓存）
        l.e_2.h(cacheDir, 100000, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        l.e_2.j("time");
    }
}
