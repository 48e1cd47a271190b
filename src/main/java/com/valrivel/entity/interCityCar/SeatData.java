/*
 * Plain seat record for a seat plan; unlike CSSchedule and City, it is not Serializable.
 */
package com.valrivel.entity.interCityCar;

/**
 * A seat of the intercity car's seat plan: its number, its name and whether it is taken or chosen.
 */
public class SeatData {

    private int seatno;
    /**
     * An int code whose values this class does not define; a new seat starts at 0.
     */
    private int state;
    private String seatName;

    public int getSeatno() {
        return seatno;
    }

    public void setSeatno(int seatno) {
        this.seatno = seatno;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }
}
