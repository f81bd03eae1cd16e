/*
 * Binds note entries into item_wz rows, showing title, content and two date values joined by two
 * spaces, and each row's click hands that entry's id to the listener given to
 * setItemClickListener. The listener is read only when a row is clicked, so it can be set after
 * the rows are bound.
 */
package com.cybelio.iodomn.translate.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.entity.WzbjModel;

import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<WzbjModel, BaseViewHolder> {
    /**
     * Shared by every row; replaced by setItemClickListener.
     */
    private ItemClickListener itemClickListener;

    // 定义接口
    public interface ItemClickListener {
        // 定义方法
        void onItemClick(View v, Long id);
    }

    public ArticleAdapter(List<WzbjModel> list) {
        super(R.layout.item_wz, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WzbjModel wzbjModel) {
        baseViewHolder.setText(R.id.title, wzbjModel.getTitle());
        baseViewHolder.setText(R.id.content, wzbjModel.getContent());
        baseViewHolder.setText(R.id.time, wzbjModel.getDate() + "  " + wzbjModel.getDateX());
        Log.i("convertTAG", "convert: " + wzbjModel.getId());
        // A new click listener is set on each bind, so a recycled row reports the id of the entry
        // it now shows.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, wzbjModel.getId());
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
