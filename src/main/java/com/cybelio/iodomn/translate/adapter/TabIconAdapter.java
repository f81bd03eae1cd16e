/*
 * Shows each drawable resource id in the list as the image of an item_tab3 row.
 */
package com.cybelio.iodomn.translate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.npaoji.iiunza.cyah.R;

import java.util.List;

public class TabIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public TabIconAdapter(List<Integer> data) {
        super(R.layout.item_tab3, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer iconRes) {
        // The Integer is unboxed, so the list must hold valid drawable ids rather than nulls.
        baseViewHolder.setImageResource(R.id.img, iconRes);
    }
}
