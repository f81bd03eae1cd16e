package stubs.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the translation engines behind Baidu translate (and any other stand-in that
 * translates): a small zh/en glossary from {@code glossary.tsv}, longest match first, in both
 * directions, English matched case-insensitively on word boundaries; unknown words stay as they are.
 * The file is {@code <standin.data>/glossary.tsv} (system property, default {@code stubs/data}).
 */
public final class Glossary {
    private static final Pattern CJK_GAP = Pattern.compile(
            "(?<=[\\p{IsHan}\\u3000-\\u303F\\uFF00-\\uFFEF])\\s+(?=[\\p{IsHan}\\u3000-\\u303F\\uFF00-\\uFFEF])");
    private static final String ZH_PUNCT = "，。！？；：“”‘’（）、";
    private static final String EN_PUNCT = ",.!?;:\"\"''(),";
    private static volatile Map<String, String> zhToEn, enToZh; // keys longest first; enToZh keys lower-case

    private Glossary() {
    }

    /** Translates between Baidu codes "zh" and "en" ("auto" guesses from the text); other pairs return the text. */
    public static String translate(String text, String from, String to) {
        if (text == null || text.isEmpty()) return "";
        if (from == null || "auto".equals(from)) from = detect(text);
        if (to == null || "auto".equals(to)) to = "zh".equals(from) ? "en" : "zh";
        if (zhToEn == null) load(Paths.get(System.getProperty("standin.data", "stubs/data"), "glossary.tsv"));
        if ("zh".equals(from) && "en".equals(to)) return toEnglish(text);
        if ("en".equals(from) && "zh".equals(to)) return toChinese(text);
        return text;
    }

    /** Baidu's language guess: "zh" when the text holds a Chinese character, else "en". */
    public static String detect(String text) {
        // Any text without a Han character is taken as English, and text with Han characters,
        // Japanese included, as Chinese. Baidu's own "auto" can also report other languages, such
        // as Japanese or Korean.
        return hasCjk(text) ? "zh" : "en";
    }

    public static boolean hasCjk(String s) {
        return s != null && s.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }

    /** Removes the blanks between CJK characters (as tesseract's chi_sim output puts them). */
    public static String squeezeCjk(String s) {
        return CJK_GAP.matcher(s).replaceAll("");
    }

    /** Reads a zh<TAB>en file ('#' starts a comment line); the first line wins for a repeated key. */
    public static synchronized void load(Path tsv) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(tsv, StandardCharsets.UTF_8)) {
                String[] p = line.split("\t");
                if (!line.startsWith("#") && p.length == 2 && !p[0].isBlank() && !p[1].isBlank())
                    rows.add(new String[]{p[0].trim(), p[1].trim()});
            }
        } catch (IOException e) {
            throw new UncheckedIOException("glossary not readable: " + tsv.toAbsolutePath(), e);
        }
        Map<String, String> zh = new LinkedHashMap<>(), en = new LinkedHashMap<>();
        rows.forEach(r -> zh.putIfAbsent(r[0], r[1]));
        rows.forEach(r -> en.putIfAbsent(r[1].toLowerCase(Locale.ROOT), r[0]));
        enToZh = longestFirst(en);
        zhToEn = longestFirst(zh); // set last: translate() loads while this is null
    }

    private static Map<String, String> longestFirst(Map<String, String> m) {
        Map<String, String> out = new LinkedHashMap<>();
        m.entrySet().stream().sorted((a, b) -> b.getKey().length() - a.getKey().length())
                .forEach(e -> out.put(e.getKey(), e.getValue()));
        return out;
    }

    private static String toEnglish(String text) {
        StringBuilder out = new StringBuilder();
        boolean lastWasWord = false; // the last piece came from the glossary
        for (int i = 0; i < text.length(); ) {
            String key = match(zhToEn, text, i, false);
            String piece;
            if (key != null) {
                piece = zhToEn.get(key);
                i += key.length();
            } else {
                char c = text.charAt(i++);
                int p = ZH_PUNCT.indexOf(c);
                piece = p >= 0 ? String.valueOf(EN_PUNCT.charAt(p)) : String.valueOf(c);
            }
            char last = out.length() == 0 ? ' ' : out.charAt(out.length() - 1);
            boolean blank = key != null ? Character.isLetterOrDigit(last) || ",.!?;:)".indexOf(last) >= 0
                    : lastWasWord && Character.isLetterOrDigit(piece.charAt(0));
            if (blank) out.append(' ');
            out.append(piece);
            lastWasWord = key != null;
        }
        return out.toString();
    }

    private static String toChinese(String text) {
        StringBuilder out = new StringBuilder();
        String lower = text.toLowerCase(Locale.ROOT);
        for (int i = 0; i < text.length(); ) {
            boolean wordStart = i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1));
            String key = wordStart ? match(enToZh, lower, i, true) : null;
            if (key != null) {
                out.append(enToZh.get(key));
                i += key.length();
            } else {
                out.append(text.charAt(i++));
            }
        }
        return squeezeCjk(out.toString());
    }

    /** The longest key found at position i; with wordEnd the key must end on a word boundary. */
    private static String match(Map<String, String> dict, String s, int i, boolean wordEnd) {
        for (String key : dict.keySet()) {
            int end = i + key.length();
            if (s.startsWith(key, i) && (!wordEnd || end == s.length() || !Character.isLetterOrDigit(s.charAt(end))))
                return key;
        }
        return null;
    }
}
