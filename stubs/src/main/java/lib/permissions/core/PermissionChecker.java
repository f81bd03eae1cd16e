// Stand-in for the permission checker library (lib.permissions.core), which no registry serves, written from the app's calls.
package lib.permissions.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/** Answers whether the app holds permissions, asking the system each time. */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * True when every one of the permissions is granted. MANAGE_EXTERNAL_STORAGE is a special access,
     * not a runtime permission: from API 30 it is the all-files access switch
     * (Environment.isExternalStorageManager()); below 30 it does not exist and the legacy
     * WRITE_EXTERNAL_STORAGE permission stands for it.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
