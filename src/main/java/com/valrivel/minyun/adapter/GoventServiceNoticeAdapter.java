/*
 * Casts each item to String and passes it to bindItem. The body of bindItem is empty, so rows show
 * only what the inflated layout holds, and a non-String item fails the cast.
 */
package com.valrivel.minyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoventServiceNoticeAdapter extends BaseQuickAdapter {
    public GoventServiceNoticeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
    protected void bindItem(BaseViewHolder helper,String item){

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (String) item);

    }
}
