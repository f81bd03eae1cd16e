/*
 * Runs the translator screen. Each of four buttons stores an action code and calls refresh.
 * onAdFinished, posted onto the container view, reads that code and copies the captured result,
 * translates the input, swaps the language labels and codes, or opens the camera screen.
 * Translation checks and bumps a usage count kept through PrefsHelper under "times", then sends
 * the text with the current source and target codes and writes the answer into the result view.
 * Views are looked up through an id cache that is emptied when the view is destroyed.
 */
package com.cybelio.iodomn.translate.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.cybelio.iodomn.translate.App;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.activity.PhotographActivity;
import com.cybelio.iodomn.translate.base.BaseFragment;
import com.cybelio.iodomn.translate.util.PrefsHelper;
import com.cybelio.iodomn.translate.baidu.BaiduTranslateApi;
import com.cybelio.iodomn.translate.baidu.ResultCallbacks;
import com.cybelio.iodomn.translate.baidu.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import lib.permissions.core.PermissionChecker;
import lib.picker.core.utils.permission.PermissionUtils;

import org.jetbrains.anko.internals.AnkoInternals;

public final class HomeFragment extends BaseFragment {
    // 1 = copy result, 2 = translate, 3 = swap languages, 4 = open camera
    private int action;
    /**
     * Maps a view id to the View found under getView(). It is created lazily by getCachedView and
     * emptied in onDestroyView, so a recreated view hierarchy is looked up fresh.
     */
    private HashMap viewCache;
    /**
     * The codes sent with every translation. The swap action exchanges them together with the
     * labels, so the pair starts as zh to en and flips to en to zh.
     */
    private String sourceLang = "zh";
    private String targetLang = "en";
    /**
     * Holds the result text as it was when the copy button was tapped. onAdFinished copies it only
     * if it is non-empty and otherwise shows a tip.
     */
    private String clipText = "";

    /**
     * These static accessors let the anonymous listeners and runnables reach private state.
     * access$performAction calls refresh, and access$invokeTranslate calls translateText.
     */
    public static final int access$getAction$p(HomeFragment $this) {
        return $this.action;
    }

    public static final String access$getClipText$p(HomeFragment $this) {
        return $this.clipText;
    }

    public static final String access$getSourceLang$p(HomeFragment $this) {
        return $this.sourceLang;
    }

    public static final String access$getTargetLang$p(HomeFragment $this) {
        return $this.targetLang;
    }

    public static final boolean access$hasStorageAndCameraPermission(HomeFragment $this) {
        return $this.hasStorageAndCameraPermission();
    }

    public static final void access$invokeTranslate(HomeFragment $this) {
        $this.translateText();
    }

    public static final void access$performAction(HomeFragment $this) {
        $this.refresh();
    }

    public static final void access$setAction$p(HomeFragment $this, int i2) {
        $this.action = i2;
    }

    public static final void access$setClipText$p(HomeFragment $this, String str) {
        $this.clipText = str;
    }

    public static final void access$setSourceLang$p(HomeFragment $this, String str) {
        $this.sourceLang = str;
    }

    public static final void access$setTargetLang$p(HomeFragment $this, String str) {
        $this.targetLang = str;
    }

    public static final void access$showMessage(HomeFragment $this, View anchor, String text) {
        $this.showTimedTip(anchor, text);
    }

    /**
     * Returns true when MANAGE_EXTERNAL_STORAGE alone is granted, even without CAMERA. Otherwise
     * it needs both WRITE_EXTERNAL_STORAGE and CAMERA, so CAMERA with no storage grant gives
     * false.
     */
    private final boolean hasStorageAndCameraPermission() {
        return PermissionChecker.isGranted(this.context, "android.permission.MANAGE_EXTERNAL_STORAGE") || (PermissionChecker.isGranted(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") && PermissionChecker.isGranted(this.context, "android.permission.CAMERA"));
    }

    /**
     * Each button stores its action code, then calls refresh. The copy button reads the
     * result text before doing so.
     */
    private final void setupClickListeners() {
        ((QMUIAlphaImageButton) getCachedView(ViewIds.btn_swap)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The code is written before refresh, so a later onAdFinished sees this button's
                // action. The field keeps the last value until another button overwrites it.
                HomeFragment.access$setAction$p(HomeFragment.this, 3);
                HomeFragment.access$performAction(HomeFragment.this);
            }
        });
        ((QMUIAlphaImageButton) getCachedView(ViewIds.btn_copy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView tv_translate = (TextView) HomeFragment.this.getCachedView(ViewIds.tv_translate);
                Intrinsics.checkNotNullExpressionValue(tv_translate, "tv_translate");
                // This is a snapshot taken at tap time, so a translation that arrives afterwards
                // does not change what gets copied.
                HomeFragment.access$setClipText$p(HomeFragment.this, tv_translate.getText().toString());
                HomeFragment.access$setAction$p(HomeFragment.this, 1);
                HomeFragment.access$performAction(HomeFragment.this);
            }
        });
        ((QMUIAlphaImageButton) getCachedView(ViewIds.btn_translate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.access$setAction$p(HomeFragment.this, 2);
                HomeFragment.access$performAction(HomeFragment.this);
            }
        });
        ((QMUIAlphaImageButton) getCachedView(ViewIds.btn_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.access$setAction$p(HomeFragment.this, 4);
                HomeFragment.access$performAction(HomeFragment.this);
            }
        });
    }

    private final void translateText() {
        EditText et_translate = (EditText) getCachedView(ViewIds.et_translate);
        Intrinsics.checkNotNullExpressionValue(et_translate, "et_translate");
        final String content = et_translate.getText().toString();
        // Empty input clears any earlier result and uses none of the count.
        if (content.length() == 0) {
            TextView tv_translate = (TextView) getCachedView(ViewIds.tv_translate);
            Intrinsics.checkNotNullExpressionValue(tv_translate, "tv_translate");
            tv_translate.setText("");
            return;
        }
        // The count is read from the store named "sp" through a new helper each call, not from a
        // field of this fragment.
        PrefsHelper mPrefs = new PrefsHelper(getContext(), "sp");
        // at most 30 translations are allowed
        if (mPrefs.getInt("times", 1) >= 30) {
            mPrefs.showBusyToast();
            return;
        }
        // The count is bumped before the request is sent, so requests that fail or get no answer
        // still use one up.
        mPrefs.putInt("times", mPrefs.getInt("times", 1) + 1);
        // Bound to the view's lifecycle: no answer arrives once the view is gone.
        BaiduTranslateApi.translateText(getViewLifecycleOwner(), content, this.sourceLang, this.targetLang, new ResultCallback() {
            @Override
            public void onError(String msg) {
                // Errors go to ResultCallbacks.sendResult and are not written to tv_translate
                // here, so the previous result stays on screen.
                ResultCallbacks.sendResult(this, msg);
            }

            @Override
            public final void onSuccess(String result) {
                // Looks up tv_translate again when the result arrives, which is only while the
                // fragment has its view.
                TextView tv_translate2 = (TextView) HomeFragment.this.getCachedView(ViewIds.tv_translate);
                Intrinsics.checkNotNullExpressionValue(tv_translate2, "tv_translate");
                tv_translate2.setText(result);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        // The container is set up before the listeners are attached, and onAdFinished posts to
        // it.
        initContainer((FrameLayout) getCachedView(ViewIds.fl_container));
        setupClickListeners();
    }

    @Override
    protected void onAdFinished() {
        ((FrameLayout) getCachedView(ViewIds.fl_container)).post(new Runnable() {
            // Dispatches on the stored action. Any other code, including the initial 0 before any
            // button is tapped, does nothing.
            public final void handleAction() {
                int currentAction = HomeFragment.access$getAction$p(HomeFragment.this);
                if (currentAction == 1) {
                    // An empty captured text shows a tip anchored on the container instead of
                    // touching the clipboard.
                    if (HomeFragment.access$getClipText$p(HomeFragment.this).length() > 0) {
                        App.getInstance().copyToClipboard(HomeFragment.access$getClipText$p(HomeFragment.this));
                    } else {
                        HomeFragment fragment = HomeFragment.this;
                        HomeFragment.access$showMessage(fragment, (FrameLayout) fragment.getCachedView(ViewIds.fl_container),
                                "没有可以复制的内容");
                    }
                } else if (HomeFragment.access$getAction$p(HomeFragment.this) == 2) {
                    EditText et_translate = (EditText) HomeFragment.this.getCachedView(ViewIds.et_translate);
                    Intrinsics.checkNotNullExpressionValue(et_translate, "et_translate");
                    CharSequence content = et_translate.getText().toString();
                    // toString() produced this value, so it is never null here; only the length
                    // decides.
                    boolean isEmpty = content == null || content.length() == 0;
                    HomeFragment fragment = HomeFragment.this;
                    // For empty input the tip is posted once more onto the container rather than
                    // shown at once, and translateText is skipped.
                    if (isEmpty) {
                        ((FrameLayout) fragment.getCachedView(ViewIds.fl_container)).post(new Runnable() {
                            @Override
                            public final void run() {
                                HomeFragment fragment = HomeFragment.this;
                                HomeFragment.access$showMessage(fragment, (FrameLayout) fragment.getCachedView(ViewIds.fl_container),
                                        "请输入翻译文本");
                            }
                        });
                        return;
                    }
                    // translateText reads and checks the input again. If the field was emptied
                    // between the two reads, it just clears the result.
                    HomeFragment.access$invokeTranslate(fragment);
                } else if (HomeFragment.access$getAction$p(HomeFragment.this) == 3) {
                    // The old source code is saved first, because sourceLang is overwritten before
                    // targetLang receives it.
                    String oldSource = HomeFragment.access$getSourceLang$p(HomeFragment.this);
                    TextView tv_language1 = (TextView) HomeFragment.this.getCachedView(ViewIds.tv_language1);
                    Intrinsics.checkNotNullExpressionValue(tv_language1, "tv_language1");
                    // The first label's text is copied out before that label is overwritten. If
                    // the labels read A and B, afterwards tv_language1 and tv1 read B, and
                    // tv_language2 and tv2 read A, since tv1 and tv2 are copied from the already
                    // swapped labels.
                    String language1Text = tv_language1.getText().toString();
                    TextView tv_language1b = (TextView) HomeFragment.this.getCachedView(ViewIds.tv_language1);
                    Intrinsics.checkNotNullExpressionValue(tv_language1b, "tv_language1");
                    TextView tv_language2 = (TextView) HomeFragment.this.getCachedView(ViewIds.tv_language2);
                    Intrinsics.checkNotNullExpressionValue(tv_language2, "tv_language2");
                    tv_language1b.setText(tv_language2.getText());
                    TextView tv_language2b = (TextView) HomeFragment.this.getCachedView(ViewIds.tv_language2);
                    Intrinsics.checkNotNullExpressionValue(tv_language2b, "tv_language2");
                    tv_language2b.setText(language1Text);
                    TextView tv1 = (TextView) HomeFragment.this.getCachedView(ViewIds.tv1);
                    Intrinsics.checkNotNullExpressionValue(tv1, "tv1");
                    TextView tv_language1c = (TextView) HomeFragment.this.getCachedView(ViewIds.tv_language1);
                    Intrinsics.checkNotNullExpressionValue(tv_language1c, "tv_language1");
                    tv1.setText(tv_language1c.getText());
                    TextView tv2 = (TextView) HomeFragment.this.getCachedView(ViewIds.tv2);
                    Intrinsics.checkNotNullExpressionValue(tv2, "tv2");
                    TextView tv_language2c = (TextView) HomeFragment.this.getCachedView(ViewIds.tv_language2);
                    Intrinsics.checkNotNullExpressionValue(tv_language2c, "tv_language2");
                    tv2.setText(tv_language2c.getText());
                    HomeFragment fragment = HomeFragment.this;
                    // sourceLang takes targetLang and targetLang takes the saved value, so zh to
                    // en becomes en to zh, and a second swap restores it.
                    HomeFragment.access$setSourceLang$p(fragment, HomeFragment.access$getTargetLang$p(fragment));
                    HomeFragment.access$setTargetLang$p(HomeFragment.this, oldSource);
                } else if (HomeFragment.access$getAction$p(HomeFragment.this) == 4) {
                    // With permission the camera screen opens at once. Otherwise a dialog offers
                    // to cancel or to request the permissions.
                    if (HomeFragment.access$hasStorageAndCameraPermission(HomeFragment.this)) {
                        Fragment fragment = HomeFragment.this;
                        // This is the same TYPE extra that the grant callback below sends, so both
                        // routes start PhotographActivity the same way.
                        Pair[] params = {TuplesKt.to("TYPE", 6)};
                        FragmentActivity requireActivity = fragment.requireActivity();
                        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                        AnkoInternals.internalStartActivity(requireActivity, PhotographActivity.class, params);
                    } else {
                        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(HomeFragment.this.getActivity())
                                .setTitle("提示：");
                        builder.setMessage("未授予相机权限和储存权限，无法打开摄像头拍摄图片");
                        // Cancel uses the shared HomeDismissListener instance, while the grant
                        // button builds a fresh listener for each dialog.
                        builder.addAction("取消", HomeDismissListener.instance)
                                .addAction("去授权", new QMUIDialogAction.ActionListener() {
                            @Override
                            public final void onClick(QMUIDialog dialog, int index) {
                                // Asks for CAMERA and MANAGE_EXTERNAL_STORAGE. Its onGranted() callback
                                // repeats the direct launch above.
                                PermissionUtils.requestFromFragment(HomeFragment.this, "拍摄图片", new PermissionUtils.PermissionListener() {
                                    @Override
                                    public void onDenied() {
                                        PermissionUtils.PermissionListener.DefaultImpls.onDenied(this);
                                    }

                                    @Override
                                    public void onGranted() {
                                        Fragment fragment = HomeFragment.this;
                                        Pair[] params = {TuplesKt.to("TYPE", 6)};
                                        FragmentActivity requireActivity = fragment.requireActivity();
                                        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                                        AnkoInternals.internalStartActivity(requireActivity, PhotographActivity.class, params);
                                    }
                                }, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
                                // The dialog closes right after the request starts, without
                                // waiting for the permission answer.
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void run() {
                // run only forwards to handleAction, which holds the dispatch.
                handleAction();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied after super, so views from the destroyed hierarchy are not returned
        // once a new view exists.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for id i2, or finds it under getView() and caches it. It returns
     * null, without caching, when the fragment currently has no view.
     */
    public View getCachedView(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) (hashMap != null ? hashMap.get(Integer.valueOf(i2)) : null);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            // A missing id gives null, which is stored. A null hit counts as a miss, though, so
            // the lookup repeats on every call.
            view = view2.findViewById(i2);
            HashMap hashMap2 = this.viewCache;
            if (hashMap2 != null) {
                hashMap2.put(Integer.valueOf(i2), view);
            }
        }
        return view;
    }
}
