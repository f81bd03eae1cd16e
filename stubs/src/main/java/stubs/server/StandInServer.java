/*
 * Runs one loopback HTTP server whose single handler parses each request into a Req, routes it by
 * path (or, for an empty path, by Tencent host or X-TC-Action header) and writes back the Reply,
 * turning any exception into a 500 JSON error. Calls under rest/2.0 need a token issued earlier by
 * token() and kept in the shared tokens set. Translate calls check an MD5 sign built with the
 * configured app id and key, and the Tencent call recomputes the TC3 signature. App-server answers
 * come from appserver.json and setAppServerCode; text goes through Glossary, and picture OCR runs
 * a tesseract process.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for every outside service the app calls, one local HTTP server on 127.0.0.1 (JDK HttpServer):
 * Baidu AIP ({@code oauth/2.0/token}; {@code rest/2.0/ocr/v1/accurate_basic} through Debian's tesseract;
 * {@code image-classify/v2/advanced_general} and {@code image-classify/v1/body_seg} computed from the picture),
 * Baidu translate ({@code api/trans/vip/translate}, {@code api/trans/sdk/picture}, words through {@link Glossary}),
 * Tencent ASR {@code DescribeTaskStatus} (TC3-HMAC-SHA256 signature checked) and the app's own server
 * ({@code api/queryConfigByKey}, {@code api/getPolicyInfo}, {@code m/<page>}, answers from {@code appserver.json}).
 * {@link #interceptor()} sends an OkHttp client's requests here. Keys default to the app code's placeholders.
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String JSON = "application/json;charset=utf-8";
    private static final Pattern TC3_AUTH = Pattern.compile(
            "TC3-HMAC-SHA256 Credential=([^/]+)/(\\d{4}-\\d{2}-\\d{2})/([^/]+)/tc3_request,\\s*"
                    + "SignedHeaders=([a-z0-9;-]+),\\s*Signature=([0-9a-f]{64})");
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final String TC_SIGNATURE_FAILURE =
            "The provided credentials could not be validated. Please check your signature is correct.";
    private static final int FOREGROUND_DISTANCE = 60; // RGB distance from the border colour that makes a pixel foreground

    /** Baidu translate account the stand-in accepts (defaults: the placeholders in BaiduTranslateApi). */
    public volatile String baiduAppId = "YOUR_APP_ID", baiduSecretKey = "YOUR_SECRET_KEY";
    /** Tencent Cloud credentials the stand-in accepts (defaults: the placeholders in YuyinActivity). */
    public volatile String tencentSecretId = "YOUR_SECRET_ID", tencentSecretKey = "YOUR_SECRET_KEY";
    private volatile int appServerCode = 200;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject appData;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<Long, AsrTask> asrTasks = new ConcurrentHashMap<>();

    private record AsrTask(int status, String result) {
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private record Line(String text, Rectangle box) {
    }

    private StandInServer(int port, Path dataDir) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        appData = JsonParser.parseString(Files.readString(dataDir.resolve("appserver.json"))).getAsJsonObject();
        Glossary.load(dataDir.resolve("glossary.tsv"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0: a free one), data from system property {@code standin.data} (default {@code stubs/data}). */
    public static StandInServer start(int port) {
        return start(port, Paths.get(System.getProperty("standin.data", "stubs/data")));
    }

    public static StandInServer start(int port, Path dataDir) {
        try {
            return new StandInServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:PORT/} */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Makes the app's server answer every request with this {@code code} (200: the normal answers). */
    public void setAppServerCode(int code) {
        appServerCode = code;
    }

    /** A Tencent ASR task: status 0 waiting, 1 doing, 2 success (result = text), 3 failed (result = error message). */
    public void putAsrTask(long taskId, int status, String result) {
        asrTasks.put(taskId, new AsrTask(status, result));
    }

    /** Sends each request here: scheme/host/port replaced, path and query kept, the original host in {@code X-Original-Host}. */
    public Interceptor interceptor() {
        return chain -> {
            HttpUrl url = chain.request().url();
            HttpUrl local = url.newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
            return chain.proceed(chain.request().newBuilder().url(local).header("X-Original-Host", url.host()).build());
        };
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    // ---- HTTP plumbing ----

    /** One request: form, multipart and query parameters together (body wins), files of a multipart body. */
    private static final class Req {
        final HttpExchange ex;
        final String path;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            body = ex.getRequestBody().readAllBytes();
            parseForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(header("Content-Type")).toLowerCase();
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, UTF_8));
            if (type.startsWith("multipart/")) parseMultipart(header("Content-Type"));
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return params.get(name);
        }

        /** The host the app addressed (the interceptor's header), else the Host header without its port. */
        String host() {
            String h = header("X-Original-Host");
            return h != null ? h : String.valueOf(header("Host")).replaceFirst(":\\d+$", "");
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            }
        }

        private void parseMultipart(String contentType) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!b.find()) return;
            String text = new String(body, ISO_8859_1), delim = "--" + b.group(1);
            for (int at = text.indexOf(delim); at >= 0; ) {
                int next = text.indexOf("\r\n" + delim, at + delim.length());
                if (next < 0) break;
                int headStart = at + delim.length() + 2, headEnd = text.indexOf("\r\n\r\n", headStart);
                String head = headEnd > 0 && headEnd < next ? text.substring(headStart, headEnd) : "";
                Matcher name = PART_NAME.matcher(head);
                if (name.find()) {
                    byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
                    if (head.contains("filename=")) files.put(name.group(1), content);
                    else params.put(name.group(1), new String(content, UTF_8));
                }
                at = next + 2;
            }
        }
    }

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            reply = route(new Req(ex));
        } catch (Exception e) {
            reply = new Reply(500, JSON, GSON.toJson(obj("error", e.toString())).getBytes(UTF_8));
        }
        try (ex) {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            ex.getResponseBody().write(reply.body());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private Reply route(Req r) throws Exception {
        String p = r.path;
        if (p.isEmpty() && (r.host().endsWith("tencentcloudapi.com") || r.header("X-TC-Action") != null)) return json(tencentAsr(r));
        if (p.equals("oauth/2.0/token")) return json(token(r));
        if (p.startsWith("rest/2.0/")) {
            // Tokens are only looked up in the set and never expire, unlike Baidu, whose access
            // tokens stop working after expires_in seconds. The set lives only as long as this
            // server object, so a new server rejects tokens issued by an earlier one.
            if (!tokens.contains(String.valueOf(r.param("access_token"))))
                return json(obj("error_code", 110, "error_msg", "Access token invalid or no longer valid"));
            switch (p) {
                case "rest/2.0/ocr/v1/accurate_basic": return json(ocrBasic(r));
                case "rest/2.0/image-classify/v2/advanced_general": return json(classify(r));
                case "rest/2.0/image-classify/v1/body_seg": return json(bodySeg(r));
                default: return json(obj("error_code", 3, "error_msg", "Unsupported openapi method"));
            }
        }
        switch (p) {
            case "api/trans/vip/translate": return json(translateText(r));
            case "api/trans/sdk/picture": return json(translatePicture(r));
            case "api/queryConfigByKey": return json(queryConfig(r));
            case "api/getPolicyInfo": return json(policyInfo(r));
            default: break;
        }
        JsonElement page = p.startsWith("m/") ? appData.getAsJsonObject("pages").get(p.substring(2)) : null;
        if (page != null) return new Reply(200, "text/html;charset=utf-8", page.getAsString().getBytes(UTF_8));
        return new Reply(404, "text/plain;charset=utf-8", ("no stand-in for /" + p).getBytes(UTF_8));
    }

    private static Reply json(Object o) {
        return new Reply(200, JSON, GSON.toJson(o).getBytes(UTF_8));
    }

    /** An ordered JSON object from key, value pairs (null values are left out). */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean blank(String... values) {
        return Arrays.stream(values).anyMatch(v -> v == null || v.isBlank());
    }

    // ---- Baidu AIP ----

    private Object token(Req r) {
        if (!"client_credentials".equals(r.param("grant_type")))
            return obj("error", "unsupported_grant_type", "error_description", "The authorization grant type is not supported");
        // Any non-blank client_id and client_secret pair gets a token here, unlike Baidu, which
        // issues tokens only for a registered API key and secret.
        if (blank(r.param("client_id"), r.param("client_secret")))
            return obj("error", "invalid_client", "error_description", "unknown client id");
        String token = "24." + hex(randomBytes(16)) + ".2592000." + Instant.now().getEpochSecond() + ".282335-" + (10_000_000 + RANDOM.nextInt(90_000_000));
        tokens.add(token);
        return obj("access_token", token, "expires_in", 2592000, "scope", "public brain_all_scope");
    }

    private static long logId() {
        return Math.abs(RANDOM.nextLong() % 10_000_000_000_000_000L);
    }

    /** The picture of Base64 parameter {@code image}, or a Baidu error object in {@code error[0]}. */
    private static BufferedImage image(Req r, byte[][] raw, Object[] error) {
        String b64 = r.param("image");
        if (blank(b64)) {
            error[0] = obj("error_code", 216200, "error_msg", "empty image");
            return null;
        }
        try {
            raw[0] = Base64.getMimeDecoder().decode(b64);
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(raw[0]));
            if (img != null) return img;
        } catch (IllegalArgumentException | IOException ignored) {
            // reported below
        }
        error[0] = obj("error_code", 216201, "error_msg", "image format error");
        return null;
    }

    private Object ocrBasic(Req r) throws Exception {
        byte[][] raw = new byte[1][];
        Object[] error = new Object[1];
        if (image(r, raw, error) == null) return error[0];
        List<Object> words = new ArrayList<>();
        for (Line line : ocr(raw[0])) words.add(obj("words", line.text()));
        return obj("log_id", logId(), "words_result_num", words.size(), "words_result", words);
    }

    /** Text lines of a picture with their boxes: {@code tesseract <file> stdout -l chi_sim+eng tsv}, CJK blanks removed. */
    private static List<Line> ocr(byte[] picture) throws IOException, InterruptedException {
        Path file = Files.createTempFile("standin-ocr", ".img");
        try {
            Files.write(file, picture);
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("standin.tesseract", "tesseract"),
                    file.toString(), "stdout", "-l", "chi_sim+eng", "tsv").redirectError(ProcessBuilder.Redirect.DISCARD);
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process proc = pb.start();
            String tsv = new String(proc.getInputStream().readAllBytes(), UTF_8);
            // The words come from a local tesseract run with chi_sim+eng, not from Baidu's
            // recognition engine. Results can therefore differ from Baidu's for the same picture,
            // and a missing tesseract binary makes the request fail with a 500.
            if (!proc.waitFor(120, TimeUnit.SECONDS) || proc.exitValue() != 0) throw new IOException("tesseract failed");
            Map<String, StringBuilder> texts = new LinkedHashMap<>();
            Map<String, Rectangle> boxes = new HashMap<>();
            for (String row : tsv.split("\n")) {
                // level page block par line word left top width height conf text; level 5 = a word
                String[] c = row.split("\t", -1);
                if (c.length < 12 || !"5".equals(c[0]) || c[11].isBlank()) continue;
                String key = c[2] + "/" + c[3] + "/" + c[4];
                Rectangle box = new Rectangle(Integer.parseInt(c[6]), Integer.parseInt(c[7]), Integer.parseInt(c[8]), Integer.parseInt(c[9]));
                texts.computeIfAbsent(key, k -> new StringBuilder()).append(' ').append(c[11].trim());
                boxes.merge(key, box, Rectangle::union);
            }
            List<Line> lines = new ArrayList<>();
            texts.forEach((key, text) -> {
                String t = Glossary.squeezeCjk(text.toString().trim());
                if (!t.isEmpty()) lines.add(new Line(t, boxes.get(key)));
            });
            return lines;
        } finally {
            Files.deleteIfExists(file);
        }
    }

    /** advanced_general: colours, brightness and shape of the picture, ordered by score; baike_info describes them. */
    private Object classify(Req r) {
        // The keywords are only the dominant colours, brightness, aspect and colourfulness
        // computed from sampled pixels, unlike Baidu's advanced_general, which recognises the
        // objects and scenes in the picture.
        Object[] error = new Object[1];
        BufferedImage img = image(r, new byte[1][], error);
        if (img == null) return error[0];
        int w = img.getWidth(), h = img.getHeight(), step = Math.max(1, Math.max(w, h) / 120), n = 0;
        long luma = 0;
        Map<String, Integer> counts = new HashMap<>();
        for (int y = 0; y < h; y += step)
            for (int x = 0; x < w; x += step) {
                int rgb = img.getRGB(x, y), red = rgb >> 16 & 255, green = rgb >> 8 & 255, blue = rgb & 255;
                luma += (299 * red + 587 * green + 114 * blue) / 1000;
                counts.merge(colourName(red, green, blue), 1, Integer::sum);
                n++;
            }
        List<Map.Entry<String, Integer>> colours = new ArrayList<>(counts.entrySet());
        colours.sort((a, b) -> b.getValue() - a.getValue());
        double share1 = colours.get(0).getValue() / (double) n, share2 = colours.size() > 1 ? colours.get(1).getValue() / (double) n : 0;
        int meanLuma = (int) (luma / n);
        double minCount = 0.05 * n;
        long manyColours = colours.stream().filter(e -> e.getValue() >= minCount).count();
        double ratio = Math.max(w, h) / (double) Math.min(w, h);
        String shape = ratio < 1.1 ? "方形图片" : w > h ? "横幅图片" : "竖幅图片";
        String light = meanLuma > 170 ? "明亮画面" : meanLuma < 85 ? "昏暗画面" : "中等亮度画面";

        List<Map<String, Object>> results = new ArrayList<>();
        results.add(obj("keyword", colours.get(0).getKey(), "score", round(share1), "root", "颜色-主色调"));
        if (share2 >= 0.05) results.add(obj("keyword", colours.get(1).getKey(), "score", round(share2), "root", "颜色-辅助色"));
        results.add(obj("keyword", light, "score", round(0.5 + Math.abs(meanLuma - 128) / 256.0), "root", "场景-光线"));
        results.add(obj("keyword", shape, "score", round(ratio < 1.1 ? 1 - (ratio - 1) * 2 : Math.min(0.99, 0.5 + (ratio - 1) / 2)), "root", "图像-构图"));
        if (manyColours >= 4) results.add(obj("keyword", "多彩图像", "score", round(Math.min(0.99, 0.4 + 0.1 * manyColours)), "root", "图像-色彩"));
        else if (share1 >= 0.8) results.add(obj("keyword", "纯色图像", "score", round(share1 * 0.95), "root", "图像-色彩"));
        results.sort((a, b) -> Double.compare((Double) b.get("score"), (Double) a.get("score")));

        String facts = String.format("图片为 %d×%d 像素的%s；主色调为%s（约占 %d%%）%s；平均亮度 %d/255，属于%s。", w, h, shape,
                colours.get(0).getKey(), Math.round(share1 * 100),
                share2 >= 0.05 ? String.format("，其次为%s（约占 %d%%）", colours.get(1).getKey(), Math.round(share2 * 100)) : "",
                meanLuma, light);
        int baikeNum = parseInt(r.param("baike_num"), 0);
        for (int i = 0; i < Math.min(baikeNum, results.size()); i++) {
            String keyword = (String) results.get(i).get("keyword");
            results.get(i).put("baike_info", obj("baike_url", "https://baike.baidu.com/item/" + URLEncoder.encode(keyword, UTF_8),
                    "image_url", "", "description", keyword + "：根据图片计算得出（" + results.get(i).get("root") + "）。" + facts));
        }
        return obj("log_id", logId(), "result_num", results.size(), "result", results);
    }

    private static String colourName(int r, int g, int b) {
        float[] hsb = Color.RGBtoHSB(r, g, b, null);
        float hue = hsb[0] * 360;
        if (hsb[2] < 0.2f) return "黑色";
        if (hsb[1] < 0.15f) return hsb[2] > 0.85f ? "白色" : "灰色";
        if (hue < 15 || hue >= 345) return "红色";
        if (hue < 45) return "橙色";
        if (hue < 70) return "黄色";
        if (hue < 165) return "绿色";
        if (hue < 195) return "青色";
        if (hue < 255) return "蓝色";
        return hue < 290 ? "紫色" : "粉色";
    }

    private static double round(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** body_seg foreground: pixels clearly unlike the border's dominant colour, everything else transparent. */
    private Object bodySeg(Req r) throws IOException {
        // Foreground is every pixel far enough from the most common border colour, and person_num
        // counts connected foreground regions of any shape. Baidu's body_seg, by contrast,
        // segments and counts human bodies, so a plain object on a plain background also counts as
        // a person here.
        Object[] error = new Object[1];
        BufferedImage img = image(r, new byte[1][], error);
        if (img == null) return error[0];
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        Map<Integer, long[]> buckets = new HashMap<>(); // 4 bits a channel → count, sum of r, g, b
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue;
            int c = px[i];
            long[] s = buckets.computeIfAbsent((c >> 12 & 0xF00) | (c >> 8 & 0xF0) | (c >> 4 & 0xF), k -> new long[4]);
            s[0]++;
            s[1] += c >> 16 & 255;
            s[2] += c >> 8 & 255;
            s[3] += c & 255;
        }
        long[] bg = buckets.values().stream().max((a, b) -> Long.compare(a[0], b[0])).orElseThrow();
        double bgR = bg[1] / (double) bg[0], bgG = bg[2] / (double) bg[0], bgB = bg[3] / (double) bg[0];
        boolean[] fg = new boolean[px.length];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            double dr = (c >> 16 & 255) - bgR, dg = (c >> 8 & 255) - bgG, db = (c & 255) - bgB;
            fg[i] = Math.sqrt(dr * dr + dg * dg + db * db) > FOREGROUND_DISTANCE;
            px[i] = fg[i] ? 0xFF000000 | c : 0;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return obj("log_id", logId(), "foreground", Base64.getEncoder().encodeToString(encode(out, "png")), "person_num", blobs(fg, w, h));
    }

    /** Foreground regions of at least 1% of the picture, counted on a grid of about 100×100 cells. */
    private static int blobs(boolean[] fg, int w, int h) {
        int step = Math.max(1, Math.max(w, h) / 100), gw = (w + step - 1) / step, gh = (h + step - 1) / step, count = 0;
        boolean[] grid = new boolean[gw * gh];
        for (int gy = 0; gy < gh; gy++) for (int gx = 0; gx < gw; gx++) grid[gy * gw + gx] = fg[gy * step * w + gx * step];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        for (int start = 0; start < grid.length; start++) {
            if (!grid[start]) continue;
            int size = 0;
            grid[start] = false;
            todo.push(start);
            while (!todo.isEmpty()) {
                int i = todo.pop(), x = i % gw, y = i / gw;
                size++;
                for (int j : new int[]{x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1})
                    if (j >= 0 && grid[j]) {
                        grid[j] = false;
                        todo.push(j);
                    }
            }
            if (size >= Math.max(4, grid.length / 100)) count++;
        }
        return count;
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // ---- Baidu translate ----

    private Object translateText(Req r) throws Exception {
        String q = r.param("q"), from = r.param("from"), to = r.param("to"), appid = r.param("appid"), salt = r.param("salt");
        if (blank(q, from, to, appid, salt, r.param("sign"))) return obj("error_code", "54000", "error_msg", "PARAMETER ERROR");
        if (!appid.equals(baiduAppId)) return obj("error_code", "52003", "error_msg", "UNAUTHORIZED USER");
        if (!md5(appid + q + salt + baiduSecretKey).equals(r.param("sign"))) return obj("error_code", "54001", "error_msg", "Invalid Sign");
        String src = "auto".equals(from) ? Glossary.detect(q) : from;
        List<Object> results = new ArrayList<>();
        // Each line goes through Glossary, which handles only zh and en and returns text in any
        // other language pair unchanged, unlike Baidu, which translates many languages. Likewise,
        // auto detection here gives only zh or en.
        for (String line : q.split("\r?\n")) // Baidu answers one entry per line of q
            if (!line.isBlank()) results.add(obj("src", line, "dst", Glossary.translate(line, src, to)));
        return obj("from", src, "to", to, "trans_result", results);
    }

    private Object translatePicture(Req r) throws Exception {
        byte[] picture = r.files.get("image");
        String from = r.param("from"), to = r.param("to"), appid = r.param("appid"), salt = r.param("salt"),
                cuid = r.param("cuid"), mac = r.param("mac");
        if (picture == null || picture.length == 0) return obj("error_code", "69001", "error_msg", "image is empty");
        if (blank(from, to, appid, salt, cuid, mac, r.param("sign"))) return obj("error_code", "54000", "error_msg", "PARAMETER ERROR");
        if (!appid.equals(baiduAppId)) return obj("error_code", "52003", "error_msg", "UNAUTHORIZED USER");
        String sign = md5(appid + hex(MessageDigest.getInstance("MD5").digest(picture)) + salt + cuid + mac + baiduSecretKey);
        if (!sign.equals(r.param("sign"))) return obj("error_code", "54001", "error_msg", "Invalid Sign");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(picture));
        if (img == null) return obj("error_code", "69002", "error_msg", "image format not supported");
        List<Line> lines = ocr(picture);
        if (lines.isEmpty()) return obj("error_code", "69004", "error_msg", "recognized content is empty");
        String src = "auto".equals(from) ? Glossary.detect(lines.get(0).text()) : from;
        List<Object> content = new ArrayList<>();
        List<String> srcs = new ArrayList<>(), dsts = new ArrayList<>();
        for (Line line : lines) {
            Rectangle b = line.box();
            String dst = Glossary.translate(line.text(), src, to);
            srcs.add(line.text());
            dsts.add(dst);
            content.add(obj("src", line.text(), "dst", dst, "rect", b.x + " " + b.y + " " + b.width + " " + b.height, "lineCount", 1,
                    "points", List.of(obj("x", b.x, "y", b.y), obj("x", b.x + b.width, "y", b.y),
                            obj("x", b.x + b.width, "y", b.y + b.height), obj("x", b.x, "y", b.y + b.height))));
        }
        Map<String, Object> data = obj("from", src, "to", to, "content", content, "sumSrc", String.join("\n", srcs),
                "sumDst", String.join("\n", dsts), "pasteImg", Base64.getEncoder().encodeToString(paste(img, lines, dsts)));
        return obj("error_code", "0", "error_msg", "success", "data", data);
    }

    /** The picture as JPEG with each translated line drawn over its source line. */
    private static byte[] paste(BufferedImage img, List<Line> lines, List<String> dsts) throws IOException {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, Color.WHITE, null);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < lines.size(); i++) {
            Rectangle b = lines.get(i).box();
            String text = dsts.get(i);
            g.setColor(ringColour(img, b, 3)); // the line's background
            g.fillRect(b.x - 2, b.y - 2, b.width + 4, b.height + 4);
            float size = Math.max(8, b.height * 0.85f);
            g.setFont(font(text, size));
            while (size > 8 && g.getFontMetrics().stringWidth(text) > b.width + 4) g.setFont(font(text, size -= 1));
            FontMetrics fm = g.getFontMetrics();
            g.setColor(brightness(g.getColor()) > 128 ? Color.BLACK : Color.WHITE);
            g.drawString(text, b.x, b.y + (b.height + fm.getAscent() - fm.getDescent()) / 2);
        }
        g.dispose();
        return encode(out, "jpg");
    }

    /** The mean colour of the pixels on a rectangle {@code gap} pixels outside the box. */
    private static Color ringColour(BufferedImage img, Rectangle box, int gap) {
        Rectangle ring = new Rectangle(box.x - gap, box.y - gap, box.width + 2 * gap, box.height + 2 * gap)
                .intersection(new Rectangle(img.getWidth(), img.getHeight()));
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = ring.y; y < ring.y + ring.height; y++)
            for (int x = ring.x; x < ring.x + ring.width; x++) {
                if (y != ring.y && y != ring.y + ring.height - 1 && x != ring.x && x != ring.x + ring.width - 1) continue;
                int c = img.getRGB(x, y);
                r += c >> 16 & 255;
                g += c >> 8 & 255;
                b += c & 255;
                n++;
            }
        return n == 0 ? Color.WHITE : new Color((int) (r / n), (int) (g / n), (int) (b / n));
    }

    private static int brightness(Color c) {
        return (299 * c.getRed() + 587 * c.getGreen() + 114 * c.getBlue()) / 1000;
    }

    /** DejaVu Sans, or the first installed font that can show the text (a CJK one for Chinese, if any). */
    private static Font font(String text, float size) {
        Font f = new Font("DejaVu Sans", Font.PLAIN, 1);
        if (f.canDisplayUpTo(text) != -1)
            for (Font other : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts())
                if (other.canDisplayUpTo(text) == -1) {
                    f = other;
                    break;
                }
        return f.deriveFont(size);
    }

    // ---- Tencent ASR ----

    /** DescribeTaskStatus with the TC3-HMAC-SHA256 signature recomputed from the request as received. */
    private Object tencentAsr(Req r) throws Exception {
        String ts = r.header("X-TC-Timestamp"), auth = r.header("Authorization");
        Matcher m = auth == null ? null : TC3_AUTH.matcher(auth.trim());
        if (m == null || !m.matches() || ts == null || !ts.matches("\\d{1,12}")) return tcError("AuthFailure.SignatureFailure", TC_SIGNATURE_FAILURE);
        if (!m.group(1).equals(tencentSecretId))
            return tcError("AuthFailure.SecretIdNotFound", "The SecretId is not found, please ensure that your SecretId is correct.");
        long time = Long.parseLong(ts);
        if (Math.abs(Instant.now().getEpochSecond() - time) > 300)
            return tcError("AuthFailure.SignatureExpire", "Signature expired. Timestamp and server time cannot differ by more than five minutes.");
        String date = m.group(2), service = m.group(3), signedHeaders = m.group(4);
        if (!date.equals(Instant.ofEpochSecond(time).atZone(ZoneOffset.UTC).toLocalDate().toString()) || !service.equals("asr"))
            return tcError("AuthFailure.SignatureFailure", TC_SIGNATURE_FAILURE);
        StringBuilder canonicalHeaders = new StringBuilder();
        for (String name : signedHeaders.split(";")) {
            String value = name.equals("host") ? r.host() : r.header(name);
            if (value == null) return tcError("AuthFailure.SignatureFailure", TC_SIGNATURE_FAILURE);
            canonicalHeaders.append(name).append(':').append(value.trim().toLowerCase()).append('\n');
        }
        String query = r.ex.getRequestURI().getRawQuery();
        String canonicalRequest = r.ex.getRequestMethod() + "\n/" + r.path + "\n" + (query == null ? "" : query) + "\n"
                + canonicalHeaders + "\n" + signedHeaders + "\n" + hex(MessageDigest.getInstance("SHA-256").digest(r.body));
        String stringToSign = "TC3-HMAC-SHA256\n" + ts + "\n" + date + "/" + service + "/tc3_request\n"
                + hex(MessageDigest.getInstance("SHA-256").digest(canonicalRequest.getBytes(UTF_8)));
        byte[] key = hmac(("TC3" + tencentSecretKey).getBytes(UTF_8), date);
        key = hmac(hmac(key, service), "tc3_request");
        if (!MessageDigest.isEqual(hex(hmac(key, stringToSign)).getBytes(UTF_8), m.group(5).getBytes(UTF_8)))
            return tcError("AuthFailure.SignatureFailure", TC_SIGNATURE_FAILURE);

        // DescribeTaskStatus is the only action answered; every other action, such as creating a
        // recognition task, gets InvalidAction, unlike Tencent's ASR API.
        if (!"DescribeTaskStatus".equals(r.header("X-TC-Action")))
            return tcError("InvalidAction", "The action `" + r.header("X-TC-Action") + "` is not supported.");
        if (!"2019-06-14".equals(r.header("X-TC-Version")))
            return tcError("NoSuchVersion", "The API version `" + r.header("X-TC-Version") + "` does not exist.");
        JsonElement taskId;
        try {
            taskId = JsonParser.parseString(new String(r.body, UTF_8)).getAsJsonObject().get("TaskId");
        } catch (RuntimeException e) {
            return tcError("InvalidParameter", "The request body is not a JSON object.");
        }
        if (taskId == null) return tcError("MissingParameter", "The request is missing a required parameter `TaskId`.");
        AsrTask task = taskId.isJsonPrimitive() && taskId.getAsJsonPrimitive().isNumber() ? asrTasks.get(taskId.getAsLong()) : null;
        // A task exists only after putAsrTask, and its status stays as it was put, unlike a
        // Tencent task, which moves from waiting to doing to success or failed on its own.
        if (task == null) return tcError("InvalidParameterValue", "The value of parameter `TaskId` is invalid: task " + taskId + " does not exist.");
        String[] statusNames = {"waiting", "doing", "success", "failed"};
        Map<String, Object> data = obj("TaskId", taskId.getAsLong(), "Status", task.status(),
                "StatusStr", task.status() >= 0 && task.status() < 4 ? statusNames[task.status()] : "unknown",
                "Result", task.status() == 2 ? task.result() : "", "ErrorMsg", task.status() == 3 ? task.result() : "");
        return obj("Response", obj("Data", data, "RequestId", UUID.randomUUID().toString()));
    }

    private static Object tcError(String code, String message) {
        return obj("Response", obj("Error", obj("Code", code, "Message", message), "RequestId", UUID.randomUUID().toString()));
    }

    // ---- the app's own server ----

    private Object queryConfig(Req r) {
        if (appServerCode != 200) return obj("code", appServerCode, "msg", "stand-in error " + appServerCode);
        String key = r.param("key");
        JsonElement config = key == null ? null : appData.getAsJsonObject("config").get(key);
        if (config == null) return obj("code", 404, "msg", "no config for key " + key);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        config.getAsJsonObject().entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    private Object policyInfo(Req r) {
        if (appServerCode != 200) return obj("code", appServerCode, "msg", "stand-in error " + appServerCode);
        String id = r.param("umengid");
        JsonElement page = id == null ? null : appData.getAsJsonObject("policy").get(id);
        if (page == null) return obj("code", 404, "msg", "no policy for " + id);
        return obj("code", 200, "msg", "success", "obj", obj("pageUrl", page.getAsString()));
    }

    // ---- digests ----

    private static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
    }

    private static byte[] hmac(byte[] key, String msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(msg.getBytes(UTF_8));
    }

    private static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }
}
