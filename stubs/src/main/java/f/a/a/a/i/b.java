// Stand-in for the speech translation SDK (shrunk to f.a.a.a), which no registry serves, written from the app's calls.
package f.a.a.a.i;

/** One result: a() recognised text, b() status (0 = usable), c() message, d() source language code, e() translation. */
public class b {
    private final String text;
    private final int status;
    private final String message;
    private final String language;
    private final String translation;

    public b(String text, int status, String message, String language, String translation) {
        this.text = text;
        this.status = status;
        this.message = message;
        this.language = language;
        this.translation = translation;
    }

    public String a() {
        return text;
    }

    public int b() {
        return status;
    }

    public String c() {
        return message;
    }

    public String d() {
        return language;
    }

    public String e() {
        return translation;
    }
}
