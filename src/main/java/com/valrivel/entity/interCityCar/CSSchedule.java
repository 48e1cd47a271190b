/*
 * One schedule entry for a route: an id and name, a price, start and end times as text, the two
 * city names and a list of map points for each end. CSSchedule and Cityregion are both
 * Serializable, so an entry can pass through Java serialization as long as its lists are
 * serializable lists too.
 */
package com.valrivel.entity.interCityCar;

import java.util.List;
import java.io.Serializable;

public class CSSchedule implements Serializable {

    private int routeid;
    private String routename;
    /**
     * A double, so fares are binary approximations; for example 0.1 + 0.2 gives
     * 0.30000000000000004, so round a fare before showing or comparing it.
     */
    private double price;
    /**
     * Times stay as text, and nothing here checks their format or that starttime comes before
     * endtime.
     */
    private String starttime;
    private String endtime;
    private String ridecityname;
    private String reachcityname;
    /**
     * Null until set; the getter returns the held list itself, so a change made through it changes
     * this entry.
     */
    private List<Cityregion> ridecityregion;
    private List<Cityregion> reachcityregion;

    public int getRouteid() {
        return routeid;
    }

    public void setRouteid(int routeid) {
        this.routeid = routeid;
    }

    public String getRoutename() {
        return routename;
    }

    public void setRoutename(String routename) {
        this.routename = routename;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRidecityname() {
        return ridecityname;
    }

    public void setRidecityname(String ridecityname) {
        this.ridecityname = ridecityname;
    }

    public String getReachcityname() {
        return reachcityname;
    }

    public void setReachcityname(String reachcityname) {
        this.reachcityname = reachcityname;
    }

    public List<Cityregion> getRidecityregion() {
        return ridecityregion;
    }

    public void setRidecityregion(List<Cityregion> ridecityregion) {
        this.ridecityregion = ridecityregion;
    }

    public List<Cityregion> getReachcityregion() {
        return reachcityregion;
    }

    public void setReachcityregion(List<Cityregion> reachcityregion) {
        this.reachcityregion = reachcityregion;
    }
}
