/*
 * Base for the app's fragments: onCreateView inflates the getLayoutId layout and binds it with
 * ButterKnife, then onViewCreated calls initViews on every view creation and lazyLoad only once
 * for each fragment instance. It offers a one-second error tip, a banner loader, and an
 * interstitial through refresh that then calls onAdFinished. Request code 1025 is forwarded to
 * onPermissionResult, and onDestroy unregisters from EventBus and cancels the dialogs.
 */
package com.cybelio.iodomn.translate.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.cybelio.iodomn.translate.common.AdManager;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：Fragment基类
 */
public abstract class BaseFragment extends QMUIFragment {

    private QMUITipDialog timedDialog;
    private QMUITipDialog messageDialog;

    /**
     * Lives on the fragment, not the view, so lazyLoad is not repeated when the view is rebuilt
     * for the same instance.
     */
    private boolean needsInit = true;

    protected Context context;
    protected FragmentActivity activity;

    protected abstract int getLayoutId();

    protected void initViews() {

    }

    protected void lazyLoad() {

    }

    protected void initContainer(FrameLayout container) {
        // The banner loads into the given container through the host activity.
        AdManager.get().loadBanner(getActivity(), container);
    }

    /**
     * Shows an interstitial, then runs {@link #onAdFinished()}.
     */
    protected void refresh() {
        // onAdFinished is handed to AdManager as a callback bound to this fragment.
        AdManager.get().showInterstitial(getActivity(), this::onAdFinished);
    }

    protected void onAdFinished() {
    }

    protected void showTimedTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(message);
        dismissTimedDialog(timedDialog);
        QMUITipDialog dialog = timedDialog = builder.create();
        dialog.show();
        // A newer tip closes this one first; each timer closes only its own tip.
        view.postDelayed(() -> dismissTimedDialog(dialog), 1000L);
    }

    private void dismissTimedDialog(QMUITipDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void onPermissionResult() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in BaseActivity, 1025 calls onPermissionResult whatever the resultCode is.
        if (requestCode == 1025) {
            onPermissionResult();
        }
    }

    @Override
    protected View onCreateView() {
        // activity and context are refreshed on each view creation, so they track the current
        // host.
        activity = getActivity();
        context = getContext();
        // Inflated with no parent, so the root's layout_ attributes have no parent to apply to.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    // lazyLoad runs only the first time the view is created
    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // initViews runs once the view is the fragment's, so getView() lookups find it.
        initViews();
        if (needsInit) {
            lazyLoad();
            needsInit = false;
        }
    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // A pending tip timer keeps its own reference; after cancel isShowing is false, so that
        // timer then does nothing.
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
