/*
 * Request for the latest GPS position of the vehicle whose car_no string it carries.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BasePara;

public class GetlastgpsPara extends BasePara {

    private String car_no;

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }
}
