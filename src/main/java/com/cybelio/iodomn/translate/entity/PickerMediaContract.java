/*
 * Launches PickerMediaActivity with the picker options and any preselected media, then turns the
 * activity's reply into a PickerMediaResult. createIntent stores the request code in an instance
 * field, and parseResult later stamps it onto the result, so the same contract instance must
 * handle both steps.
 */
package com.cybelio.iodomn.translate.entity;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybelio.iodomn.translate.activity.PickerMediaActivity;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {

    /**
     * Stays 1001 when createIntent gets a null input.
     */
    private int requestCode = 1001;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        Intent intent = new Intent(context, PickerMediaActivity.class);
        if (input != null) {
            requestCode = input.getRequestCode();
            intent.putExtra(PickerMediaParameter.PICKER_MEDIA, input);
            // Sent as its own extra because the parameter's parcel carries only type, min and max,
            // not this list.
            intent.putExtra(PickerMediaParameter.PICKER_MEDIA_DATA, input.getPickerData());
        }
        return intent;
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, @Nullable Intent intent) {
        PickerMediaResult result = new PickerMediaResult(requestCode);
        // Any other result code, a null intent, or a missing or empty list leaves the result empty
        // with isPicker false.
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            ArrayList<MediaModel> list = intent.getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA);
            if (list != null && list.size() > 0) {
                result.addData(list);
            }
        }
        return result;
    }
}
