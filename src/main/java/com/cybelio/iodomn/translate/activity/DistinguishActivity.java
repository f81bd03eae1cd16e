/*
 * Shows a picture passed in through the "PicturePath" intent extra, runs text recognition on it
 * and puts the recognized text in an editable box that can be copied or shared. initViews wires
 * the top bar, the picture preview and three text actions, then starts extractText. extractText
 * reads and encodes the file on a worker thread, then returns to the UI thread to call the
 * recognizer. The recognizer's callbacks dismiss the loading tip and fill the box. View lookups go
 * through getViewById, which memoizes findViewById results per id.
 */
package com.cybelio.iodomn.translate.activity;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.App;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.common.AppConfig;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.util.FileUtils;
import com.cybelio.iodomn.translate.baidu.BaiduOcrApi;
import com.cybelio.iodomn.translate.baidu.ByteStringHelper;
import com.cybelio.iodomn.translate.baidu.ResultCallback;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

import java.util.HashMap;

/**
 * 图片文字识别
 */
public final class DistinguishActivity extends BaseActivity {
    /**
     * Created lazily on the first lookup; maps view ids to views already found in this activity.
     */
    private HashMap viewCache;

    /**
     * Returns the cached view for an id and falls back to findViewById. A null result is stored,
     * but the cache then yields null again, so the next call repeats the lookup.
     */
    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distinguish;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        ((QMUITopBarLayout) getViewById(ViewIds.topBar)).setTitle("图片文字提取");
        ((QMUITopBarLayout) getViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DistinguishActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) getViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_translate_copy, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText editText = (EditText) getViewById(ViewIds.etDistinguish);
                String s = editText.getText().toString();
                if (s.length() == 0) {
                    showWarningTip((QMUITopBarLayout) getViewById(ViewIds.topBar), "无内容可复制");
                } else {
                    App.getInstance().copyToClipboard(s);
                }
            }
        });
        // Without a picture path there is nothing to show or recognize, so the screen closes
        // before any banner, image load or recognition starts.
        String picturePath = getIntent().getStringExtra("PicturePath");
        if (picturePath == null || picturePath.length() == 0) {
            finish();
            return;
        }
        loadBanner((FrameLayout) getViewById(ViewIds.tipContainer), (FrameLayout) getViewById(ViewIds.tipContent));
        // Glide loads the picture into the preview asynchronously, independent of the recognition
        // started next.
        Glide.with(this).load(picturePath).into((ImageView) getViewById(ViewIds.ivPicture));
        extractText(picturePath);
        ((EditText) getViewById(ViewIds.etDistinguish)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // 文本可滚动时，阻止父布局拦截触摸事件
                if (canVerticalScroll()) {
                    EditText editText = (EditText) getViewById(ViewIds.etDistinguish);
                    // Claims the gesture so an enclosing scroller cannot take it while the text
                    // itself can scroll. On ACTION_UP the claim is released, so the parent can
                    // intercept later gestures.
                    editText.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        EditText editText1 = (EditText) getViewById(ViewIds.etDistinguish);
                        editText1.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText, which still does its own
                // scrolling and selection.
                return false;
            }
        });
        ((QMUIAlphaImageButton) getViewById(ViewIds.qibCopy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText editText = (EditText) getViewById(ViewIds.etDistinguish);
                String s = editText.getText().toString();
                if (s.length() == 0) {
                    showWarningTip((QMUITopBarLayout) getViewById(ViewIds.topBar), "无内容可复制");
                } else {
                    App.getInstance().copyToClipboard(s);
                }
            }
        });
        ((QMUIAlphaImageButton) getViewById(ViewIds.qibShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText editText = (EditText) getViewById(ViewIds.etDistinguish);
                String s = editText.getText().toString();
                if (s.length() == 0) {
                    showWarningTip((QMUITopBarLayout) getViewById(ViewIds.topBar), "无内容可分享");
                } else {
                    FileUtils.shareText(DistinguishActivity.this, s);
                }
            }
        });
    }

    /**
     * 文本框内容是否可以竖直滚动
     */
    private final boolean canVerticalScroll() {
        EditText editText = (EditText) getViewById(ViewIds.etDistinguish);
        int scrollY = editText.getScrollY();
        Layout layout = editText.getLayout();
        int layoutHeight = layout.getHeight();
        int visibleHeight = editText.getHeight() - editText.getCompoundPaddingTop();
        // Overflow is the layout height minus the box's inner height, which is its height less the
        // top and bottom compound padding. Example: layout 1000, box 400, paddings 20 each gives
        // 1000 - 360 = 640.
        int scrollDifference = layoutHeight - (visibleHeight - editText.getCompoundPaddingBottom());
        // With an overflow of 640 and scrollY 0 the test is 0 < 639, so true. If the text fits,
        // say overflow -100, scrollY 0 fails both tests and the parent keeps normal touch
        // handling.
        return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

    /**
     * Runs recognition only when the config key equals "1" or ads are closed. Otherwise it returns
     * without a loading tip and the box stays empty.
     */
    private final void extractText(final String str) {
        if ("1".equals(AppConfig.getConfigKey()) || AppConfig.adClosed) {
            showLoadingTip("正在提取...");
            // 在后台线程读取图片并识别文字
            ThreadsKt.thread(true, false, null, null, -1, () -> {
                // The file is read off the UI thread; a null result is treated as a read failure.
                byte[] bytes = FileUtils.readFileBytes(str);
                if (bytes == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // On a read failure the loading tip gives way to the fail tip.
                            dismissMessageDialog();
                            showErrorTip((QMUITopBarLayout) getViewById(ViewIds.topBar), "文件错误");
                        }
                    });
                } else {
                    // Encoding also runs on the worker thread; only the recognizer call is posted
                    // back to the UI thread.
                    final String image = ByteStringHelper.encode(bytes);
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Both callbacks first dismiss the loading tip opened by
                            // showLoadingTip.
                            BaiduOcrApi.recognizeText(DistinguishActivity.this, image, new ResultCallback() {
                                @Override
                                public void onError(String msg) {
                                    dismissMessageDialog();
                                    showErrorTip((QMUITopBarLayout) getViewById(ViewIds.topBar), msg);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    dismissMessageDialog();
                                    // An empty result shows a warning and leaves the box's
                                    // previous contents untouched.
                                    if (result.length() == 0) {
                                        showWarningTip((QMUITopBarLayout) getViewById(ViewIds.topBar), "未识别到内容");
                                    } else {
                                        ((EditText) getViewById(ViewIds.etDistinguish)).setText(result);
                                    }
                                }
                            });
                        }
                    });
                }
                // The Kotlin lambda must return Unit.
                return Unit.INSTANCE;
            });
        }
    }

}
