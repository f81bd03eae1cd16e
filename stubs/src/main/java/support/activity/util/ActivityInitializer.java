// Stand-in for the activity support library (support.activity.util), which no registry serves, written from the app's calls.
package support.activity.util;

import android.app.Activity;
import android.view.WindowManager;

/** Prepares an activity's window: keeps the screen on while the activity is shown. */
public final class ActivityInitializer {
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
