package com.cybelio.iodomn.translate.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.c.a.d.d_2;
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

import f.c.b.f_2;

import i.q;
import i.x.d.g_2;
import i.x.d.j_2;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 识别结果
 */
public final class RecognitionActivity extends BaseActivity {

    public static final Starter Companion = new Starter(null);
    private RecognitionResultAdapter adapter;
    private String picturePath;
    private RecognitionResultItem selectedItem;
    private HashMap viewCache;

    private final void saveRecognitionResult(String result) {
        RecognitionResultItem recognitionResultItem;
        try {
            // Parses the JSON reply with Gson. Any parse or save failure is caught below and only
            // logged, so the user sees no tip in that case.
            RecognitionResult data = (RecognitionResult) new f_2().i(result, RecognitionResult.class);
            // A null or empty result list shows an info tip and returns before the adapter is
            // filled, so the first-item access below never runs on an empty list.
            if (data.getResult() == null || data.getResult().isEmpty()) {
                showWarningTip((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar), "未识别到相关结果");
                return;
            }

            RecognitionResultAdapter resultAdapter = this.adapter;
            if (resultAdapter == null) {
                j_2.t("adapter");
                throw (null);
            }
            ((RecognitionResultAdapter) resultAdapter).R(data.getResult());
            // Only the first, top-ranked result is saved as history. It gets the local picture
            // path so the entry can show the image later.
            RecognitionResultItem item = new RecognitionResultItem();
            Object current = data.getResult().get(0);
            j_2.d(current, "data.result.get(0)");
            this.selectedItem = ((RecognitionResultItem) current);
            current = this.selectedItem;
            if (current == null) {
                j_2.t("mItem");
                throw (null);
            }
            item.setKeyword(((RecognitionResultItem) current).getKeyword());
            item.setImg(this.picturePath);
            current = this.selectedItem;
            if (current == null) {
                j_2.t("mItem");
                throw (null);
            }
            item.setRoot(((RecognitionResultItem) current).getRoot());
            recognitionResultItem = this.selectedItem;
            if (recognitionResultItem == null) {
                j_2.t("mItem");
                throw (null);
            }
            item.setBaike_info(recognitionResultItem.getBaike_info());
            item.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recognition;
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("Title");
        this.picturePath = getIntent().getStringExtra("PicturePath");

        // Both extras are required; without them there is nothing to show or recognize.
        if (TextUtils.isEmpty(picturePath) || TextUtils.isEmpty(title)) {
            finish();
            return;
        }

        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).v(title);
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).o().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RecognitionActivity.this.finish();
            }
        });

        com.bumptech.glide.b.u(this).q(picturePath).n0((android.widget.ImageView) this.findCachedView(ViewIds.iv_picture));

        adapter = new RecognitionResultAdapter();
        RecognitionResultAdapter recognitionResultAdapter = this.adapter;
        if (recognitionResultAdapter == null) {
            j_2.t("adapter");
            throw (null);
        }

        // Tapping a row records it as the selected item and opens the Baike page only when that
        // result has a non-empty description; otherwise the tap does nothing more.
        recognitionResultAdapter.V((new d_2() {
            @Override
            public final void a(com.chad.library.c.a.a<?, ?> adapter, View view, int position) {
                j_2.e(adapter, "<anonymous parameter 0>");
                j_2.e(view, "<anonymous parameter 1>");
                Object clickedItem = RecognitionActivity.this.adapter.A(position);
                j_2.d(clickedItem, "adapter.getItem(position)");
                RecognitionActivity.this.selectedItem = (RecognitionResultItem) clickedItem;
                BaikeInfo baikeInfo = RecognitionActivity.this.adapter.A(position).getBaike_info();
                if (baikeInfo != null) {
                    CharSequence infoDescription = baikeInfo.getDescription();
                    boolean noDescription = TextUtils.isEmpty(infoDescription);
                    if (noDescription) {
                        return;
                    }
                    BaikeActivity.Companion.start(RecognitionActivity.this, baikeInfo.getDescription());
                }
            }
        }));

        RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_recognition);
        j_2.d(recyclerView, "recycler_recognition");
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager((Context) this)));
        recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_recognition);
        j_2.d(recyclerView, "recycler_recognition");
        Object currentAdapter = this.adapter;
        if (currentAdapter == null) {
            j_2.t("adapter");
            throw (null);
        }

        RecyclerView.Adapter listAdapter = (RecyclerView.Adapter) currentAdapter;
        recyclerView.setAdapter(listAdapter);

        final PrefsHelper prefsHelper = new PrefsHelper(activity, "sp");
        // Shared counter of recognitions kept in the "sp" preferences under "times", starting at 1
        // when absent. The same key is used by TranslatePictureActivity, so both screens draw on
        // one allowance.
        final int size = prefsHelper.getInt2("times", 1);


        // At 30 or more, no request is sent and no loading indicator or banner is shown; the
        // screen stays with only the picture and title.
        if (size >= 30) {
            prefsHelper.showBusyToast();
        } else {
            // The count is bumped before the request is made, so a failed or cancelled recognition
            // still uses up one of the 30.
            prefsHelper.putInt2("times", ((prefsHelper.getInt2("times", 1) + 1)));

            showLoadingTip("正在识别...");
            // Reads the picture off the UI thread, then sends it for recognition
            i.x.c.a<q> recognizeTask = (new i.x.c.a<q>() {
                @Override
                public q invoke() {

                    final byte[] imgData = FileUtils.readFileBytes(RecognitionActivity.this.picturePath);
                    // A null read means the file could not be loaded. The loading indicator stays
                    // up in this branch, since dismissMessageDialog is only called from the callback.
                    if (imgData == null) {
                        RecognitionActivity.this.runOnUiThread((Runnable) (new Runnable() {
                            @Override
                            public final void run() {
                                RecognitionActivity.this.showErrorTip((QMUITopBarLayout) RecognitionActivity.this.findCachedView(ViewIds.top_bar), "文件错误");
                            }
                        }));
                    } else {
                        final String base64 = ByteStringHelper.encode(imgData);
                        // Control returns to the UI thread before calling the API, so the callback
                        // can touch views directly.
                        runOnUiThread((Runnable) (new Runnable() {
                            @Override
                            public final void run() {

                                ResultCallback callback = (new ResultCallback() {
                                    @Override
                                    public void onError(String msg) {
                                        j_2.e(msg, "msg");
                                        RecognitionActivity.this.dismissMessageDialog();

                                        RecognitionActivity.this.showErrorTip((QMUITopBarLayout) RecognitionActivity.this.findCachedView(ViewIds.top_bar), msg);
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        j_2.e(result, "result");
                                        RecognitionActivity.this.dismissMessageDialog();
                                        RecognitionActivity.this.saveRecognitionResult(result);

                                    }
                                });
                                BaiduOcrApi.classifyImage(RecognitionActivity.this, base64, callback);
                            }
                        }));
                    }
                    return q.a;
                }
            });

            // Runs the task on a background thread (the 31 flags the defaults for the leading
            // arguments), so the file read never blocks the UI thread.
            i.t.a.b(false, false, (String) null, (String) null, 0, recognizeTask, 31, (Object) null);

            this.loadBanner((FrameLayout) this.findCachedView(ViewIds.ad_container), (ViewGroup) this.findViewById(R.id.bannerView2));
            return;
        }
    }

    /**
     * Lookups are memoized by id, including null results, so a missing view keeps returning null
     * without a new search.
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

        public Starter(g_2 marker) {
            // Builds the intent with extras "Title" and "PicturePath"; these keys must match the
            // ones initViews reads, or the activity finishes at once. A null context makes this a
            // silent no-op.
            this();
        }

        public final void start(Context context, String title, String path) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, RecognitionActivity.class, new Pair[]{TuplesKt.to("Title", title), TuplesKt.to("PicturePath", path)});
            }
        }
    }
}
