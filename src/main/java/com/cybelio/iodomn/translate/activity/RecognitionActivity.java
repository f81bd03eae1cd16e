/*
 * Shows a picture passed in by path, sends it for image recognition and lists the results, saving
 * the first result as a new record. initViews loads the picture, wires the list and its click
 * handler, then checks and bumps a shared usage counter before starting work. A background thread
 * reads the file and encodes it with ByteStringHelper; the upload and every UI update then run on
 * the UI thread. A successful reply flows into saveRecognitionResult, which parses it, fills the
 * adapter and stores a copy of the first item together with picturePath.
 */
package com.cybelio.iodomn.translate.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.adapter.RecognitionResultAdapter;
import com.cybelio.iodomn.translate.entity.BaikeInfo;
import com.cybelio.iodomn.translate.entity.RecognitionResult;
import com.cybelio.iodomn.translate.entity.RecognitionResultItem;
import com.cybelio.iodomn.translate.util.FileUtils;
import com.cybelio.iodomn.translate.util.PrefsHelper;
import com.cybelio.iodomn.translate.baidu.BaiduOcrApi;
import com.cybelio.iodomn.translate.baidu.ByteStringHelper;
import com.cybelio.iodomn.translate.baidu.ResultCallback;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 识别结果
 */
public final class RecognitionActivity extends BaseActivity {

    /**
     * Shared launcher; callers open this screen through Companion.start rather than building the
     * intent themselves.
     */
    public static final Starter Companion = new Starter(null);
    /**
     * Created in initViews before any request starts, so by the time a reply reaches
     * saveRecognitionResult it is set; the null checks below only throw if that order is broken.
     */
    private RecognitionResultAdapter adapter;
    /**
     * Read from the "PicturePath" extra; used three times: for the Glide preview, for the byte
     * read on the worker thread, and as the image of the saved record.
     */
    private String picturePath;
    /**
     * Set to the first result when a reply is saved and to the tapped row on each click;
     * saveRecognitionResult reads it right after setting it.
     */
    private RecognitionResultItem selectedItem;
    /**
     * Lazily created map from view id to View, filled by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Called from the success callback on the UI thread, after the loading tip is dismissed; a
     * null or empty result list leaves the list unchanged and saves nothing.
     */
    private final void saveRecognitionResult(String result) {
        RecognitionResultItem recognitionResultItem;
        try {
            // Parses the JSON reply with Gson. Any parse or save failure is caught below, logged
            // and shown as an error tip.
            RecognitionResult data = (RecognitionResult) new Gson().fromJson(result, RecognitionResult.class);
            if (data.getResult() == null || data.getResult().isEmpty()) {
                showWarningTip((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar), "未识别到相关结果");
                return;
            }

            // The adapter must exist here; an unset adapter raises the uninitialized-property
            // exception, which the catch below turns into the error tip.
            RecognitionResultAdapter resultAdapter = this.adapter;
            if (resultAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw (null);
            }
            ((RecognitionResultAdapter) resultAdapter).setList(data.getResult());
            // A fresh item is built instead of saving the list entry: it copies keyword, root and
            // baike info from the first result but takes the local picture path as its image.
            RecognitionResultItem item = new RecognitionResultItem();
            Object current = data.getResult().get(0);
            Intrinsics.checkNotNullExpressionValue(current, "data.result.get(0)");
            this.selectedItem = ((RecognitionResultItem) current);
            current = this.selectedItem;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mItem");
                throw (null);
            }
            item.setKeyword(((RecognitionResultItem) current).getKeyword());
            item.setImg(this.picturePath);
            current = this.selectedItem;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mItem");
                throw (null);
            }
            item.setRoot(((RecognitionResultItem) current).getRoot());
            recognitionResultItem = this.selectedItem;
            if (recognitionResultItem == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mItem");
                throw (null);
            }
            item.setBaike_info(recognitionResultItem.getBaike_info());
            // Only one record is stored per recognition, however many results the list shows; an
            // exception from the save is caught below like a parse error.
            item.save();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorTip((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar), "识别失败");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recognition;
    }

    /**
     * Runs in a fixed order: read extras, set up top bar and preview, build the adapter and list,
     * then gate on the usage counter and start recognition.
     */
    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("Title");
        this.picturePath = getIntent().getStringExtra("PicturePath");

        // Both extras are required; if either is null or empty the screen closes before any view
        // is set up or any request is sent.
        if (TextUtils.isEmpty(picturePath) || TextUtils.isEmpty(title)) {
            finish();
            return;
        }

        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle(title);
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RecognitionActivity.this.finish();
            }
        });

        // The preview loads straight from the file path, independent of whether recognition later
        // succeeds.
        com.bumptech.glide.Glide.with(this).load(picturePath).into((android.widget.ImageView) this.findCachedView(ViewIds.iv_picture));

        adapter = new RecognitionResultAdapter();
        RecognitionResultAdapter recognitionResultAdapter = this.adapter;
        if (recognitionResultAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw (null);
        }

        // A tap updates selectedItem and opens BaikeActivity with that row's description; rows
        // with no baike info or an empty description do nothing.
        recognitionResultAdapter.setOnItemClickListener((new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                Object clickedItem = RecognitionActivity.this.adapter.getItem(position);
                Intrinsics.checkNotNullExpressionValue(clickedItem, "adapter.getItem(position)");
                RecognitionActivity.this.selectedItem = (RecognitionResultItem) clickedItem;
                BaikeInfo baikeInfo = RecognitionActivity.this.adapter.getItem(position).getBaike_info();
                if (baikeInfo != null) {
                    CharSequence infoDescription = baikeInfo.getDescription();
                    boolean noDescription = TextUtils.isEmpty(infoDescription);
                    if (noDescription) {
                        return;
                    }
                    BaikeActivity.launcher.start(RecognitionActivity.this, baikeInfo.getDescription());
                }
            }
        }));

        RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_recognition);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_recognition");
        // LinearLayoutManager with only a context gives a vertical list.
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager((Context) this)));
        recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_recognition);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_recognition");
        Object currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw (null);
        }

        RecyclerView.Adapter listAdapter = (RecyclerView.Adapter) currentAdapter;
        recyclerView.setAdapter(listAdapter);

        // The counter under key "times" is shared with TranslatePictureActivity, which reads and
        // bumps the same key under the same "sp" name.
        final PrefsHelper prefsHelper = new PrefsHelper(activity, "sp");
        final int usedTimes = prefsHelper.getInt("times", 1);


        // With no stored value the read yields 1 and 2 is written; each later run adds one, so
        // reads of 1 through 29 pass and the run that reads 30 only shows the busy toast, with no
        // request and no banner.
        if (usedTimes >= 30) {
            prefsHelper.showBusyToast();
        } else {
            // The value is read again rather than reusing usedTimes; both give the same number
            // here.
            prefsHelper.putInt("times", ((prefsHelper.getInt("times", 1) + 1)));

            // The loading tip is dismissed on each later path: file read failure, request error
            // and request success.
            showLoadingTip("正在识别...");
            // Reads the picture off the UI thread, then sends it for recognition
            Function0<Unit> recognizeTask = (new Function0<Unit>() {
                @Override
                public Unit invoke() {

                    final byte[] imgData = FileUtils.readFileBytes(RecognitionActivity.this.picturePath);
                    // A null read means the file could not be loaded: the loading indicator
                    // gives way to the error tip.
                    if (imgData == null) {
                        // This runs on the worker thread, so dialog and tip changes are posted to
                        // the UI thread.
                        RecognitionActivity.this.runOnUiThread((Runnable) (new Runnable() {
                            @Override
                            public final void run() {
                                RecognitionActivity.this.dismissMessageDialog();
                                RecognitionActivity.this.showErrorTip((QMUITopBarLayout) RecognitionActivity.this.findCachedView(ViewIds.top_bar), "文件错误");
                            }
                        }));
                    } else {
                        final String base64 = ByteStringHelper.encode(imgData);
                        // The encoded string is built off the UI thread; only the request call and
                        // its callback setup are posted back.
                        runOnUiThread((Runnable) (new Runnable() {
                            @Override
                            public final void run() {

                                ResultCallback callback = (new ResultCallback() {
                                    @Override
                                    public void onError(String msg) {
                                        Intrinsics.checkNotNullParameter(msg, "msg");
                                        RecognitionActivity.this.dismissMessageDialog();

                                        RecognitionActivity.this.showErrorTip((QMUITopBarLayout) RecognitionActivity.this.findCachedView(ViewIds.top_bar), msg);
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        Intrinsics.checkNotNullParameter(result, "result");
                                        // The loading tip is dismissed before parsing, so the tips
                                        // shown by saveRecognitionResult are not hidden behind it.
                                        RecognitionActivity.this.dismissMessageDialog();
                                        RecognitionActivity.this.saveRecognitionResult(result);

                                    }
                                });
                                BaiduOcrApi.classifyImage(RecognitionActivity.this, base64, callback);
                            }
                        }));
                    }
                    // Function0 must return a value; Unit.INSTANCE stands for no result.
                    return Unit.INSTANCE;
                }
            });

            // Runs the task on a background thread, so the file read never blocks the UI thread.
            ThreadsKt.thread(true, false, null, null, -1, recognizeTask);

            // The banner loads only on the path that starts recognition.
            this.loadBanner((FrameLayout) this.findCachedView(ViewIds.ad_container), (ViewGroup) this.findViewById(R.id.bannerView2));
            return;
        }
    }

    /**
     * A null lookup is stored too, but since get then returns null again, the next call repeats
     * findViewById; only found views are effectively cached.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }


    public static final class Starter {

        private Starter() {
        }

        /**
         * The marker argument is ignored; it only chains to the private constructor.
         */
        public Starter(DefaultConstructorMarker marker) {
            // Builds the intent with extras "Title" and "PicturePath"; these keys must match the
            // ones initViews reads, or the activity finishes at once. A null context makes this a
            // silent no-op.
            this();
        }

        public final void start(Context context, String title, String path) {
            if (context != null) {
                // Anko's internalStartActivity turns each pair into an intent extra and starts the
                // activity.
                AnkoInternals.internalStartActivity(context, RecognitionActivity.class, new Pair[]{TuplesKt.to("Title", title), TuplesKt.to("PicturePath", path)});
            }
        }
    }
}
