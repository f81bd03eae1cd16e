package com.cybelio.iodomn.translate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cybelio.iodomn.translate.entity.DataModel;
import com.npaoji.iiunza.cyah.R;

/**
 * The daily English article list: one row with the title per article.
 */
public class DailyArticleAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {

    /**
     * Each row uses item_tab2 and fills only tv_title, so the content is not shown in the list.
     */
    public DailyArticleAdapter() {
        super(R.layout.item_tab2);
    }

    @Override
    protected void convert(BaseViewHolder holder, DataModel model) {
        holder.setText(R.id.tv_title, model.getTitle());
    }
}
