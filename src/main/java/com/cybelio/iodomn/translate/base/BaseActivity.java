/*
 * Base for the app's screens: onCreate applies immersive mode per isImmersive, starts the slide-in
 * transition, calls initPreSetup, sets the getLayoutId layout, binds views with ButterKnife and
 * then calls initViews, so views are usable from initViews on. Two dialog slots are kept:
 * timedDialog for success, error and warning tips that close after one second, and messageDialog
 * for loading tips that stay until dismissMessageDialog. Banners and interstitials go through
 * AdManager, with requestReady running onReady after the interstitial. onActivityResult routes
 * request code 1025 to onPermissionResult and a successful UCrop result to onCropResult, and
 * onDestroy unregisters from EventBus and cancels both dialogs.
 */
package com.cybelio.iodomn.translate.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cybelio.iodomn.translate.common.AdManager;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yalantis.ucrop.UCrop;

import common.base.app.util.ImmersiveUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：普通Activity基类
 */
public abstract class BaseActivity extends QMUIActivity {

    /** When the last interstitial loaded; LauncherActivity resets it at each cold start. */
    public static long AD_LOADED_TIME = 0L;
    /** When the last interstitial closed: the next one waits AD_JUMP_DELAY after it. */
    public static long AD_JUMP_TIME = 0L;
    /** Least time between two interstitials, in milliseconds (the server's adDelay). */
    public static long AD_JUMP_DELAY = 60 * 1000L;
    public static boolean AD_CACHED = true;

    /**
     * Set in onCreate before initPreSetup, so they are usable from every hook called there.
     */
    protected Activity activity;
    protected Context context;

    /**
     * Newest auto-closing tip; each new tip dismisses it first, so only one timed tip shows at a
     * time.
     */
    private QMUITipDialog timedDialog;
    /**
     * Loading tip; dismissMessageDialog closes it but keeps the reference until onDestroy.
     */
    private QMUITipDialog messageDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Read once in onCreate; override to return false to turn immersive mode off.
     */
    public boolean isImmersive() {
        return true;
    }

    /**
     * Runs after the transition is set and before setContentView, the last point before the layout
     * exists.
     */
    protected void initPreSetup() {

    }

    protected void showSuccessTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(message);
        dismissTimedDialog(timedDialog);
        QMUITipDialog dialog = timedDialog = builder.create();
        dialog.show();
        view.postDelayed(() -> dismissTimedDialog(dialog), 1000L);
    }

    protected void showLoadingTip(String message) {
        // A dialog already shown is dismissed before this field takes the new one.
        dismissMessageDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(message);
        messageDialog = builder.create();
        messageDialog.show();
    }

    public void showPersistentTip(String message) {
        dismissMessageDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(message);
        // Passing false to create makes this tip impossible for the user to cancel, unlike
        // showLoadingTip, so it closes only through dismissMessageDialog or onDestroy.
        messageDialog = builder.create(false);
        messageDialog.show();
    }

    public void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    //错误提示
    protected void showErrorTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(message);
        dismissTimedDialog(timedDialog);
        QMUITipDialog dialog = timedDialog = builder.create();
        dialog.show();
        // A newer tip closes this one first; each timer closes only its own tip.
        view.postDelayed(() -> dismissTimedDialog(dialog), 1000L);
    }

    //警告提示
    protected void showWarningTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(message);
        dismissTimedDialog(timedDialog);
        QMUITipDialog dialog = timedDialog = builder.create();
        dialog.show();
        view.postDelayed(() -> dismissTimedDialog(dialog), 1000L);
    }

    /**
     * Banners into the first container and, when given, the second.
     */
    protected void loadBanner(FrameLayout first, ViewGroup second) {
        AdManager.get().loadBanner(this, first);
        AdManager.get().loadBanner(this, second);
    }

    /**
     * Single-container form of loadBanner.
     */
    protected void loadAd(FrameLayout container) {
        AdManager.get().loadBanner(this, container);
    }

    /**
     * Shows an interstitial, then runs {@link #onReady()}.
     */
    protected void requestReady() {
        // onReady is handed to AdManager as a callback bound to this activity.
        AdManager.get().showInterstitial(this, this::onReady);
    }

    protected void onReady() {
    }

    /**
     * Receives the output Uri of a successful crop; the default only prints it.
     */
    protected void onCropResult(Uri resultUri) {
        System.out.println("BaseActivity-turnCropBack: " + resultUri);
    }

    protected void onPermissionResult() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    /**
     * Dismisses only if the given timed dialog is still showing, so a late timer after manual
     * dismissal does nothing.
     */
    private void dismissTimedDialog(QMUITipDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back_enter and back_exit pair replaces the default
        // closing animation.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1025 calls onPermissionResult whatever the resultCode is, so subclasses
        // must check the permission state themselves.
        if (requestCode == 1025) {
            onPermissionResult();
        }
        // Only a crop with RESULT_OK and non-null data is forwarded; cancelled crops are dropped.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            onCropResult(UCrop.getOutput(data));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersive()) {
            ImmersiveUtil.enable(this);
        } else {
            ImmersiveUtil.disable(this);
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initPreSetup();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here means subclasses that register with EventBus need not unregister
        // themselves.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // A pending tip timer keeps its own reference, but after cancel isShowing is false, so
        // that timer then does nothing.
        if (timedDialog != null) {
            timedDialog.cancel();
            timedDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.cancel();
            messageDialog = null;
        }
    }
}
