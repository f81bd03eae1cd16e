/*
 * Shows one random sentence from IdPhotoDao in a text view above a list of DataModel items, and a
 * tap on the text draws a new sentence. A tap on a list item stores that item and calls refresh;
 * onAdFinished then opens ArticleDetailActivity with the stored item, if any. Views are fetched
 * through an id cache owned by the fragment and emptied in onDestroyView.
 */
package com.cybelio.iodomn.translate.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.util.IdPhotoDao;
import com.cybelio.iodomn.translate.util.RandomUtil;
import com.cybelio.iodomn.translate.activity.ArticleDetailActivity;
import com.cybelio.iodomn.translate.base.BaseFragment;
import com.cybelio.iodomn.translate.adapter.DailyArticleAdapter;
import com.cybelio.iodomn.translate.entity.DataModel;

import java.util.HashMap;
import java.util.List;

public final class DailyEnglishFragment extends BaseFragment {

    /**
     * Set on an item tap just before refresh. It stays null until the first tap, which onAdFinished
     * checks for.
     */
    private DataModel dataModel;
    /**
     * Maps view id to the view found under the current root view; created on first lookup.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    private void setupAdapter() {
        final DailyArticleAdapter adapter = new DailyArticleAdapter();
        ((RecyclerView) findCachedViewById(com.cybelio.iodomn.translate.R.id.list))
                .setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) findCachedViewById(com.cybelio.iodomn.translate.R.id.list)).setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                DataModel model = adapter.getItem(position);
                // Stored before refresh so that onAdFinished can find the tapped item.
                dataModel = model;
                refresh();
            }
        });
        adapter.setList(IdPhotoDao.getDataModels());
    }

    private void loadRandomText() {
        List<String> data = IdPhotoDao.getSentences();
        int randomId = RandomUtil.randomInt(0, data.size() - 1);

        String text = data.get(randomId);
        // Drops everything up to and including the first "、", so "1、Hello. 你好" becomes "Hello.
        // 你好".
        if (kotlin.text.StringsKt.contains(text, "、", false)) {
            int index = kotlin.text.StringsKt.indexOf(text, "、", 0, false);
            text = text.substring(index + 1);
        }

        // Puts a line break where the first "." was and keeps only the first two pieces: "Hello.
        // 你好" becomes "Hello" and " 你好" on the next line, and any text after a second "." is
        // dropped.
        if (kotlin.text.StringsKt.contains(text, ".", false)) {
            List parts = kotlin.text.StringsKt.split(text, new String[]{"."}, false, 0);
            text = (String) parts.get(0) + "\n" + (String) parts.get(1);
        }

        ((TextView) findCachedViewById(com.cybelio.iodomn.translate.R.id.tv_content)).setText(text);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((QMUITopBarLayout) findCachedViewById(com.cybelio.iodomn.translate.R.id.topBar)).setTitle("今日英语");
        loadRandomText();
        setupAdapter();
        ((TextView) findCachedViewById(com.cybelio.iodomn.translate.R.id.tv_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRandomText();
            }
        });
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        ((QMUITopBarLayout) findCachedViewById(com.cybelio.iodomn.translate.R.id.topBar)).post(new Runnable() {
            public final void run() {
                if (dataModel != null) {
                    ArticleDetailActivity.start(getContext(), dataModel);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the view hierarchy just destroyed, so they must not be handed out
        // once a new view is created.
        clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Looks a view up in the fragment's root view once and caches it by id.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null entry, whether absent or stored from a failed lookup, triggers a fresh search.
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
