package com.cybelio.iodomn.translate.activity;

import lib.picker.core.utils.permission.PermissionUtils;

/**
 * Callback passed along with the permission request. A denial forwards to the interface's default
 * handling, and a grant does nothing.
 */
public final class PermissionCallback implements PermissionUtils.PermissionListener {
    PermissionCallback() {
    }

    @Override
    public void onDenied() {
        PermissionUtils.PermissionListener.DefaultImpls.onDenied(this);
    }

    @Override
    public void onGranted() {
    }
}
