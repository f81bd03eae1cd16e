// Stand-in for the speech translation SDK (shrunk to f.a.a.a), which no registry serves, written from the app's calls.
package f.a.a.a;

/** The service credentials; the stand-in calls no service, so they are only kept. */
public class d_2 {
    private final String appId;
    private final String key;

    public d_2(String appId, String key) {
        this.appId = appId;
        this.key = key;
    }
}
