// Stand-in for the RxHttp/RxLife library (RxHttpPlugins' cache settings, shrunk to l.e_2), written from the app's calls.
package l;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/** Response cache: one file per key in the cache dir; past maxSize bytes the oldest files go. */
public final class e_2 {
    private static File dir;
    private static long maxSize;
    private static volatile l.f.b.b mode = l.f.b.b.ONLY_NETWORK;
    private static final Set<String> excluded = ConcurrentHashMap.newKeySet();

    /** Sets the cache directory, its limit in bytes and the mode. */
    public static synchronized void h(File cacheDir, long maxBytes, l.f.b.b cacheMode) {
        dir = cacheDir;
        maxSize = maxBytes;
        mode = cacheMode == null ? l.f.b.b.ONLY_NETWORK : cacheMode;
    }

    /** Names the params left out of the cache key (replaces the earlier names). */
    public static void j(String... keys) {
        excluded.clear();
        excluded.addAll(Arrays.asList(keys));
    }

    // Used by l.f.i.a0.
    public static l.f.b.b mode() { return mode; }

    /** md5 of method + url + params sorted by name, minus the excluded names. */
    public static String key(String method, String url, Map<String, ?> params) {
        TreeMap<String, Object> sorted = new TreeMap<>(params);
        sorted.keySet().removeAll(excluded);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((method + url + sorted).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String read(String key) {
        File f = dir == null ? null : new File(dir, key);
        try { return f != null && f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null; }
        catch (Exception e) { return null; }
    }

    /** Stores body (unless larger than the limit), then drops the oldest entries past the limit. */
    public static synchronized void write(String key, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (dir == null || bytes.length > maxSize) return;
        try {
            dir.mkdirs();
            Files.write(new File(dir, key).toPath(), bytes);
            File[] files = dir.listFiles(File::isFile);
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            long total = 0;
            for (File f : files) if ((total += f.length()) > maxSize && !f.getName().equals(key)) f.delete();
        } catch (Exception e) {
            System.out.println("RxHttp cache not written: " + e);
        }
    }
}
