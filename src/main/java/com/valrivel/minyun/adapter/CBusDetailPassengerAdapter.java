/*
 * Renders one ticket per passenger: its ticket number, a position counter, and a one-dimensional
 * code and a QR code that both encode that number. passengers is assigned only in setNewData, so
 * data must arrive through setNewData before rows bind, because bindPassenger reads the list for
 * the counter.
 */
package com.valrivel.minyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.zxing.WriterException;
import com.valrivel.base.utils.EncodingHandler;
import com.valrivel.entity.customBus.GetOrderResult;
import com.valrivel.minyun.R;

import java.util.List;

public class CBusDetailPassengerAdapter extends BaseQuickAdapter {
    private List<GetOrderResult.PassengerListBean> passengers;

    public CBusDetailPassengerAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindPassenger(BaseViewHolder helper,GetOrderResult.PassengerListBean item){
        if (item==null){
            return;
        }
        helper.setText(R.id.tv_ticket_no,item.getCarticket_no());
        // Position over total, e.g. the second of three passengers shows "(2/3)".
        helper.setText(R.id.tv_count,"("+(passengers.indexOf(item)+1)+"/"+passengers.size()+")");
        // A WriterException is only printed and skips the image updates still pending, so a
        // failure on the QR code leaves the one-dimensional code already set.
        try {
            helper.setImageBitmap(R.id.iv_onecode,EncodingHandler.createOneDCode(item.getCarticket_no()));
            helper.setImageBitmap(R.id.iv_QRcode,EncodingHandler.createQRCode(item.getCarticket_no(),400));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPassenger(helper,(GetOrderResult.PassengerListBean) item);
    }

    @Override
    public void setNewData(List data) {
        super.setNewData(data);
        this.passengers=data;
    }
}
