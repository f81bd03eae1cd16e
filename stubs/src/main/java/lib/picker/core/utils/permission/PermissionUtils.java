// Stand-in for the picker library's permission helper (lib.picker.core.utils.permission), which no registry serves, written from the app's calls.
package lib.picker.core.utils.permission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lib.permissions.core.PermissionChecker;

/**
 * Asks the user for runtime permissions through the AndroidX Activity Result API, then for
 * all-files access on the system's settings page where MANAGE_EXTERNAL_STORAGE is asked and not
 * held, and tells the listener the outcome: onGranted when every asked permission is held
 * afterwards, onDenied otherwise.
 */
public final class PermissionUtils {

    private static final String TAG = "PermissionUtils";
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private PermissionUtils() {
    }

    /** The outcome of a request. onDenied is optional, as in the library's Kotlin interface. */
    public interface PermissionListener {
        void onGranted();

        default void onDenied() {
            DefaultImpls.onDenied(this);
        }

        /** The interface's default bodies, for Java implementers that override and delegate. */
        final class DefaultImpls {
            private DefaultImpls() {
            }

            public static void onDenied(PermissionListener listener) {
                Log.i(TAG, "permission denied");
            }
        }
    }

    /**
     * Requests the permissions from the activity, showing the description of why they are needed.
     * Registered on the activity's ActivityResultRegistry without a lifecycle owner, so it works
     * after onCreate; the registration is dropped once the answer has come.
     */
    public static void requestFromActivity(ComponentActivity activity, String description,
                                           PermissionListener listener, String... permissions) {
        request(activity, null, description, listener, permissions);
    }

    /** As requestFromActivity, through the fragment's host; no answer is given once the fragment is gone. */
    public static void requestFromFragment(Fragment fragment, String description,
                                           PermissionListener listener, String... permissions) {
        request(fragment.requireActivity(), fragment, description, listener, permissions);
    }

    private static void request(final ComponentActivity activity, final Fragment fragment, String description,
                                final PermissionListener listener, final String... permissions) {
        if (PermissionChecker.isGranted(activity, permissions)) {
            listener.onGranted();
            return;
        }
        // MANAGE_EXTERNAL_STORAGE is no runtime permission: below API 30 the legacy storage
        // permission stands for it, from 30 on it is a settings switch that the system's
        // all-files access page turns on, opened after the runtime answer.
        List<String> runtime = new ArrayList<>();
        boolean allFiles = false;
        for (String permission : permissions) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    allFiles |= !PermissionChecker.isGranted(activity, permission);
                }
            } else {
                runtime.add(permission);
            }
        }
        if (!TextUtils.isEmpty(description)) {
            Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
        }
        final Runnable answer = () -> {
            if (PermissionChecker.isGranted(activity, permissions)) {
                listener.onGranted();
            } else {
                listener.onDenied();
            }
        };
        final Runnable next = !allFiles ? answer : () -> launch(activity, fragment,
                new ActivityResultContracts.StartActivityForResult(),
                new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), answer);
        if (runtime.isEmpty()) {
            next.run();
        } else {
            launch(activity, fragment, new ActivityResultContracts.RequestMultiplePermissions(),
                    runtime.toArray(new String[0]), next);
        }
    }

    /**
     * Launches the contract on the activity's registry and runs {@code then} on its answer, unless the
     * fragment is gone by then; the registration is dropped once the answer has come.
     */
    private static <I, O> void launch(ComponentActivity activity, final Fragment fragment,
                                      ActivityResultContract<I, O> contract, I input, final Runnable then) {
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<I> launcher = activity.getActivityResultRegistry().register(
                "lib.picker.core.permission#" + NEXT_KEY.getAndIncrement(), contract,
                new ActivityResultCallback<O>() {
                    @Override
                    public void onActivityResult(O result) {
                        holder[0].unregister();
                        if (fragment == null || fragment.isAdded()) {
                            then.run();
                        }
                    }
                });
        holder[0] = launcher;
        launcher.launch(input);
    }
}
