/*
 * Response carrying the driver of a task as one DriverInfo reference, which is null until set.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BaseResult;

public class GetTaskDriverResult extends BaseResult {

    private DriverInfo driver_info;

    public DriverInfo getDriver_info() {
        return driver_info;
    }

    public void setDriver_info(DriverInfo driver_info) {
        this.driver_info = driver_info;
    }
}
