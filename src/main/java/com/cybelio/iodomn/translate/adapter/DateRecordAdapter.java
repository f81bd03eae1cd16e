/*
 * Shows one item_record row per day, each holding a nested list of that day's notes drawn by a new
 * ArticleAdapter made on every bind. The listener given to setItemClickListener is handed to each
 * nested adapter when its row binds, so it must be set before binding to reach every row. Tapping
 * either the qibpx view or the ivpx icon reverses the day's list in place, swaps the icon between
 * ic_px and ic_pxs, and redraws the nested list.
 */
package com.cybelio.iodomn.translate.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.entity.DateModel;
import com.cybelio.iodomn.translate.entity.WzbjModel;

import java.util.Collections;
import java.util.List;

public class DateRecordAdapter extends BaseQuickAdapter<DateModel, BaseViewHolder> {
    /**
     * Passed on in convert, so a change here reaches only rows bound after it.
     */
    private ArticleAdapter.ItemClickListener itemClickListener;
    /**
     * Overwritten on every convert, so it holds the nested adapter of the row bound most recently.
     */
    private ArticleAdapter articleAdapter;

    public DateRecordAdapter(List<DateModel> list) {
        super(R.layout.item_record, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DateModel dateModel) {
        baseViewHolder.setText(R.id.tv_time, dateModel.getDate());
        RecyclerView recyclerView = baseViewHolder.getView(R.id.rv);
        List<WzbjModel> wzbjModelList = dateModel.getWzbjModelList();
        // getWzbjModelList reads the day's notes afresh, so reversing it puts the newest first on
        // every bind.
        Collections.reverse(wzbjModelList);
        // Each day's group keeps its own sort state, newest first after every bind.
        final boolean[] ascending = {true};
        baseViewHolder.setImageResource(R.id.ivpx, R.mipmap.ic_px);
        // The nested adapter wraps wzbjModelList itself, so the in-place reversals in the click
        // handlers change what it shows.
        ArticleAdapter articleAdapter = new ArticleAdapter(wzbjModelList);
        this.articleAdapter = articleAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(articleAdapter);
        this.articleAdapter.setItemClickListener(itemClickListener);
        baseViewHolder.getView(R.id.qibpx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts true with the ic_px icon; one tap makes it false and shows
                // ic_pxs, and a second tap restores both the flag and the original order.
                ascending[0] = !ascending[0];
                Collections.reverse(wzbjModelList);
                baseViewHolder.setImageResource(R.id.ivpx, ascending[0] ? R.mipmap.ic_px : R.mipmap.ic_pxs);
                articleAdapter.notifyDataSetChanged();
            }
        });
        baseViewHolder.getView(R.id.ivpx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ascending[0] = !ascending[0];
                Collections.reverse(wzbjModelList);
                baseViewHolder.setImageResource(R.id.ivpx, ascending[0] ? R.mipmap.ic_px : R.mipmap.ic_pxs);
                articleAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setItemClickListener(ArticleAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
