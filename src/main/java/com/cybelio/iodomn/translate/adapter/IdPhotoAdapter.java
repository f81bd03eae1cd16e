/*
 * Shows each photo size as an item_cz row, with its title and its printing width and height in
 * millimetres split over two lines.
 */
package com.cybelio.iodomn.translate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;

import java.util.List;

public class IdPhotoAdapter extends BaseQuickAdapter<IdPhotoModel, BaseViewHolder> {
    public IdPhotoAdapter(List<IdPhotoModel> list) {
        super(R.layout.item_cz, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IdPhotoModel idPhotoModel) {
        baseViewHolder.setText(R.id.tv, idPhotoModel.getTitle());
        // For example, width 25 and height 35 show "25mm*" on one line and "35mm" on the next.
        baseViewHolder.setText(R.id.tv2, idPhotoModel.getPrintingWidth() + "mm*\n" + idPhotoModel.getPrintingHeight() + "mm");
    }
}
