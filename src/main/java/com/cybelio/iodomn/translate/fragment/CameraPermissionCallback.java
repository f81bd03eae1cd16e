/*
 * Handles the answer to the camera permission request made by CameraPermissionDialogListener. On
 * grant, it takes the adapter item at the captured position, makes it the fragment's selected
 * model and then calls the fragment's refresh. Denial falls back to the interface's default
 * handling.
 */
package com.cybelio.iodomn.translate.fragment;

import com.cybelio.iodomn.translate.entity.IdPhotoModel;

import kotlin.jvm.internal.Intrinsics;

import lib.picker.core.utils.permission.PermissionUtils;

public final class CameraPermissionCallback implements PermissionUtils.PermissionListener {
    final CameraPermissionDialogListener dialogListener;

    CameraPermissionCallback(CameraPermissionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDenied() {
        PermissionUtils.PermissionListener.DefaultImpls.onDenied(this);
    }

    @Override
    public void onGranted() {
        MoreFragment moreFragment = this.dialogListener.listener.fragment;
        Object item = this.dialogListener.listener.adapter.getItem(this.dialogListener.position);
        Intrinsics.checkNotNullExpressionValue(item, "adapter.getItem(position)");
        // The model is stored before refresh runs, so a later access$getSelectedModel finds it set
        // instead of throwing.
        MoreFragment.access$setSelectedModel(moreFragment, (IdPhotoModel) item);
        MoreFragment.access$finishSelection(this.dialogListener.listener.fragment);
    }
}
