/*
 * Answer to a route-by-point request, giving a route id and a price; both are zero until set, so
 * zero can mean the value is absent.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BaseResult;

public class GetRouteInfoByPointResult extends BaseResult {

    private double price;
    private int routeid;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getRouteid() {
        return routeid;
    }

    public void setRouteid(int routeid) {
        this.routeid = routeid;
    }
}
