// Stand-in for the RxHttp/RxLife library (RxHttp's CookieStore, shrunk to l.f.e.a), written from the app's calls.
package l.f.e;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import okhttp3.*;

/** Cookies in memory; persistent ones also in dir/cookies.txt as "domain TAB Set-Cookie" lines. */
public class a implements CookieJar {
    private final File file;
    private final List<Cookie> cookies = new ArrayList<>();

    public a(File dir) {
        file = new File(dir, "cookies.txt");
        try {
            if (file.isFile()) for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int tab = line.indexOf('\t');
                HttpUrl url = tab < 0 ? null : HttpUrl.parse("https://" + line.substring(0, tab) + "/");
                Cookie c = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
                if (c != null && c.expiresAt() > System.currentTimeMillis()) cookies.add(c);
            }
        } catch (Exception e) {
            System.out.println("RxHttp cookie file unreadable: " + e);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        cookies.removeIf(c -> c.expiresAt() <= now);
        List<Cookie> out = new ArrayList<>();
        for (Cookie c : cookies) if (c.matches(url)) out.add(c);
        return out;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie n : received) {
            cookies.removeIf(c -> c.name().equals(n.name()) && c.domain().equals(n.domain()) && c.path().equals(n.path()));
            if (n.expiresAt() > System.currentTimeMillis()) cookies.add(n);
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie c : cookies) if (c.persistent()) sb.append(c.domain()).append('\t').append(c).append('\n');
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("RxHttp cookie file not written: " + e);
        }
    }
}
