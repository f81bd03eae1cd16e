/*
 * Binds voice translation entries, each showing its original content and translation inside a
 * layout with rounded corners. getDefItemViewType and onCreateDefViewHolder together let each item
 * choose its own row layout, with item_translate_voice_left only being the default passed to the
 * superclass.
 */
package com.cybelio.iodomn.translate.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.cybelio.iodomn.translate.entity.TranslateVoiceModel;

import java.util.List;

public class TranslateVoiceAdapter extends BaseQuickAdapter<TranslateVoiceModel, BaseViewHolder> {
    public TranslateVoiceAdapter(List<TranslateVoiceModel> data) {
        super(R.layout.item_translate_voice_left, data);
    }

    // the item's view type is used as its layout resource id
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TranslateVoiceModel item) {
        QMUILinearLayout qmuiLinearLayout = (QMUILinearLayout) baseViewHolder.getView(R.id.qll_item);
        // 10dp is converted to pixels for the screen density so the corner radius looks the same
        // on any display.
        qmuiLinearLayout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 10));
        baseViewHolder.setText(R.id.tv_item1, item.getContent());
        baseViewHolder.setText(R.id.tv_item2, item.getTranslation());
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Each item must carry a layout resource id here, since this number is what
        // onCreateDefViewHolder inflates.
        return getItem(position).getViewType();
    }
}
