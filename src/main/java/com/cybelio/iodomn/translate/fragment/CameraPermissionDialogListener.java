package com.cybelio.iodomn.translate.fragment;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import lib.picker.core.utils.permission.PermissionUtils;

final class CameraPermissionDialogListener implements com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
    final MoreItemClickListener listener;
    final int position;

    CameraPermissionDialogListener(MoreItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
        // The request goes through the host activity, not through the fragment as in
        // onAdFinished.
        FragmentActivity mActivity = MoreFragment.access$getHostActivity(this.listener.fragment);
        Intrinsics.checkNotNullExpressionValue(mActivity, "mActivity");
        // The position was captured at click time. If the adapter data changes meanwhile,
        // getItem(position) returns whatever sits there now.
        PermissionUtils.requestFromActivity(mActivity, "拍摄图片", new CameraPermissionCallback(this), "android.permission.CAMERA",
                "android.permission.MANAGE_EXTERNAL_STORAGE");
        // Dismisses at once, before any permission result arrives.
        dialog.dismiss();
    }
}
