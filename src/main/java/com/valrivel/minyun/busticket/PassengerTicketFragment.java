/*
 * Shows one passenger's ticket from a bus-ticket order: name, child or adult ticket, checked
 * state, the ticket number and a QR code of that number. newInstance packs the order details and
 * the passenger into the fragment arguments. onCreateView reads them back to fill the layout.
 */
package com.valrivel.minyun.busticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.valrivel.base.utils.EncodingHandler;
import com.valrivel.entity.GetOrderResult;
import com.valrivel.minyun.R;

/**
 * 乘客车票: one passenger's ticket of a bus order, with the ticket's QR code.
 */
public class PassengerTicketFragment extends Fragment {

    public static Fragment newInstance(GetOrderResult.OrderInfoBean.OrderDetailsBean details,
                                       GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean passenger) {
        // Stored as arguments rather than fields, so both beans are restored when the system
        // recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putSerializable("details", details);
        arguments.putSerializable("passenger", passenger);
        PassengerTicketFragment fragment = new PassengerTicketFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passengerticket, container, false);
        GetOrderResult.OrderInfoBean.OrderDetailsBean details =
                (GetOrderResult.OrderInfoBean.OrderDetailsBean) getArguments().getSerializable("details");
        // Below, ticket_type "H" shows 儿童票 (child) and any other value 成人票 (adult); check_state
        // "T" shows 已检票 (checked) and any other value 未检票. An unknown code therefore reads as
        // adult and unchecked.
        GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean passenger =
                (GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean) getArguments().getSerializable("passenger");
        ((TextView) view.findViewById(R.id.tv_pt_name)).setText(passenger.getContact_name());
        ((TextView) view.findViewById(R.id.tv_pt_type)).setText("H".equals(passenger.getTicket_type()) ? "儿童票" : "成人票");
        ((TextView) view.findViewById(R.id.tv_pt_state)).setText("T".equals(passenger.getCheck_state()) ? "已检票" : "未检票");
        ((TextView) view.findViewById(R.id.tv_pt_ticket)).setText(details.getTicket_orderno() + "-" + passenger.getTicket_id());
        // The ticket number is the order number, a dash and the passenger's ticket id; for
        // example, order number A100 with ticket 7 gives A100-7. The QR code encodes exactly that
        // text, with size 400.
        try {
            ((ImageView) view.findViewById(R.id.iv_pt_qrcode)).setImageBitmap(
                    EncodingHandler.createQRCode(details.getTicket_orderno() + "-" + passenger.getTicket_id(), 400));
        } catch (WriterException e) {
            // If encoding fails, the image stays empty and the rest of the ticket is still shown.
            e.printStackTrace();
        }
        return view;
    }
}
