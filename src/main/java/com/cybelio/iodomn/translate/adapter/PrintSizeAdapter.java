/*
 * Shows each photo size as an item_more row, with its title and its printing width and height in
 * millimetres split over two lines.
 */
package com.cybelio.iodomn.translate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;

import java.util.List;

public class PrintSizeAdapter extends BaseQuickAdapter<IdPhotoModel, BaseViewHolder> {
    public PrintSizeAdapter(List<IdPhotoModel> list) {
        super(R.layout.item_more, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IdPhotoModel idPhotoModel) {
        baseViewHolder.setText(R.id.tv_item1, idPhotoModel.getTitle());
        // For example, width 33 and height 48 show "33mm*" on one line and "48mm" on the next.
        baseViewHolder.setText(R.id.tv_item2, idPhotoModel.getPrintingWidth() + "mm*\n" + idPhotoModel.getPrintingHeight() + "mm");
    }
}
