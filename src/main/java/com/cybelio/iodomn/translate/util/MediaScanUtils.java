/*
 * Keeps the device media index in step with files the app writes or removes. deleteAudioByPath
 * removes the audio row matched by its file path, and notifyMediaScanner asks the scanner to index
 * a new file. Both return early on an empty path.
 */
package com.cybelio.iodomn.translate.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class MediaScanUtils {
    public static void deleteAudioByPath(Context context, String recordUrl) {
        if (TextUtils.isEmpty(recordUrl)) {
            return;
        }
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // Only MediaStore audio rows whose DATA column exactly equals the given path match the
        // selection.
        resolver.delete(uri, MediaStore.Audio.Media.DATA + "=?", new String[]{recordUrl});
    }

    public static void notifyMediaScanner(final Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // scanFile runs asynchronously, and the callback runs after scanning and broadcasts the
        // resulting uri again.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, (path, uri) -> {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
        });
    }
}
