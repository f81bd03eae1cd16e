/*
 * Asks the system content picker for one picture, video or audio item, copies it into the app
 * cache and hands the copy back as a one-item MediaModel list. onCreate chooses the MIME filter
 * from the PickerMediaParameter extra and launches the picker. onPicked receives the chosen Uri,
 * takes the file name from displayName, copies the bytes and sets the result before finishing.
 */
package com.cybelio.iodomn.translate.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cybelio.iodomn.translate.entity.MediaModel;
import com.cybelio.iodomn.translate.entity.PickerMediaParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The media picker behind PickerMediaContract: opens the system picker for the requested type,
 * copies the picked content into the app's cache and answers RESULT_OK (1000) with the
 * MediaModel list; a cancel answers nothing picked.
 */
public class PickerMediaActivity extends ComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PickerMediaParameter parameter = getIntent().getParcelableExtra(PickerMediaParameter.PICKER_MEDIA);
        int type = parameter == null ? PickerMediaParameter.TYPE_PICTURE : parameter.getType();
        String mime = type == PickerMediaParameter.TYPE_VIDEO ? "video/*"
                : type == PickerMediaParameter.TYPE_AUDIO ? "audio/*" : "image/*";
        // The launcher is registered and launched at once; the picked Uri, or null on cancel,
        // arrives in onPicked.
        registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked).launch(mime);
    }

    private void onPicked(Uri uri) {
        if (uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            String name = displayName(uri);
            // The millisecond prefix keeps two picks with the same name apart, e.g.
            // "<millis>_a.jpg".
            File file = new File(getCacheDir(), System.currentTimeMillis() + "_" + name);
            // Both streams close when the block ends, even when the copy throws.
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            MediaModel model = new MediaModel();
            model.setPath(file.getAbsolutePath());
            model.setName(name);
            ArrayList<MediaModel> list = new ArrayList<>();
            list.add(model);
            setResult(PickerMediaParameter.RESULT_OK, new Intent().putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA, list));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String displayName(Uri uri) {
        // A null or empty cursor, or a null name, falls through to the Uri's last path segment
        // below.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        String last = uri.getLastPathSegment();
        // Only the part after the last slash is kept, e.g. "raw/a.mp3" gives "a.mp3"; a Uri with
        // no path gives "media".
        return last == null ? "media" : last.substring(last.lastIndexOf('/') + 1);
    }
}
