/*
 * Adapts an Airport to the picker library's IPickerViewData, whose getPickerViewText supplies the
 * label shown for each entry. Here that label is the airport's name, so airport must not be null.
 */
package com.valrivel.entity.airporttransfer;

import com.bigkoo.pickerview.model.IPickerViewData;

public class PickerViewAirport implements IPickerViewData {

    private Airport airport;

    public PickerViewAirport(Airport airport) {
        this.airport = airport;
    }

    public Airport getAirport() {
        return airport;
    }

    public void setAirport(Airport airport) {
        this.airport = airport;
    }

    @Override
    public String getPickerViewText() {
        return airport.getAirport_name();
    }
}
