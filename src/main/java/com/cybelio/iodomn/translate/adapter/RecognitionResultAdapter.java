/*
 * Binds recognition results into item_recoginition_result rows, showing each result's keyword and
 * root; it starts with no list, so data must be supplied through the adapter afterwards.
 */
package com.cybelio.iodomn.translate.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.entity.RecognitionResultItem;

public class RecognitionResultAdapter extends BaseQuickAdapter<RecognitionResultItem, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
    public RecognitionResultAdapter() {
        super(R.layout.item_recoginition_result);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RecognitionResultItem recognitionResultItem) {
        baseViewHolder.setText(R.id.tv_item1, recognitionResultItem.getKeyword());
        baseViewHolder.setText(R.id.tv_item2, recognitionResultItem.getRoot());
        // tv_item3 shows only when baike info exists and its description is non-empty; a null
        // info, a null description or "" hides it.
        baseViewHolder.setVisible(R.id.tv_item3, recognitionResultItem.getBaike_info() != null && !TextUtils.isEmpty(recognitionResultItem.getBaike_info().getDescription()));
    }
}
