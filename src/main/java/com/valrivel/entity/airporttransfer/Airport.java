/*
 * One airport as a code and a name, both strings and null until set. It is Serializable with a
 * computed serialVersionUID, so adding a field breaks copies serialized earlier.
 */
package com.valrivel.entity.airporttransfer;

import java.io.Serializable;

public class Airport implements Serializable {

    private String airport_code;
    private String airport_name;

    public String getAirport_code() {
        return airport_code;
    }

    public void setAirport_code(String airport_code) {
        this.airport_code = airport_code;
    }

    public String getAirport_name() {
        return airport_name;
    }

    public void setAirport_name(String airport_name) {
        this.airport_name = airport_name;
    }
}
