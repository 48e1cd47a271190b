package com.valrivel.entity;

/**
 * A taxi, car-hailing, intercity-car or airport-transfer order of the trip list (order_type 36 to 48).
 */
public class TripOrderInfoCarHailing extends TripOrderInfo {
}
