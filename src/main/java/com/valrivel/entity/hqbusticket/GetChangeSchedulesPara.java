/*
 * Holds order_id as a long and ride_date as a String. ChangeTicketPara keeps order_id as a String,
 * so moving it here needs Long.parseLong; when unset it reads 0.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BasePara;

public class GetChangeSchedulesPara extends BasePara {

    private long order_id;
    private String ride_date;

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public String getRide_date() {
        return ride_date;
    }

    public void setRide_date(String ride_date) {
        this.ride_date = ride_date;
    }
}
