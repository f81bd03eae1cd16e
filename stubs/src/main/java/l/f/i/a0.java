// Stand-in for the RxHttp/RxLife library (RxHttp's request builder, shrunk to l.f.i.a0), written from the app's calls.
package l.f.i;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.*;
import java.util.function.*;
import okhttp3.*;

/** One request: params, files, headers; e() / b(Class) pick how the answer is read, g(scope).a(observer) sends it. */
public final class a0 {
    static final int FORM = 0, QUERY = 1, JSON = 2;
    private static final Gson GSON = new Gson();
    private final String method, url;
    private final int kind;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    a0(String method, String url, int kind) { this.method = method; this.url = url; this.kind = kind; }
    /** Adds a param (a query param for GET, a member of the JSON body for y.s). */
    public a0 v(String key, Object value) { params.put(key, value); return this; }
    /** Adds a file; the form POST becomes multipart. */
    public a0 w(String key, File file) {
        if (kind != FORM) throw new UnsupportedOperationException("files go only in a form POST (y.r)");
        files.put(key, file);
        return this;
    }

    public a0 h(String name, String value) { headers.put(name, value); return this; }
    /** The answer as a String. */
    public Answer<String> e() { return new Answer<>(body -> body); }
    /** The answer parsed with Gson into type; parse errors go to onError. */
    public <T> Answer<T> b(final Class<T> type) {
        return new Answer<>(body -> {
            T value = GSON.fromJson(body, type);
            if (value == null) throw new JsonParseException("empty answer for " + type.getName());
            return value;
        });
    }

    /** A request with its answer type, waiting to be bound to a lifecycle. */
    public final class Answer<T> {
        private final Function<String, T> parser;
        Answer(Function<String, T> parser) { this.parser = parser; }
        /** Binds to the owner's lifecycle (scope = com.rxjava.rxlife.h_2.c(owner)). */
        public f_2<T> g(h_2 scope) { return new f_2<>(scope, done -> start(parser, done)); }
    }

    /** HTTP status >= 400: the status code and the body in the message. */
    public static final class StatusException extends IOException {
        private static final long serialVersionUID = 1L;

        StatusException(int code, String url, String body) {
            super("HTTP " + code + " " + url + ": " + shorten(body));
        }
    }

    private static String shorten(Object o) {
        String s = String.valueOf(o);
        return s.length() <= 300 ? s : s.substring(0, 300) + "...(" + s.length() + " chars)";
    }

    private static String text(Object value) { return value == null ? "" : String.valueOf(value); }
    private Request build(String full) {
        Request.Builder rb = new Request.Builder();
        headers.forEach(rb::addHeader);
        if (kind == QUERY) {
            HttpUrl.Builder ub = HttpUrl.get(full).newBuilder();
            params.forEach((k, v) -> ub.addQueryParameter(k, text(v)));
            return rb.url(ub.build()).get().build();
        }
        RequestBody body;
        if (kind == JSON) {
            body = RequestBody.create(GSON.toJson(params), MediaType.get("application/json; charset=utf-8"));
        } else if (files.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            params.forEach((k, v) -> fb.add(k, text(v)));
            body = fb.build();
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            params.forEach((k, v) -> mb.addFormDataPart(k, text(v)));
            files.forEach((k, f) -> {
                String type = URLConnection.guessContentTypeFromName(f.getName());
                mb.addFormDataPart(k, f.getName(), RequestBody.create(f, MediaType.get(type == null ? "application/octet-stream" : type)));
            });
            body = mb.build();
        }
        return rb.url(full).method(method, body).build();
    }

    /** Enqueues on OkHttp; reports (value, null) or (null, error) from OkHttp's thread; returns a canceller. */
    private <T> Runnable start(final Function<String, T> parser, final BiConsumer<T, Throwable> done) {
        final String full;
        final Request request;
        try {
            full = y.resolve(url);
            request = build(full);
        } catch (RuntimeException e) {
            done.accept(null, e);
            return () -> { };
        }
        Map<String, Object> all = new LinkedHashMap<>(params);
        all.putAll(files);
        final String cacheKey = l.e_2.mode() == l.f.b.b.ONLY_NETWORK ? null : l.e_2.key(method, full, all);
        y.log("--> " + method + " " + full + " " + shorten(params) + (files.isEmpty() ? "" : " files " + files));
        final Call call = y.client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                String cached = cacheKey == null || c.isCanceled() ? null : l.e_2.read(cacheKey);
                y.log("<-- failed " + full + ": " + e + (cached == null ? "" : " (answered from cache)"));
                if (cached == null) done.accept(null, e);
                else parse(cached);
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body;
                try (ResponseBody rb = response.body()) { body = rb == null ? "" : rb.string(); }
                catch (IOException e) { onFailure(c, e); return; }
                y.log("<-- " + response.code() + " " + full + " " + shorten(body));
                // RxHttp itself reports any code outside 200 to 299 as an error, but this stub
                // fails only codes of 400 and up.
                if (response.code() >= 400) {
                    done.accept(null, new StatusException(response.code(), full, body));
                    return;
                }
                if (cacheKey != null) l.e_2.write(cacheKey, body);
                parse(body);
            }

            private void parse(String body) {
                T value;
                try { value = parser.apply(body); } catch (RuntimeException e) { done.accept(null, e); return; }
                done.accept(value, null);
            }
        });
        return call::cancel;
    }
}
