/*
 * Handles a tap on a row in MoreFragment's list. With camera and storage permission, it stores the
 * tapped item as the selected model and calls refresh. Without it, a dialog appears whose grant
 * button passes the row position to CameraPermissionDialogListener.
 */
package com.cybelio.iodomn.translate.fragment;

import android.view.View;

import com.cybelio.iodomn.translate.adapter.PrintSizeAdapter;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;

import kotlin.jvm.internal.Intrinsics;

final class MoreItemClickListener implements com.chad.library.adapter.base.listener.OnItemClickListener {
    final PrintSizeAdapter adapter;
    final MoreFragment fragment;

    MoreItemClickListener(MoreFragment fragment, PrintSizeAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
        // The item is read from the adapter stored in this listener, not from the callback's
        // adapter argument, which is only null-checked.
        if (MoreFragment.access$checkCameraPermission(this.fragment)) {
            MoreFragment moreFragment = this.fragment;
            Object item = this.adapter.getItem(position);
            Intrinsics.checkNotNullExpressionValue(item, "adapter.getItem(position)");
            // The model is set before refresh, so later reads of selectedModel do not throw.
            MoreFragment.access$setSelectedModel(moreFragment, (IdPhotoModel) item);
            MoreFragment.access$finishSelection(this.fragment);
            return;
        }
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this.fragment.getActivity())
                .setTitle("提示：");
        builder.setMessage("未授予相机权限和储存权限，无法打开摄像头拍摄图片");
        // The position is passed on so the grant path selects this same row once permission is
        // given.
        builder.addAction("取消", MoreDismissListener.instance).addAction("去授权", new CameraPermissionDialogListener(this, position)).show();
    }
}
