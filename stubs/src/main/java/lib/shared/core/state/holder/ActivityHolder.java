// Stand-in for the shared state holder library (lib.shared.core.state.holder), which no registry serves, written from the app's calls.
package lib.shared.core.state.holder;

import android.app.Activity;

/** Holds the app's current main activity; MainActivity sets it. */
public final class ActivityHolder {

    public static Activity activity;

    private ActivityHolder() {
    }
}
