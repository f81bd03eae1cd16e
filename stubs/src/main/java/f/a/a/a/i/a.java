// Stand-in for the speech translation SDK (shrunk to f.a.a.a), which no registry serves, written from the app's calls.
package f.a.a.a.i;

/** The languages, with their codes (a()). */
public enum a {
    Chinese("zh"),
    English("en");

    private final String code;

    a(String code) {
        this.code = code;
    }

    public String a() {
        return code;
    }
}
