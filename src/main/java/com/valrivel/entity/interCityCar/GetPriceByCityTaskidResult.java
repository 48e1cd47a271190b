/*
 * Price answer for a task in three doubles: a total, a package part and a compensate part.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BaseResult;

public class GetPriceByCityTaskidResult extends BaseResult {

    /**
     * Nothing here ties total_price to the other two fields; any sum is whatever the filler put
     * in, with double rounding.
     */
    private double total_price;
    private double package_price;
    private double compensate_price;

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public double getPackage_price() {
        return package_price;
    }

    public void setPackage_price(double package_price) {
        this.package_price = package_price;
    }

    public double getCompensate_price() {
        return compensate_price;
    }

    public void setCompensate_price(double compensate_price) {
        this.compensate_price = compensate_price;
    }
}
